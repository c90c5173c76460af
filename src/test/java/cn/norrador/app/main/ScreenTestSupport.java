package cn.norrador.app.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import cn.norrador.app.MainApp;
import cn.norrador.app.util.UserSession;

/** Sign-in as the login page writes it, the device's position, and waiting for the screens. */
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
    public static void reportPosition(MainActivity activity, double latitude, double longitude, String city) throws Exception {
        Address address = new Address(Locale.CHINA);
        address.setLocality(city);
        shadowOf((Geocoder) field(field(activity, "locationHelper"), "geocoder")).setFromLocation(Collections.singletonList(address));
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager()).simulateLocation(fix);
    }

    private static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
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
}
