/*
 * Feeds a network-provider position into Robolectric's LocationManager. It then checks that
 * LocationHelper delivers that position, as a successful LocationEvent, to the callback passed to
 * its constructor. Permissions, the provider and the position are all set before the helper is
 * created and started. The test polls for the event and stops the helper before asserting.
 */
package cn.norrador.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The device position set on Android's LocationManager reaches LocationHelper's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationHelperTest {

    @Test
    public void positionOnTheLocationManagerIsReported() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);

        AtomicReference<LocationEvent> result = new AtomicReference<>();
        // result::set keeps the most recent event. The polling loop ends as soon as any event has
        // been stored.
        LocationHelper helper = new LocationHelper(app, result::set);
        helper.startLocating();
        // Up to 300 rounds of 10 ms, about 3 s in total. Each round also runs main-looper tasks,
        // where the callback may be posted.
        for (int i = 0; i < 300 && result.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The helper is stopped before the assertions, so locating ends whether or not they pass.
        helper.stopLocating();
        assertTrue(result.get().isSuccess());
        // A tolerance of 1e-6 degrees allows for floating-point conversion while still requiring
        // the simulated position itself.
        assertEquals(31.23, result.get().getLatitude(), 1e-6);
        assertEquals(121.47, result.get().getLongitude(), 1e-6);
    }
}
