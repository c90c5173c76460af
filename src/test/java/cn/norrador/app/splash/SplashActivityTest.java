/*
 * Tests SplashActivity's routing through the intents Robolectric records, without opening the
 * screens. Before each test the static firstLaunch flag is set by reflection, because building a
 * new activity does not reset a static field. @After destroys the controller held last. screens()
 * drains the started intents in order, and names() turns them into short names such as
 * "MainActivity SuperWebViewActivity:login.html". One string therefore shows both which screens
 * started and in what order.
 */
package cn.norrador.app.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cn.norrador.app.AppConfig;
import cn.norrador.app.main.MainActivity;
import cn.norrador.app.main.ScreenTestSupport;
import cn.norrador.app.util.PreferenceUtil;
import cn.norrador.app.xintian.R;
import stubserver.StubServerTestBase;

/**
 * The launcher: the first-run guide, the cached ad with its countdown, the server's version and
 * ads kept for the next start, and the routing of notification and deep-link intents.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends StubServerTestBase {
    /**
     * One cached ad as JSON: an adtime of 3 seconds, which the countdown test follows, and the
     * wname and pid that the tap test expects in the opened page.
     */
    private static final String AD = "{\"adurl\":\"https://img.example/ad/spring.jpg\",\"adurlfull\":\"https://img.example/ad/spring-full.jpg\","
            + "\"adtime\":\"3\",\"adsort\":\"1\",\"wname\":\"helpview\",\"pid\":\"31\",\"tit\":\"春季活动\",\"status\":\"1\",\"createtime\":\"\"}";
    /**
     * The controller of the splash started last; tests that start several destroy the earlier ones
     * themselves.
     */
    private ActivityController<SplashActivity> controller;

    @Before
    public void newProcess() {
        setFirstLaunch(true);
    }

    @After
    public void finish() {
        controller.pause().stop().destroy();
    }

    private static void setFirstLaunch(boolean value) {
        ReflectionHelpers.setStaticField(SplashActivity.class, "firstLaunch", value);
    }

    private SplashActivity start(Intent intent) {
        controller = Robolectric.buildActivity(SplashActivity.class, intent).setup();
        return controller.get();
    }

    /** The screens started since the last call, in the order they were started (permission requests left out). */
    private static List<Intent> screens(SplashActivity activity) {
        List<Intent> screens = new ArrayList<>();
        // Intents come out newest first, so each is inserted at index 0 to restore the starting
        // order; intents without a component, such as permission requests, are skipped.
        for (Intent i = shadowOf(activity).getNextStartedActivity(); i != null; i = shadowOf(activity).getNextStartedActivity()) {
            if (i.getComponent() != null) {
                screens.add(0, i);
            }
        }
        return screens;
    }

    private static String names(List<Intent> screens) {
        StringBuilder names = new StringBuilder();
        for (Intent i : screens) {
            String url = i.getStringExtra("startUrl");
            // Keeps the class name after its last dot and, when a startUrl extra is set, the text
            // after its last slash; a startUrl ending in /login.html gives
            // "SuperWebViewActivity:login.html".
            names.append(i.getComponent().getClassName().replaceAll(".*\\.", ""))
                    .append(url == null ? "" : ":" + url.replaceAll(".*/", "")).append(' ');
        }
        return names.toString().trim();
    }

    @Test
    public void firstRunGuideLeadsToMainOrToTheLoginPage() throws Exception {
        SplashActivity activity = start(null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.splash_video_layout).getVisibility());
        activity.findViewById(R.id.splash_guide_go_to_main).performClick();
        assertEquals("MainActivity", names(screens(activity)));
        assertTrue(activity.isFinishing());
        // Destroyed here because the next start() replaces the field, and @After would then
        // destroy only the second controller.
        controller.pause().stop().destroy();

        // splash_first is stored true and firstLaunch is reset before the second start; its login
        // button starts MainActivity and then the login page on top of it.
        PreferenceUtil.putBoolean(activity, "splash_first", true);
        setFirstLaunch(true);
        activity = start(null);
        activity.findViewById(R.id.splash_guide_login_or_register).performClick();
        assertEquals("MainActivity SuperWebViewActivity:login.html", names(screens(activity)));
    }

    @Test
    public void cachedAdCountsDownThenOpensMain() {
        // splash_first false skips the guide, and the stored FirstScreenADList supplies the ad to
        // show.
        PreferenceUtil.putBoolean(RuntimeEnvironment.getApplication(), "splash_first", false);
        PreferenceUtil.putString(RuntimeEnvironment.getApplication(), "FirstScreenADList", AD);
        SplashActivity activity = start(null);
        TextView skip = activity.findViewById(R.id.splash_advertisement_time);
        // After 600 ms the counter shows the ad's 3 seconds; 3000 ms later it reads 0 with nothing
        // started, and only the following second starts MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS);
        assertEquals("3 跳过", skip.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(3000, TimeUnit.MILLISECONDS);
        assertEquals("0 跳过", skip.getText().toString());
        assertEquals("", names(screens(activity)));
        shadowOf(Looper.getMainLooper()).idleFor(1000, TimeUnit.MILLISECONDS);
        assertEquals("MainActivity", names(screens(activity)));
    }

    @Test
    public void tappingTheAdOpensItsPageOverMain() {
        PreferenceUtil.putBoolean(RuntimeEnvironment.getApplication(), "splash_first", false);
        PreferenceUtil.putString(RuntimeEnvironment.getApplication(), "FirstScreenADList", AD);
        SplashActivity activity = start(null);
        // The tap starts MainActivity first and the ad's page second, so the page lies over main,
        // and the ad's pid 31 is passed on.
        activity.findViewById(R.id.splash_advertisement_image).performClick();
        List<Intent> screens = screens(activity);
        assertEquals("MainActivity SuperWebViewActivity:helpview.html", names(screens));
        assertEquals("31", screens.get(1).getStringExtra("pid"));
    }

    @Test
    public void withoutCachedAdGoesStraightOnAndKeepsTheServersAds() throws Exception {
        PreferenceUtil.putBoolean(RuntimeEnvironment.getApplication(), "splash_first", false);
        // Set to "1" so that a later "0" shows the version check has run.
        AppConfig.isApproval = "1";
        SplashActivity activity = start(null);
        // With no ad stored, the splash goes on to MainActivity within this idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("MainActivity", names(screens(activity)));

        // The server's ads arrive after main is started and are kept as one string of JSON objects
        // joined by "&"; two are expected, with pid 31 and then 32.
        ScreenTestSupport.waitUntil("ads kept", () -> !PreferenceUtil.getString(activity, "FirstScreenADList").isEmpty());
        String[] ads = PreferenceUtil.getString(activity, "FirstScreenADList").split("&");
        assertEquals(2, ads.length);
        assertTrue(ads[0], ads[0].contains("\"pid\":\"31\""));
        assertTrue(ads[1], ads[1].contains("\"pid\":\"32\""));
        // The version answer comes separately; it is the step that sets isApproval to "0".
        ScreenTestSupport.waitUntil("version checked", () -> "0".equals(AppConfig.isApproval));
    }

    @Test
    public void callAndDeepLinkIntentsReachMain() throws Exception {
        setFirstLaunch(false);
        ScreenTestSupport.signIn("1001");
        SplashActivity activity = start(new Intent().putExtra("EXTRA_JUMP_P2P", true));
        // The first recorded screen is read, which must be MainActivity carrying the notification
        // extra.
        Intent main = screens(activity).get(0);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Signed in, the P2P extra is passed on to main; after signOut below the same intent gives
        // a main intent without it.
        assertTrue(main.hasExtra("EXTRA_JUMP_P2P"));
        controller.pause().stop().destroy();

        String param = "{\"wname\":\"helpview\",\"param\":{\"pid\":\"5\"}}";
        // The param query value is decoded and handed to main unchanged as HTTP_SEND_ACTION_VIEW.
        activity = start(new Intent(Intent.ACTION_VIEW, Uri.parse("xintian://app?param=" + Uri.encode(param))));
        main = screens(activity).get(0);
        assertEquals(param, main.getStringExtra("HTTP_SEND_ACTION_VIEW"));
        controller.pause().stop().destroy();

        ScreenTestSupport.signOut();
        activity = start(new Intent().putExtra("EXTRA_JUMP_P2P", true));
        assertFalse(screens(activity).get(0).hasExtra("EXTRA_JUMP_P2P"));
    }

    @Test
    public void deepLinkWithoutParamOpensNoPageOverARunningMain() {
        setFirstLaunch(false);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // MainActivity is already running; a deep link whose JSON has no param then starts no
        // screen, and the splash finishes.
        SplashActivity activity = start(new Intent(Intent.ACTION_VIEW, Uri.parse("xintian://app?param=" + Uri.encode("{\"wname\":\"helpview\"}"))));
        assertEquals("", names(screens(activity)));
        assertTrue(activity.isFinishing());
        // This main controller is not held in the field, so it is destroyed here; @After handles
        // the splash.
        main.pause().stop().destroy();
    }
}
