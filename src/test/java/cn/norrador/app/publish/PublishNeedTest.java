/*
 * Drives the need-publishing flow through Robolectric screens as a signed-in user at a fixed
 * position, then reads back what the server recorded by calling post with a session id. In the
 * first test the category screen's started Intent builds PublishInfoActivity. The form then starts
 * ScanRadarActivity for a result, and that result is fed back into the form, which must open the
 * need's detail page and finish. The other tests open the form directly through openNeedForm and
 * check two cases: an amount above the balance leads to the top-up page, and an empty required
 * field starts nothing. Each test sets position and user before building any screen.
 */
package cn.norrador.app.publish;

import static cn.norrador.app.main.ScreenTestSupport.signIn;
import static cn.norrador.app.main.ScreenTestSupport.standAt;
import static cn.norrador.app.main.ScreenTestSupport.startedForResult;
import static cn.norrador.app.main.ScreenTestSupport.views;
import static cn.norrador.app.main.ScreenTestSupport.waitFor;
import static cn.norrador.app.main.ScreenTestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import cn.norrador.app.MainApp;
import cn.norrador.app.publish.category.NeedCategoryActivity;
import cn.norrador.app.radar.ScanRadarActivity;
import cn.norrador.app.superWebView.SuperWebViewActivity;
import cn.norrador.app.xintian.R;
import stubserver.StubServerTestBase;

