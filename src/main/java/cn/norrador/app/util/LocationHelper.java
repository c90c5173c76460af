/*
 * Gets the device position from the AMap location client and delivers it, with an address where
 * one can be found, to a LocationCallback. startLocating creates the client with this object as
 * listener. Each fix reaches onLocationChanged, is handed to the executor, and either keeps AMap's
 * own address or falls back to Android's Geocoder. Every outcome is posted as a Message of type 1,
 * 2 or 3 to LocationHandler, which builds the LocationEvent and calls the callback on the
 * handler's thread.
 */
package cn.norrador.app.util;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.netease.nim.uikit.common.framework.infra.TaskExecutor;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class LocationHelper implements AMapLocationListener {
    private LocationCallback callback;
    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
     * constructs this helper; that thread must have a looper, and the callback runs on it.
     */
    private LocationHandler handler = new LocationHandler();
    private Geocoder geocoder;
    private TaskExecutor executor = new TaskExecutor("NimLocationManager", TaskExecutor.defaultConfig, true);
    private Criteria criteria;
    private Context context;
    private AMapLocationClient locationClient;


    public LocationHelper(Context context, LocationCallback callback) {
        this.context = context;
        geocoder = new Geocoder(context, Locale.getDefault());
        this.callback = callback;
    }

    public Location getLastLocation() {
        Location location = null;
        try {
            if (criteria == null) {
                criteria = new Criteria();
                criteria.setAccuracy(Criteria.ACCURACY_COARSE);
                criteria.setAltitudeRequired(false);
                criteria.setBearingRequired(false);
                criteria.setCostAllowed(false);
            }
            // Before startLocating, or after stopLocating, locationClient is null; the exception
            // is caught and null is returned.
            return locationClient.getLastKnownLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return location;
    }


    public interface LocationCallback {
        void onLocationResult(LocationEvent locationEvent);
    }


    public void startLocating() {
        // Repeated calls keep the one running client; once stopLocating has nulled it, a new
        // client can be built.
        if (locationClient == null) {
            AMapLocationClientOption option = new AMapLocationClientOption();

            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
            // Updates every 30 seconds in battery-saving mode, with a 10 second network timeout.
            option.setInterval(1000 * 30);
            option.setHttpTimeOut(1000 * 10);

            locationClient = new AMapLocationClient(context);
            locationClient.setLocationOption(option);
            locationClient.setLocationListener(this);

            locationClient.startLocation();
        }
    }

    public void stopLocating() {
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(this);
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        // Removes queued results so none reach the callback after stopping.
        handler.removeCallbacksAndMessages(null);
        // A null client lets startLocating build a fresh one and makes handleMessage drop any
        // result posted after this point.
        locationClient = null;
    }


    @Override
    public void onLocationChanged(final AMapLocation location) {
        // An error code of 0 marks a successful fix; the address work is moved to the executor.
        if (location != null && location.getErrorCode() == 0) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    handleLocation(location);
                }
            });
        } else {
            // A null or failed location is reported at once as code 3, an empty event.
            sendResult(null, 3);
        }
    }


    private class LocationHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            if (locationClient == null) {
                return;
            }
            switch (msg.what) {
                // Type 1 means an address was resolved, by AMap or by the geocoder, so the event
                // is marked as carrying one; a null obj sends nothing.
                case 1:
                    if (callback != null && msg.obj != null) {
                        LocationEvent event;
                        if (msg.obj != null) {
                            event = (LocationEvent) msg.obj;
                            event.setFlag(LocationEvent.LocationFlag.HAS_LOCATION_ADDRESS);
                            event.setHasAddress(true);
                        } else {
                            event = new LocationEvent();
                        }

                        callback.onLocationResult(event);
                    }
                    break;

                // Type 2 means geocoding failed or found nothing, so the event has coordinates
                // only and is flagged HAS_LOCATION.
                case 2:
                    if (callback != null) {

                        LocationEvent event;
                        if (msg.obj != null) {

                            event = (LocationEvent) msg.obj;
                            event.setFlag(LocationEvent.LocationFlag.HAS_LOCATION);
                        } else {
                            event = new LocationEvent();
                        }
                        callback.onLocationResult(event);
                    }
                    break;

                case 3:
                    if (callback != null) {

                        LocationEvent event = new LocationEvent();
                        callback.onLocationResult(event);
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }


    private void sendResult(LocationEvent event, int type) {
        // obtainMessage reuses a pooled Message, and sendMessage queues it on the handler's
        // thread, so the callback never runs on the executor.
        Message msg = handler.obtainMessage();
        msg.what = type;
        msg.obj = event;
        handler.sendMessage(msg);
    }


    private void handleLocation(final AMapLocation location) {
        // With no AMap address, reverse geocoding is queued as its own executor task, because
        // Geocoder lookups block on the network.
        if (TextUtils.isEmpty(location.getAddress())) {

            executor.execute(new Runnable() {
                @Override
                public void run() {
                    LocationEvent event = new LocationEvent(location, "AMap_location");
                    reverseGeocode(event);
                }
            });

        } else {

            // AMap supplied the address, so its fields are copied straight across and the result
            // is sent as type 1.
            LocationEvent event = new LocationEvent(location, "AMap_location");
            event.setAddress(location.getAddress());
            event.setProvince(location.getProvince());
            event.setCity(location.getCity());
            event.setCityCode(location.getCityCode());
            event.setDistrict(location.getDistrict());
            event.setStreet(location.getStreet());
            event.setAdCode(location.getAdCode());
            sendResult(event, 1);
        }
    }

    private boolean reverseGeocode(LocationEvent nimLocationEvent) {
        boolean success = true;
        try {
            // Asks for up to 2 matches and uses only the first.
            List<Address> addressList = geocoder.getFromLocation(nimLocationEvent.getLatitude(), nimLocationEvent.getLongitude(), 2);
            if ((addressList == null) || (addressList.size() <= 0)) {

                // No match or an IOException yields type 2; a null first entry still counts as
                // success, so the event goes out as type 1 with coordinates only.
                success = false;
            } else {

                Address addr = addressList.get(0);
                if (addr != null) {

                    nimLocationEvent.setCountryName(addr.getCountryName());
                    nimLocationEvent.setCountryCode(addr.getCountryCode());
                    // Android's address parts map onto the event: admin area to province, locality
                    // to city, sub-locality to district, thoroughfare to street.
                    nimLocationEvent.setProvince(addr.getAdminArea());
                    nimLocationEvent.setCity(addr.getLocality());
                    nimLocationEvent.setDistrict(addr.getSubLocality());
                    nimLocationEvent.setStreet(addr.getThoroughfare());
                    nimLocationEvent.setFeatureName(addr.getFeatureName());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            success = false;
        }
        sendResult(nimLocationEvent, success ? 1 : 2);
        return success;
    }
}
