/*
 * Stand-in for the NIM UIKit's FileUtil (the UIKit is not served): the file-name helpers the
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

    /**
     * The name without its extension ("a/b.jpg" gives "a/b").
     */
    public static String getFileNameNoEx(String filename) {
        if (filename == null) {
            return null;
        }
        int dot = filename.lastIndexOf('.');
        int slash = filename.lastIndexOf('/');
        return dot > slash ? filename.substring(0, dot) : filename;
    }

    /**
     * The part after the last "/".
     */
    public static String getFileNameFromPath(String filepath) {
        if (filepath == null) {
            return null;
        }
        return filepath.substring(filepath.lastIndexOf('/') + 1);
    }
}