/**
 * Publishing a need: a hot category, the form the backend stand-in describes, the need saved with
 * the position and sent to the skill users in reach, the radar, and the top-up offer when the
 * sincerity money is more than the balance.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishNeedTest extends StubServerTestBase {

    @Test
    public void needFromTheHotListIsSavedSentAndFollowedByTheRadar() throws Exception {
        // Position and user are set before any activity is built, so every screen's setup already
        // runs as user 1001 at this spot.
        standAt(31.2304, 121.4737);
        signIn("1001");
        NeedCategoryActivity categories = Robolectric.buildActivity(NeedCategoryActivity.class).setup().get();
        // The category title view is waited for because the grid fills after setup; the clickable
        // cell is its parent, which is why the click goes to getParent below.
        View category = waitFor(() -> withText(categories.getWindow().getDecorView(), "情感咨询"));
        // The page strip under the categories draws its grey track.
        boolean[] track = {false};
        // The whole decor view is drawn into a 360x640 bitmap through a Canvas that overrides
        // drawRoundRect, so every round rect the screen paints passes through this check; the
        // one-element array lets the anonymous class set the flag.
        categories.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
                // The |= keeps a true once seen, so later round rects in other colours cannot
                // reset it.
                track[0] |= paint.getColor() == Color.parseColor("#999999");
            }
        });
        assertTrue(track[0]);
        ((View) category.getParent()).performClick();
        // The click starts the form rather than showing it in place, so the Intent is read off the
        // category screen's shadow and reused to build PublishInfoActivity with the extras the
        // grid attached.
        Intent form = shadowOf(categories).getNextStartedActivity();
        assertEquals("need", form.getStringExtra("PUBLISH_TYPE"));

        PublishInfoActivity activity = Robolectric.buildActivity(PublishInfoActivity.class, form).setup().get();
        View root = activity.getWindow().getDecorView();
        waitFor(() -> withText(root, "发布需求需支付诚意金，未成交时全额退还。"));
        // The form fields are built after setup, so the first EditText is waited for; an empty
        // views list maps to null to keep the wait going.
        EditText details = waitFor(() -> views(root, EditText.class).isEmpty() ? null : views(root, EditText.class).get(0));
        details.setText("最近和女朋友总吵架，想找人聊聊");
        activity.findViewById(R.id.publish_info_bottom_save_skill_tv).performClick();

        // The radar must be started for a result with PUBLISH_NEED_REQUEST_CODE, because that same
        // code is handed back to the form below together with the radar's result.
        ShadowActivity.IntentForResult radar = startedForResult(activity, ScanRadarActivity.class);
        assertEquals(ScanRadarActivity.class.getName(), radar.intent.getComponent().getClassName());
        assertEquals(ScanRadarActivity.PUBLISH_NEED_REQUEST_CODE, radar.requestCode);
        // The needId extra ties the radar, the detail page and both server records to one need.
        String needId = radar.intent.getStringExtra("needId");

        ScanRadarActivity scan = Robolectric.buildActivity(ScanRadarActivity.class, radar.intent).setup().get();
        // Six seconds of main-looper time let the radar's timed steps run before back is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // Back does not leave at once; it shows a dialog whose 跳过等待 button finishes the radar with
        // RESULT_USER_ALL_READY.
        scan.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "跳过等待").performClick();
        assertTrue(scan.isFinishing());
        assertEquals(ScanRadarActivity.RESULT_USER_ALL_READY, shadowOf(scan).getResultCode());

        // Replays the radar's code and result Intent into the form as the system would deliver
        // them to onActivityResult.
        shadowOf(activity).receiveResult(radar.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertTrue(detail.getStringExtra("startUrl").endsWith("widget/html/requireDtl.html"));
        assertEquals(needId, detail.getStringExtra("needid"));
        assertTrue(activity.isFinishing());

        // Session s1001 reads back where the need went: the category title and two skill users in
        // reach.
        JsonObject sent = post("/friends/need/getShowDistributeUser.do", "s1001", "needid", needId).getAsJsonObject("data");
        assertEquals("情感咨询", sent.getAsJsonObject("category").get("title").getAsString());
        assertEquals(2, sent.getAsJsonArray("skilluser").size());
        // Session s1008 sees the need in its status-1 order list; its first record must be this
        // need with the typed details and 10 as cyj.
        JsonObject order = post("/friends/order/getSkillOrderListPage.do", "s1008", "status", "1")
                .getAsJsonObject("data").getAsJsonArray("recordList").get(0).getAsJsonObject();
        assertEquals(needId, order.get("needid").getAsString());
        assertEquals("最近和女朋友总吵架，想找人聊聊", order.get("xqxq").getAsString());
        assertEquals("10", order.get("cyj").getAsString());
    }

    @Test
    public void moneyBeyondTheBalanceOffersTopUpInsteadOfTheRadar() throws Exception {
        standAt(31.3000, 121.5000);
        signIn("1011");
        PublishInfoActivity activity = openNeedForm("31");
        View root = activity.getWindow().getDecorView();
        EditText details = waitFor(() -> views(root, EditText.class).isEmpty() ? null : views(root, EditText.class).get(0));
        details.setText("想学唱歌");
        // The second sincerity-money choice is 20 元; the user has 8 + 2.
        ImageView twenty = waitFor(() -> {
            List<ImageView> icons = views(root, ImageView.class);
            icons.removeIf(icon -> icon.getId() != R.id.item_view_cyj_select_iv);
            return icons.size() < 2 ? null : icons.get(1);
        });
        twenty.performClick();
        activity.findViewById(R.id.publish_info_bottom_save_skill_tv).performClick();

        // getLatestDialog is null until a dialog shows, so both null cases keep the wait going
        // until the 去充值 button exists.
        View topUp = waitFor(() -> ShadowDialog.getLatestDialog() == null ? null
                : withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去充值"));
        topUp.performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(SuperWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("startUrl").endsWith("widget/html/topup.html"));
        // No second activity follows the top-up page, so the radar was not started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aRequiredFieldLeftEmptySendsNothing() throws Exception {
        standAt(31.2304, 121.4737);
        signIn("1001");
        PublishInfoActivity activity = openNeedForm("31");
        View root = activity.getWindow().getDecorView();
        // Waits only for the form to exist; nothing is typed, so the details field stays empty.
        waitFor(() -> views(root, EditText.class).isEmpty() ? null : true);
        activity.findViewById(R.id.publish_info_bottom_save_skill_tv).performClick();
        // The toast is checked right after the click, so the empty-field check runs synchronously
        // on the click.
        assertEquals("请检查并填选您的信息~", ShadowToast.getTextOfLatestToast());
        // A real sleep then an idle give any pending request and its posted callback time to run,
        // so the null below means nothing was started rather than not yet started.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Builds the need form straight from an Intent with a category id, skipping the category
     * screen.
     */
    private static PublishInfoActivity openNeedForm(String categoryId) {
        Intent form = new Intent(MainApp.getInstance(), PublishInfoActivity.class)
                .putExtra("PUBLISH_TYPE", "need").putExtra("CATEGORY_ID", categoryId);
        return Robolectric.buildActivity(PublishInfoActivity.class, form).setup().get();
    }
}
