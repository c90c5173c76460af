/*
 * Stand-in for AMap's client options (the AMap location SDK is not served): the mode picks
 * Android's location providers, the interval is the update interval asked of them.
 */
package com.amap.api.location;

public class AMapLocationClientOption {

    public enum AMapLocationMode {
        /** Network provider only. */
        Battery_Saving,
        /** GPS provider only. */
        Device_Sensors,
        /** GPS and network providers. */
        Hight_Accuracy
    }

    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    private long interval = 2000;

    public AMapLocationClientOption setLocationMode(AMapLocationMode locationMode) {
        this.locationMode = locationMode;
        return this;
    }

    public AMapLocationMode getLocationMode() {
        return locationMode;
    }

    public AMapLocationClientOption setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public long getInterval() {
        return interval;
    }

    /** Accepted and ignored: this stand-in makes no network request of its own. */
    public AMapLocationClientOption setHttpTimeOut(long httpTimeOut) {
        return this;
    }
}
