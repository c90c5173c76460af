/*
 * Starts PublishInfoActivity through startWithUsers from a bare activity, with user 1001 signed in
 * at a fixed position, and fills in the invite form. It picks a time and the second entry of the
 * category wheel, then sends. The result must be ScanRadarActivity started for result, with a
 * needId equal to the first status-1 order that invited user 1004 sees. That order must carry the
 * picked category and time, and the need must list exactly one user.
 */
package cn.norrador.app.publish;

import static cn.norrador.app.main.ScreenTestSupport.signIn;
import static cn.norrador.app.main.ScreenTestSupport.standAt;
import static cn.norrador.app.main.ScreenTestSupport.startedForResult;
import static cn.norrador.app.main.ScreenTestSupport.views;
import static cn.norrador.app.main.ScreenTestSupport.waitFor;
import static cn.norrador.app.main.ScreenTestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.lib.WheelView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import cn.norrador.app.radar.ScanRadarActivity;
import cn.norrador.app.xintian.R;
import stubserver.StubServerTestBase;

/**
 * 约TA: the invite form opened for a user from a card or a profile, one of that user's categories
 * and a time picked, and the need sent to that user alone.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishInviteTest extends StubServerTestBase {

    @Test
    public void invitationGoesToTheUserWithThePickedCategoryAndTime() throws Exception {
        // standAt sets AppConfig.location before the form is built.
        standAt(31.2304, 121.4737);
        signIn("1001");
        Activity card = Robolectric.buildActivity(Activity.class).setup().get();
        // The intent that startWithUsers starts from card is taken back and used to build the form
        // itself.
        PublishInfoActivity.startWithUsers(card, "invite", "1004", "22");
        PublishInfoActivity activity = Robolectric.buildActivity(PublishInfoActivity.class,
                shadowOf(card).getNextStartedActivity()).setup().get();
        View root = activity.getWindow().getDecorView();
        // Returns once a TextView shows the invited user's name, so that user's data has loaded.
        waitFor(() -> withText(root, "老周"));
        TextView category = activity.findViewById(R.id.view_category_select_name_tv);
        // Before any pick, the form shows that user's first category.
        assertEquals("法律咨询", category.getText().toString());

        activity.findViewById(R.id.view_publish_info_yysj_rl).performClick();
        // The view tagged submit confirms the picker's default time; the time must then differ
        // from the text shown when no time is set.
        root.findViewWithTag("submit").performClick();
        String time = ((TextView) activity.findViewById(R.id.view_publish_info_yysj_time_tv)).getText().toString();
        assertNotEquals("待商议", time);
        activity.findViewById(R.id.view_category_select_layout).performClick();
        // views lists in tree order, so the first WheelView is the category wheel; item 1 is the
        // second category.
        views(root, WheelView.class).get(0).setCurrentItem(1);
        root.findViewWithTag("submit").performClick();
        assertEquals("家教", category.getText().toString());
        activity.findViewById(R.id.publish_info_bottom_save_skill_tv).performClick();

        // startedForResult skips earlier starts and waits for the ScanRadarActivity one.
        ShadowActivity.IntentForResult radar = startedForResult(activity, ScanRadarActivity.class);
        assertEquals(ScanRadarActivity.class.getName(), radar.intent.getComponent().getClassName());
        // Read with session s1004, the invited user's; entry 0 of recordList is taken as the new
        // order.
        JsonObject order = post("/friends/order/getSkillOrderListPage.do", "s1004", "status", "1")
                .getAsJsonObject("data").getAsJsonArray("recordList").get(0).getAsJsonObject();
        assertEquals(radar.intent.getStringExtra("needId"), order.get("needid").getAsString());
        assertEquals("家教", order.getAsJsonObject("category").get("title").getAsString());
        assertEquals(time, order.get("yysj").getAsString());
        // The size is turned into a string to compare with "1": the need goes to exactly one user.
        assertEquals("1", post("/friends/need/getShowDistributeUser.do", "s1001", "needid", order.get("needid").getAsString())
                .getAsJsonObject("data").getAsJsonArray("skilluser").size() + "");
    }
}
