/*
 * Stand-in for the NIM UIKit's FileUtil (the UIKit is not served): the file-name helper the
 * project calls.
 */
package com.netease.nim.uikit.common.util.file;

public class FileUtil {
    /**
     * The text after the last dot, or "" when the name has none.
     */
    public static String getExtensionName(String filename) {
        if (filename == null) {
            return "";
        }
        int dot = filename.lastIndexOf('.');
        return dot >= 0 && dot < filename.length() - 1 ? filename.substring(dot + 1) : "";
    }
}
