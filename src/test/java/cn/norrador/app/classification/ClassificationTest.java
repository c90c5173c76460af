/*
 * Checks the classification screen against the server. The test sets location and media, builds
 * ClassificationActivity, and watches the adapter's backing list, read by reflection, alongside
 * the category strip. It then taps a category and compares the narrowed list with a direct search
 * for that category at the same location.
 */
package cn.norrador.app.classification;

import static cn.norrador.app.main.ScreenTestSupport.waitUntil;
import static cn.norrador.app.main.ScreenTestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.google.gson.JsonArray;
import com.mcxtzhang.commonadapter.rv.mul.IMulTypeHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import cn.norrador.app.main.ScreenTestSupport;
import cn.norrador.app.main.model.bean.UserServiceBaseBean;
import cn.norrador.app.xintian.R;
import stubserver.StubServerTestBase;

/**
 * The classification screen: the categories of group 1 (生活服务) above the service list, and a
 * tap on a category that narrows the list to it.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassificationTest extends StubServerTestBase {

    @Test
    public void aCategoryTapFiltersTheList() throws Exception {
        // The same coordinates appear below in the search's location value, so the screen and the
        // reference query search the same place.
        ScreenTestSupport.standAt(31.2304, 121.4737);
        ScreenTestSupport.mediaPlays();
        ClassificationActivity activity = Robolectric.buildActivity(ClassificationActivity.class).setup().get();
        // The live list the screen fills, so waitUntil sees each reload without going through the
        // views.
        List<IMulTypeHelper> shown = ReflectionHelpers.getField(activity, "dataList");
        ViewGroup strip = activity.findViewById(R.id.classification_magic_indicator);
        waitUntil("list", () -> !shown.isEmpty());
        waitUntil("categories", () -> withText(strip, "家教") != null);
        // Some categories of the group are shown, and one from outside the group is not.
        assertTrue(withText(strip, "摄影") != null && withText(strip, "健身教练") != null && withText(strip, "唱歌") == null);
        int all = shown.size();

        withText(strip, "家教").performClick();
        // The expected result is the server's first page of 20 for category 12, as the screen asks
        // for it after the tap.
        JsonArray tutors = post("/friends/user/searchDynamicListPage.do", null, "location", "31.2304,121.4737",
                "pageSize", "20", "pageNum", "1", "categoryid", "12").getAsJsonObject("data").getAsJsonArray("recordList");
        waitUntil("tutors only", () -> shown.size() == tutors.size());
        assertFalse(shown.isEmpty());
        // Strictly fewer rows than before proves the tap narrowed the list, rather than reloading
        // the same list.
        assertTrue(shown.size() < all);
        for (IMulTypeHelper item : shown) {
            assertEquals("12", ((UserServiceBaseBean) item).categoryId);
        }
    }
}
