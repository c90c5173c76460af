/*
 * Stand-in for the NIM UIKit's StringUtil (the UIKit is not served).
 */
package com.netease.nim.uikit.common.util.string;

import java.util.UUID;

public class StringUtil {
    /** A random UUID in its 36-character form. */
    public static String get36UUID() {
        return UUID.randomUUID().toString();
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
