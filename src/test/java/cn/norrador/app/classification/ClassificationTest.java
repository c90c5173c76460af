package cn.norrador.app.classification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;
import com.google.gson.JsonArray;
import com.mcxtzhang.commonadapter.rv.mul.IMulTypeHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import cn.norrador.app.AppConfig;
import cn.norrador.app.MainApp;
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
    @SuppressWarnings("unchecked")
    public void aCategoryTapFiltersTheList() throws Exception {
        AppConfig.init(MainApp.getInstance());
        AppConfig.location = new LatLng(31.2304, 121.4737);
        ScreenTestSupport.mediaPlays();
        ClassificationActivity activity = Robolectric.buildActivity(ClassificationActivity.class).setup().get();
        List<IMulTypeHelper> shown = (List<IMulTypeHelper>) field(activity, "dataList");
        ViewGroup strip = activity.findViewById(R.id.classification_magic_indicator);
        waitUntil("list", () -> !shown.isEmpty());
        waitUntil("categories", () -> find(strip, "家教") != null);
        assertTrue(find(strip, "摄影") != null && find(strip, "健身教练") != null && find(strip, "唱歌") == null);
        int all = shown.size();

        find(strip, "家教").performClick();
        JsonArray tutors = post("/friends/user/searchDynamicListPage.do", null, "location", "31.2304,121.4737",
                "pageSize", "20", "pageNum", "1", "categoryid", "12").getAsJsonObject("data").getAsJsonArray("recordList");
        waitUntil("tutors only", () -> shown.size() == tutors.size());
        assertFalse(shown.isEmpty());
        assertTrue(shown.size() < all);
        for (IMulTypeHelper item : shown) {
            assertEquals("12", ((UserServiceBaseBean) item).categoryId);
        }
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(what, condition.getAsBoolean());
    }
}
