package cn.norrador.app.publish;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import cn.norrador.app.AppConfig;
import cn.norrador.app.MainApp;
import cn.norrador.app.util.UserSession;

/** Sign-in and position as the app keeps them, waiting for replies, and finding views of a form. */
public final class PublishTestSupport {

    private PublishTestSupport() {
    }

    /** A user of the stand-in backend's data (session s<id>) standing at the given position. */
    public static void signIn(String userid, double latitude, double longitude) {
        AppConfig.init(MainApp.getInstance());
        AppConfig.location = new LatLng(latitude, longitude);
        UserSession.setSessionId("s" + userid);
        UserSession.setUserId(userid);
        MainApp.getInstance().setSessionId("s" + userid);
        MainApp.getInstance().setUserid(userid);
        MainApp.getInstance().setUserLogin(true);
    }

    /** Runs the main looper until the value is there (not null, not false), at most 10 s. */
    public static <T> T waitFor(Supplier<T> check) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
            T value = check.get();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    public static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(root, type, found);
        return found;
    }

    private static <T extends View> void collect(View root, Class<T> type, List<T> found) {
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                collect(((ViewGroup) root).getChildAt(i), type, found);
            }
        }
    }

    /** The first shown TextView with exactly this text, or null. */
    public static TextView withText(View root, String text) {
        for (TextView view : views(root, TextView.class)) {
            if (text.equals(view.getText().toString())) {
                return view;
            }
        }
        return null;
    }
}
