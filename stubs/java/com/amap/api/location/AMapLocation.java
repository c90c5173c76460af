/*
 * Stand-in for AMap's AMapLocation (the AMap location SDK is not served): a fix from Android's
 * LocationManager. The address getters return "", since no address lookup is done here.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    public AMapLocation(String provider) {
        super(provider);
    }

    public AMapLocation(Location location) {
        super(location);
    }

    /** Always 0 (success): failed fixes are not delivered here. */
    public int getErrorCode() {
        return 0;
    }

    public String getAddress() {
        return "";
    }

    public String getProvince() {
        return "";
    }

    public String getCity() {
        return "";
    }

    public String getCityCode() {
        return "";
    }

    public String getDistrict() {
        return "";
    }

    public String getStreet() {
        return "";
    }

    public String getAdCode() {
        return "";
    }
}
