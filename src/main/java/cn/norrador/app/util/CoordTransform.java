/*
 * Shifts a latitude/longitude pair by an offset and can approximately undo that shift. The offset
 * comes from polynomial and sine series in the point's distance from 105°E, 35°N. transform
 * applies the shift through transformLat and transformLng, and reverseTransform runs transform
 * once and reflects the result. Points outside a fixed bounding box pass through unchanged.
 */
package cn.norrador.app.util;

import static java.lang.Math.abs;
import static java.lang.Math.cos;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;

import com.amap.api.maps2d.model.LatLng;

/**
 * 坐标转换
 */
public class CoordTransform {

    public static double PI = 3.1415926535897932384626;
    public static double SEMI_MAJOR_AXIS = 6378245.0;
    public static double ECCENTRICITY_SQUARED = 0.00669342162296594323;

    /**
     * This is a one-step inverse: the offset changes slowly, so transform(p) minus p is close to
     * the offset that produced p, and 2p minus transform(p) is returned. If transform moved (30.0,
     * 120.0) to (30.0025, 120.0045), the result is (29.9975, 119.9955).
     */
    public static LatLng reverseTransform(double lat, double lng){
        LatLng latLng = CoordTransform.transform(lat, lng);
        double gcjLng = lng * 2 - latLng.longitude;
        double gcjLat = lat * 2 - latLng.latitude;
        return new LatLng(gcjLat, gcjLng);
    }

    public static LatLng transform(double lat, double lng) {
        if (CoordTransform.isOutOfChina(lat, lng))
            return new LatLng(lat, lng);
        double x = lng - 105.0;
        double y = lat - 35.0;
        double lat_diff = CoordTransform.transformLat(x, y);
        double lng_diff = CoordTransform.transformLng(x, y);
        double lat_to_rad = (lat / 180) * PI;
        double lat_magic = sin(lat_to_rad);
        lat_magic = 1 - ECCENTRICITY_SQUARED * lat_magic * lat_magic;
        double lat_magic_sqrt = sqrt(lat_magic);
        // The series value is treated as metres along the meridian and divided by the meridian
        // radius a(1−e²)/W³, then turned into degrees. Here lat_magic is W² and lat_magic times
        // lat_magic_sqrt is W³.
        lat_diff = (lat_diff * 180) / ((SEMI_MAJOR_AXIS * (1 - ECCENTRICITY_SQUARED)) / (lat_magic * lat_magic_sqrt) * PI);
        // Longitude uses the parallel radius a/W·cos(lat), so the same offset gives more degrees
        // of longitude at higher latitudes.
        lng_diff = (lng_diff * 180) / (SEMI_MAJOR_AXIS / lat_magic_sqrt * cos(lat_to_rad) * PI);
        double toLat = lat + lat_diff;
        double toLng = lng + lng_diff;
        return new LatLng(toLat,toLng);
    }
    public static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * sqrt(abs(x));
        ret += (20.0 * sin(6.0 * x * PI) + 20.0 * sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * sin(y * PI) + 40.0 * sin(y / 3.0 * PI)) * 2.0 / 3.0;
        ret += (160.0 * sin(y / 12.0 * PI) + 320 * sin(y * PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    public static double transformLng(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * sqrt(abs(x));
        ret += (20.0 * sin(6.0 * x * PI) + 20.0 * sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * sin(x * PI) + 40.0 * sin(x / 3.0 * PI)) * 2.0 / 3.0;
        ret += (150.0 * sin(x / 12.0 * PI) + 300.0 * sin(x / 30.0 * PI)) * 2.0 / 3.0;
        return ret;
    }

    /**
     * The comparisons are strict, so a point lying exactly on an edge counts as inside.
     */
    public static boolean isOutOfChina(double lat, double lng) {
        if (lng < 72.004 || lng > 137.8347)
            return true;
        if (lat < 0.8293 || lat > 55.8271)
            return true;
        return false;
    }
}
