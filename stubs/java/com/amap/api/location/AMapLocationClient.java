/*
 * Stand-in for AMap's location client (the AMap location SDK is not served): it asks Android's
 * LocationManager for updates from the providers the option's mode names, at the option's
 * interval, and hands each fix to the registered listeners as an AMapLocation.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class AMapLocationClient {
    private final LocationManager locationManager;
    private final List<AMapLocationListener> listeners = new ArrayList<>();
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private Handler handler;
    private boolean started;

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            dispatch(new AMapLocation(location));
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public AMapLocationClient(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void setLocationListener(AMapLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        listeners.remove(listener);
    }

    /**
     * Starts updates on the calling thread's looper (the main looper if it has none). The last
     * known fix, if any, is handed on at once; with no usable provider or no location permission,
     * the listeners get null.
     */
    public void startLocation() {
        if (started) {
            return;
        }
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        handler = new Handler(looper);
        boolean requested = false;
        try {
            for (String provider : providers()) {
                locationManager.requestLocationUpdates(provider, option.getInterval(), 0f, updates, looper);
                requested = true;
            }
        } catch (SecurityException e) {
            e.printStackTrace();
            locationManager.removeUpdates(updates);
            requested = false;
        }
        if (!requested) {
            postResult(null);
            return;
        }
        started = true;
        AMapLocation last = getLastKnownLocation();
        if (last != null) {
            postResult(last);
        }
    }

    public void stopLocation() {
        if (started) {
            locationManager.removeUpdates(updates);
            started = false;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void onDestroy() {
        stopLocation();
        listeners.clear();
    }

    /** The newest last-known fix of the mode's providers, or null. */
    public AMapLocation getLastKnownLocation() {
        Location best = null;
        try {
            for (String provider : providers()) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
            return null;
        }
        return best == null ? null : new AMapLocation(best);
    }

    /** The providers the mode names that this device has. */
    private List<String> providers() {
        List<String> wanted = new ArrayList<>();
        switch (option.getLocationMode()) {
            case Battery_Saving:
                wanted.add(LocationManager.NETWORK_PROVIDER);
                break;
            case Device_Sensors:
                wanted.add(LocationManager.GPS_PROVIDER);
                break;
            default:
                wanted.add(LocationManager.GPS_PROVIDER);
                wanted.add(LocationManager.NETWORK_PROVIDER);
                break;
        }
        List<String> all = locationManager.getAllProviders();
        wanted.retainAll(all);
        return wanted;
    }

    private void postResult(final AMapLocation location) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                dispatch(location);
            }
        });
    }

    private void dispatch(AMapLocation location) {
        for (AMapLocationListener listener : new ArrayList<>(listeners)) {
            listener.onLocationChanged(location);
        }
    }
}
