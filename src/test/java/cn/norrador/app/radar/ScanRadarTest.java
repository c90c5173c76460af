/*
 * Drives ScanRadarActivity through two cases: a need that no provider takes, and one that three
 * nearby users take. Each test sets the location and the signed-in user, posts a need with post()
 * and starts the radar with the returned needId as an intent extra. It then advances the main
 * looper so the activity's timed work runs. The first test checks the result code, and checks that
 * the view's scanThread ends once the activity is destroyed. The second reads the private bitmaps
 * and points lists by reflection and calls the view's pointListener by hand to watch the avatars
 * appear.
 */
package cn.norrador.app.radar;

import static cn.norrador.app.main.ScreenTestSupport.signIn;
import static cn.norrador.app.main.ScreenTestSupport.standAt;
import static cn.norrador.app.main.ScreenTestSupport.waitFor;
import static cn.norrador.app.main.ScreenTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import cn.norrador.app.MainApp;
import cn.norrador.app.view.ScanRadarView;
import cn.norrador.app.xintian.R;
import stubserver.StubServerTestBase;

/**
 * The radar after a need: it asks who got the need and returns at once when nobody did; the
 * avatars of those who did fade in one after another at places where none covers another.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanRadarTest extends StubServerTestBase {

    @Test
    public void needThatReachedNobodyEndsTheRadarAtOnce() throws Exception {
        // Location and account are set before the need is posted and before the radar starts, so
        // both use this position and user.
        standAt(39.9042, 116.4074);
        signIn("1006");
        // Nobody offers 情感咨询 within 50 km of Beijing.
        String needId = post("/friends/need/saveNeed.do", "s1006", "categoryid", "23", "location", "39.9042,116.4074",
                "yysj", "待商议", "fwfs", "1", "xqxq", "聊聊", "cyj", "10").getAsJsonObject("data").get("needid").getAsString();
        // setup() runs create, start and resume, so the radar begins its work inside this call.
        ActivityController<ScanRadarActivity> controller = Robolectric.buildActivity(ScanRadarActivity.class,
                new Intent(MainApp.getInstance(), ScanRadarActivity.class).putExtra("needId", needId)).setup();
        ScanRadarActivity radar = controller.get();
        // Robolectric's paused main looper runs posted tasks only when told to; idling five
        // simulated seconds lets the radar's delayed callbacks fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Polls until finish() has been called; the next assertion reads the result code set with
        // it.
        waitFor(radar::isFinishing);
        // This is the same result code the second test expects after three avatars, so nobody and
        // everybody end alike.
        assertEquals(ScanRadarActivity.RESULT_USER_ALL_READY, shadowOf(radar).getResultCode());

        // The closed screen's scan stops.
        Thread scan = ReflectionHelpers.getField(radar.findViewById(R.id.scan_radar), "scanThread");
        // The thread is taken from the view before destroy so it can still be joined afterwards.
        controller.pause().stop().destroy();
        // join waits at most one second and returns early if the thread ends; isAlive then tells
        // which happened.
        scan.join(1000);
        assertFalse(scan.isAlive());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void avatarsFadeInOneByOneWithoutCoveringEachOther() throws Exception {
        standAt(31.2304, 121.4737);
        signIn("1001");
        // Three others near the Bund take 唱歌 needs; their avatars come from the picture host.
        String needId = post("/friends/need/saveNeed.do", "s1001", "categoryid", "31", "location", "31.2304,121.4737",
                "yysj", "待商议", "fwfs", "2", "xqxq", "周末组局", "cyj", "10").getAsJsonObject("data").get("needid").getAsString();
        // Expected number of takers; it bounds the load wait, the pairwise checks, the frame loop
        // and the final idle time.
        int users = 3;
        ScanRadarActivity radar = Robolectric.buildActivity(ScanRadarActivity.class,
                new Intent(MainApp.getInstance(), ScanRadarActivity.class).putExtra("needId", needId)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // bitmaps grows as avatar pictures arrive; points is read only after all three are loaded.
        waitUntil("avatars loaded", () -> {
            List<?> loaded = ReflectionHelpers.getField(radar, "bitmaps");
            return loaded != null && loaded.size() == users;
        });
        List<ScanRadarActivity.RadarPoint> points = ReflectionHelpers.getField(radar, "points");
        for (int i = 0; i < users; i++) {
            for (int j = i + 1; j < users; j++) {
                // Pixel distance between points i and j; with three users the loops check the
                // pairs (0,1), (0,2) and (1,2).
                double apart = Math.hypot(points.get(i).getX() - points.get(j).getX(), points.get(i).getY() - points.get(j).getY());
                // 100 px is the smallest gap accepted; on the xxhdpi screen of the Config (3 px
                // per dp) that is about 33 dp.
                assertTrue("avatars " + i + " and " + j + " are " + apart + " px apart", apart >= 100);
            }
        }

        ScanRadarView view = radar.findViewById(R.id.scan_radar);
        // 1080×1920 px is the w360dp-h640dp screen at 3 px per dp.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888));
        // Starts at one, so the first frame must already find at least one avatar visible.
        int shown = 1;
        // At most 1000 frames; the loop stops as soon as all users are visible, and the assertion
        // after it fails if the cap runs out first.
        for (int frame = 0; frame < 1000 && shown < users; frame++) {
            // Draws one frame straight through the view's point listener, so each call can advance
            // the fade-in by one step.
            view.pointListener.draw(canvas, new Paint(), 540, 860, 378);
            int visible = 0;
            for (ScanRadarActivity.RadarPoint point : points.subList(0, users)) {
                visible += point.isVisible() ? 1 : 0;
            }
            // Each frame may reveal at most one more avatar, and none may vanish: from shown = 1 a
            // frame must leave 1 or 2 visible, never 3.
            assertTrue(visible == shown || visible == shown + 1);
            shown = visible;
        }
        assertEquals(users, shown);
        // One more frame after the last avatar appears, so that userCount, a String, reflects all
        // users.
        view.pointListener.draw(canvas, new Paint(), 540, 860, 378);
        assertEquals(String.valueOf(users), ReflectionHelpers.getField(view, "userCount"));
        // Idles users + 5 = 8 simulated seconds; by then the radar must have finished on its own
        // with the same result code as the empty case.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(users + 5));
        assertTrue(radar.isFinishing());
        assertEquals(ScanRadarActivity.RESULT_USER_ALL_READY, shadowOf(radar).getResultCode());
    }
}
