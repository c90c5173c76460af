/*
 * Calls small helpers with fixed inputs and compares the results with literal expected values,
 * without building any screen. Robolectric supplies the application so that MainApp.getInstance()
 * is available.
 */
package cn.norrador.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.amap.api.maps2d.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import cn.norrador.app.MainApp;

/**
 * Rules the jobs rest on: image resize suffixes, corner transforms as cache keys, list splitting,
 * \\uXXXX decoding of banner parameters, WGS-84 to GCJ-02 and the server's success code.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    @Test
    public void resizeSuffixCarriesHeightAndWidth() {
        // Arguments are width then height, but the suffix lists h before w: (300, 217) gives
        // h_217,w_300. The two-argument form uses m_fill, and passing false gives m_pad.
        assertEquals("?x-oss-process=image/resize,m_fill,h_217,w_300", GlideConfiguration.buildResizeUrl(300, 217));
        assertEquals("?x-oss-process=image/resize,m_pad,h_10,w_20", GlideConfiguration.buildResizeUrl(20, 10, false));
    }

    @Test
    public void cornerTransformsDifferByRadiusAndCorners() {
        // equals and hashCode depend on both radius and corner type. Transforms with the same
        // radius and corners are equal, and a change in either one makes them differ.
        RoundedCornersTransform top = new RoundedCornersTransform(5, RoundedCornersTransform.CornerType.TOP);
        assertEquals(top, new RoundedCornersTransform(5, RoundedCornersTransform.CornerType.TOP));
        assertEquals(top.hashCode(), new RoundedCornersTransform(5, RoundedCornersTransform.CornerType.TOP).hashCode());
        assertNotEquals(top, new RoundedCornersTransform(6, RoundedCornersTransform.CornerType.ALL));
        assertNotEquals(top, new RoundedCornersTransform(5, RoundedCornersTransform.CornerType.ALL));
    }

    @Test
    public void splitDropsEmptyPiecesAndJoinRestores() {
        // Doubled and trailing separators produce no empty entries: "3,,12," gives [3, 12].
        // joinList puts the separator only between items.
        assertEquals(Arrays.asList("3", "12"), ListUtil.splitToList("3,,12,", ","));
        assertEquals("3,12", ListUtil.joinList(Arrays.asList("3", "12"), ","));
    }

    @Test
    public void unicodeEscapesAreDecoded() {
        assertEquals("{\"wname\":\"心甜\"}", UrlCodec.decode("{\"wname\":\"\\u5fc3\\u751c\"}"));
        assertEquals("a\\u12 b", UrlCodec.decode("a\\u12 b"));
    }

    @Test
    public void gpsPositionsInChinaAreShiftedAndOthersKept() {
        // A point in China has its latitude moved by more than 0.0005° and less than 0.01°. A
        // point outside, such as 48.85, 2.35, keeps its latitude to within 1e-9.
        LatLng beijing = CoordTransform.reverseTransform(39.9, 116.4);
        assertTrue(Math.abs(beijing.latitude - 39.9) > 0.0005 && Math.abs(beijing.latitude - 39.9) < 0.01);
        LatLng paris = CoordTransform.reverseTransform(48.85, 2.35);
        assertEquals(48.85, paris.latitude, 1e-9);
    }

    @Test
    public void onlyCode000IsAccepted() {
        // Only the exact string "000" passes. Other codes, and null, return false without
        // throwing.
        assertTrue(MainApp.getInstance().requestAccess("000"));
        assertTrue(!MainApp.getInstance().requestAccess("104"));
        assertTrue(!MainApp.getInstance().requestAccess(null));
    }
}
