package cn.norrador.app.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import cn.norrador.app.AppConfig;
import cn.norrador.app.MainApp;
import cn.norrador.app.util.UserSession;

/**
 * Sign-in as the login page writes it, the device's position, waiting for the screens, and finding
 * views in them.
 */
public final class ScreenTestSupport {

    private ScreenTestSupport() {
    }

    /** The session of a user of the stand-in backend's data (session s<id>, IM account im<id>). */
    public static void signIn(String userid) {
        UserSession.setSessionId("s" + userid);
        UserSession.setUserId(userid);
        UserSession.setUserAccount("im" + userid);
        UserSession.setUserToken("t" + userid);
        MainApp.getInstance().setSessionId("s" + userid);
        MainApp.getInstance().setUserid(userid);
        MainApp.getInstance().setUserLogin(true);
    }

    /** The position the lists read (AppConfig.location), as MainActivity writes it once located. */
    public static void standAt(double latitude, double longitude) {
        AppConfig.location = new LatLng(latitude, longitude);
    }

    public static void signOut() {
        UserSession.clear();
        MainApp.getInstance().setSessionId("");
        MainApp.getInstance().setUserid("");
        MainApp.getInstance().setUserLogin(false);
    }

    /** Location permission granted and the network provider on, as on a phone with location. */
    public static void enableLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    /** The device reports a position, and the geocoder of the screen's LocationHelper names its city. */
    public static void reportPosition(MainActivity activity, double latitude, double longitude, String city) {
        Address address = new Address(Locale.CHINA);
        address.setLocality(city);
        Geocoder geocoder = ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "locationHelper"), "geocoder");
        shadowOf(geocoder).setFromLocation(Collections.singletonList(address));
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager()).simulateLocation(fix);
    }

    private static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /** Every audio or video source plays as a 3 s clip (Robolectric's player knows none by itself). */
    public static void mediaPlays() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    /** Runs the main looper (and its clock) until the condition holds, at most 10 s of waiting. */
    public static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(what, condition.getAsBoolean());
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

    /**
     * The activity of that class that the screen starts for a result; earlier starts (a screen
     * started with startActivity counts as one too) are passed over.
     */
    public static ShadowActivity.IntentForResult startedForResult(Activity screen, Class<? extends Activity> started) throws InterruptedException {
        return waitFor(() -> {
            ShadowActivity.IntentForResult next = shadowOf(screen).getNextStartedActivityForResult();
            return next != null && next.intent.getComponent().getClassName().equals(started.getName()) ? next : null;
        });
    }

    /** Every view of that type under root, root included, in tree order. */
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
