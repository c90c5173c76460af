package cn.norrador.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import cn.norrador.app.main.MainActivity;
import cn.norrador.app.main.ScreenTestSupport;
import cn.norrador.app.xintian.R;
import stubserver.StubServerTestBase;

/**
 * The start command (README): starts the stand-in backend on a free port, runs the manifest's
 * launcher under Robolectric with server.url pointing at it, lets the main looper run until the
 * splash has routed on (on a first run it taps the guide's "先去逛逛", as a user would) and the
 * first screen has loaded, prints the texts that screen shows and saves it as
 * target/start-screen.png. With -Dstart.user=<userid> the run begins signed in as that
 * user of the backend's data, written where the login page writes it. The device's position is
 * -Dstart.location=<lat,lng> (default 31.2304,121.4737, where the backend's users are), set on
 * Android's LocationManager with the location permissions granted, once the main screen listens,
 * its geocoder naming the city -Dstart.city (default 上海市).
 *
 *     mvn -q test -Dtest=StartApp [-Dstart.user=1001]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends StubServerTestBase {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String user = System.getProperty("start.user");
        if (!TextUtils.isEmpty(user)) {
            // What the login page stores once the user has signed in.
            ScreenTestSupport.signIn(user);
        }
        String[] position = System.getProperty("start.location", "31.2304,121.4737").split(",");
        ScreenTestSupport.enableLocation();
        // The device plays any media it is given (a second of it).
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = launch(launcher);
        // Runs the looper in simulated time, giving the backend's worker threads real time too;
        // every activity the app starts is brought up in turn. Ends once the last one has had a
        // few quiet seconds.
        int quiet = 0;
        for (int step = 0; step < 200 && quiet < 40; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(25);
            View guideSkip = screen.findViewById(R.id.splash_guide_go_to_main);
            if (guideSkip != null && guideSkip.isShown() && step == 8) {
                System.out.println("First run: the guide shows; tapping " + ((TextView) guideSkip).getText());
                guideSkip.performClick();
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                screen = launch(next);
                quiet = 0;
                if (screen instanceof MainActivity) {
                    ScreenTestSupport.reportPosition((MainActivity) screen, Double.parseDouble(position[0]),
                            Double.parseDouble(position[1]), System.getProperty("start.city", "上海市"));
                }
            } else {
                quiet++;
            }
        }
        System.out.println("Screen: " + screen.getClass().getName());
        View root = screen.getWindow().getDecorView();
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void printTexts(View view) {
        // Only what is on the screen: the pager's other pages lie outside it.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && !TextUtils.isEmpty(((TextView) view).getText())) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
