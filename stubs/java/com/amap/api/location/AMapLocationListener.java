/*
 * Stand-in for AMap's location listener (the AMap location SDK is not served).
 */
package com.amap.api.location;

public interface AMapLocationListener {
    /** Called with each fix, or with null when no location can be had (no provider or no permission). */
    void onLocationChanged(AMapLocation location);
}
