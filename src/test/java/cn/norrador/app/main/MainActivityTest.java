/*
 * Each test builds MainActivity through start with location and media enabled, and finish destroys
 * it afterwards. The tests check that a signed-out tab click opens the login web page while the
 * pager stays put. They check that a signed-in user is logged into IM and that a reported position
 * reaches AppConfig.location and the city text. They check that a position save goes out once the
 * last-save time is old enough, seen through the server's search distance. The last tests cover
 * the message badge driven by EventBus events, and log-out after a 401.
 */
package cn.norrador.app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.event.Event;
import com.netease.nim.uikit.event.EventBusUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.norrador.app.AppConfig;
import cn.norrador.app.MainApp;
import cn.norrador.app.superWebView.SuperWebViewActivity;
import cn.norrador.app.util.PreferenceUtil;
import cn.norrador.app.util.UserSession;
import cn.norrador.app.xintian.R;
import stubserver.StubServerTestBase;

/**
 * The main shell: tabs behind sign-in, IM login, the position written where the lists read it and
 * saved to the server, the message badge, and log-out when the server drops the session.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends StubServerTestBase {
    /**
     * start sets this field and finish reads it, so every test must call start.
     */
    private ActivityController<MainActivity> controller;

    private MainActivity start() {
        ScreenTestSupport.enableLocation();
        ScreenTestSupport.mediaPlays();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    @After
    public void finish() {
        controller.pause().stop().destroy();
    }

    @Test
    public void signedOutTabsOpenTheLoginPage() {
        MainActivity activity = start();
        // No one is signed in, so the user tab must not switch pages.
        activity.findViewById(R.id.main_tab_bar_user_rb).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SuperWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.main_viewpager)).getCurrentItem());
    }

    @Test
    public void signedInUserIsLoggedIntoImAndItsPositionSaved() throws Exception {
        ScreenTestSupport.signIn("1001");
        // Starting at 0,0 means a non-zero latitude later proves the new report arrived.
        ScreenTestSupport.standAt(0, 0);
        MainActivity activity = start();
        ScreenTestSupport.waitUntil("IM login", () -> "im1001".equals(NimUIKit.getAccount()));

        ScreenTestSupport.reportPosition(activity, 39.9042, 116.4074, "北京市");
        ScreenTestSupport.waitUntil("position", () -> AppConfig.location.latitude != 0);
        // The 0.05 tolerance covers the rounding from 39.9042 to 39.9.
        assertEquals(39.9, AppConfig.location.latitude, 0.05);
        assertEquals(116.4, AppConfig.location.longitude, 0.05);
        TextView city = activity.findViewById(R.id.fragment_home_location_text);
        ScreenTestSupport.waitUntil("city", () -> "北京市".equals(city.getText().toString()));

        // Over 30 minutes after the last save, coming back to the screen saves the position.
        String before = distanceOf1001FromBeijing();
        // Moves the last save back 31 minutes (1,860,000 ms). The pause and resume then trigger a
        // save, and the changed distance from Beijing shows the server took the new position.
        PreferenceUtil.putLong(activity, "SaveLocation", System.currentTimeMillis() - 31 * 60 * 1000);
        controller.pause().resume();
        ScreenTestSupport.waitUntil("position saved", () -> !distanceOf1001FromBeijing().equals(before));

        activity.findViewById(R.id.main_tab_bar_order_rb).performClick();
        // The orders tab is page 2 of the main pager.
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.main_viewpager)).getCurrentItem());
    }

    private String distanceOf1001FromBeijing() {
        // Searches as 1001 from Beijing's coordinates with 1001's nickname as the keyword, and
        // returns the distance of 1001's own record.
        JsonObject page = post("/friends/skill/searchSkillListPage.do", "s1001", "location", "39.9042,116.4074",
                "keyword", "小夏").getAsJsonObject("data");
        for (JsonElement e : page.getAsJsonArray("recordList")) {
            if (e.getAsJsonObject().get("userid").getAsString().equals("1001")) {
                return e.getAsJsonObject().get("distance").getAsString();
            }
        }
        // If 1001 is not in the results, the helper throws an AssertionError instead of returning
        // a value.
        throw new AssertionError("1001 not listed");
    }

    @Test
    public void badgeShowsTheUnreadCount() {
        MainActivity activity = start();
        View badge = activity.findViewById(R.id.main_tab_bar_message_notification_num_layout);
        TextView number = activity.findViewById(R.id.main_tab_bar_message_notification_num_text);

        // A count of -1 shows the badge but hides the number.
        EventBusUtil.sendEvent(new Event<>("GET_TOTAL_NOTIFY_NUM", MainActivity.class, -1));
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals(View.GONE, number.getVisibility());
        EventBusUtil.sendEvent(new Event<>("GET_TOTAL_NOTIFY_NUM", MainActivity.class, 7));
        assertEquals("7", number.getText().toString());
        assertEquals(View.VISIBLE, number.getVisibility());
        // Counts above 99 are shown as 99+.
        EventBusUtil.sendEvent(new Event<>("GET_TOTAL_NOTIFY_NUM", MainActivity.class, 120));
        assertEquals("99+", number.getText().toString());
        // A count of 0 hides the whole badge.
        EventBusUtil.sendEvent(new Event<>("GET_TOTAL_NOTIFY_NUM", MainActivity.class, 0));
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void deadSessionLogsOut() throws Exception {
        ScreenTestSupport.signIn("1001");
        MainActivity activity = start();
        assertTrue(MainApp.getInstance().isUserLogin());

        // requestAccess returns false for a 401, and the log-out that follows is awaited, not
        // assumed to be immediate.
        assertFalse(MainApp.getInstance().requestAccess("401"));
        ScreenTestSupport.waitUntil("log-out", () -> !MainApp.getInstance().isUserLogin());
        assertEquals("", UserSession.getSessionId());
        boolean loginPage = false;
        // Every started intent is drained, because other pages may open before the login page; the
        // test passes if any intent targets login.html. String.valueOf turns a missing extra into
        // "null", which never matches.
        for (Intent i = shadowOf(activity).getNextStartedActivity(); i != null; i = shadowOf(activity).getNextStartedActivity()) {
            loginPage |= String.valueOf(i.getStringExtra("startUrl")).endsWith("widget/html/login.html");
        }
        assertTrue(loginPage);
    }
}
