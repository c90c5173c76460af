/*
 * Stand-in for dmcbig MediaPicker's FileUtils (not served): file sizes as text, e.g. "12MB".
 */
package com.dmcbig.mediapicker.utils;

import java.text.DecimalFormat;

public class FileUtils {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    /** A byte count in the largest unit that keeps it at or above 1, with up to two decimals. */
    public String getSizeByUnit(double size) {
        int unit = 0;
        while (size >= 1024 && unit < UNITS.length - 1) {
            size /= 1024;
            unit++;
        }
        return new DecimalFormat("#.##").format(size) + UNITS[unit];
    }

    public static String fileSize(long size) {
        return new FileUtils().getSizeByUnit(size);
    }
}
