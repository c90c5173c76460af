/*
 * Checks how MainService tracks connectivity. The test swaps the networks reported by
 * Robolectric's shadow ConnectivityManager, sends a CONNECTIVITY_ACTION broadcast and idles the
 * main looper so the receiver runs. The outcome is read from the static
 * AppConfig.isNetworkConnected and from the error bar of an open BatchInvitationActivity.
 * connected() builds NetworkInfo objects with a type name set.
 */
package cn.norrador.app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import cn.norrador.app.AppConfig;
import cn.norrador.app.MainApp;
import cn.norrador.app.main.BatchInvitationActivity;
import cn.norrador.app.main.ScreenTestSupport;
import cn.norrador.app.xintian.R;
import stubserver.StubServerTestBase;

/**
 * MainService watches the connection: losing it shows the network error bar of an open screen,
 * getting it back hides it again.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkStateTest extends StubServerTestBase {

    /** A connected network as a phone reports it (Robolectric's own infos have no type name). */
    private static NetworkInfo connected(int type, String name) {
        // Both the detailed state and the state are CONNECTED and availability is true, so the
        // network reads as live whichever of these is checked.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
        // The type name is set by reflection so that getTypeName returns the given name.
        ReflectionHelpers.setField(info, "mTypeName", name);
        return info;
    }

    @Test
    public void lostAndRegainedNetworkShowsAndHidesTheErrorBar() {
        MainApp app = MainApp.getInstance();
        ScreenTestSupport.signIn("1003");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Starts from a single mobile network, so the screen opens in the connected state.
        shadowOf(cm).clearAllNetworks();
        shadowOf(cm).addNetwork(ShadowNetwork.newInstance(1), connected(ConnectivityManager.TYPE_MOBILE, "MOBILE"));
        // Only create() is run; the service is watching before the screen opens, which is why the
        // bar starts hidden.
        ServiceController<MainService> service = Robolectric.buildService(MainService.class).create();
        BatchInvitationActivity screen = Robolectric.buildActivity(BatchInvitationActivity.class).setup().get();
        View errorBar = screen.findViewById(R.id.include_network_error_layout);
        assertEquals(View.GONE, errorBar.getVisibility());

        shadowOf(cm).clearAllNetworks();
        // The broadcast is delivered through the main looper, so idle() must run before the
        // checks.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppConfig.isNetworkConnected);
        assertEquals(View.VISIBLE, errorBar.getVisibility());

        // Another network type (WIFI) is enough to hide the bar; the lost mobile network does not
        // have to come back.
        shadowOf(cm).addNetwork(ShadowNetwork.newInstance(2), connected(ConnectivityManager.TYPE_WIFI, "WIFI"));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppConfig.isNetworkConnected);
        assertEquals(View.GONE, errorBar.getVisibility());

        // Once the service is stopped nothing watches the connection any more.
        service.destroy();
        // After destroy, losing the network again leaves the bar hidden, which shows the receiver
        // was removed.
        shadowOf(cm).clearAllNetworks();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, errorBar.getVisibility());
    }

    @Test
    public void aNetworkWithoutInfoBesideWifiStillCountsAsConnected() {
        ConnectivityManager cm = (ConnectivityManager) MainApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).clearAllNetworks();
        shadowOf(cm).addNetwork(ShadowNetwork.newInstance(1), connected(ConnectivityManager.TYPE_WIFI, "WIFI"));
        // A second network with null info; the service must still find the WIFI entry and report
        // connected.
        shadowOf(cm).addNetwork(ShadowNetwork.newInstance(2), null);
        // Reset to false first, so a true value afterwards can only come from the service's own
        // check during create.
        AppConfig.isNetworkConnected = false;
        // No broadcast is sent; the check made during create alone sets the flag.
        Robolectric.buildService(MainService.class).create().destroy();
        assertTrue(AppConfig.isNetworkConnected);
    }
}
