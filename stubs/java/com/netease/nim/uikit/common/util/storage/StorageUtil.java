/*
 * Stand-in for the NIM UIKit's StorageUtil (the UIKit is not served): file paths under
 * <external files dir, or internal files dir>/nim/<type folder>/ of the app (NimUIKit.init gives
 * the context).
 */
package com.netease.nim.uikit.common.util.storage;

import android.content.Context;
import android.widget.Toast;

import java.io.File;

public class StorageUtil {

    /** Space a write of each kind needs, in bytes. */
    private static final long MIN_SPACE = 10L * 1024 * 1024;

    private static Context appContext;

    /** Called by NimUIKit.init. */
    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private static File root(Context context) {
        Context c = context != null ? context : appContext;
        File base = null;
        if (c != null) {
            base = c.getExternalFilesDir(null);
            if (base == null) {
                base = c.getFilesDir();
            }
        }
        if (base == null) {
            base = new File(System.getProperty("java.io.tmpdir"));
        }
        return new File(base, "nim");
    }

    private static File dir(Context context, StorageType type) {
        File dir = new File(root(context), type.getStorageDirectoryName());
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** The folder of the kind, ending with "/". */
    public static String getDirectoryByDirType(StorageType type) {
        return dir(null, type).getAbsolutePath() + File.separator;
    }

    public static String getWritePath(Context context, String fileName, StorageType type) {
        return new File(dir(context, type), fileName).getAbsolutePath();
    }

    public static String getWritePath(String fileName, StorageType type) {
        return getWritePath(null, fileName, type);
    }

    /** Whether the folder of the kind has room for a write; toasts "存储空间不足" when not. */
    public static boolean hasEnoughSpaceForWrite(Context context, StorageType type, boolean showToast) {
        boolean enough = dir(context, type).getUsableSpace() >= MIN_SPACE;
        if (!enough && showToast && context != null) {
            Toast.makeText(context, "存储空间不足", Toast.LENGTH_SHORT).show();
        }
        return enough;
    }

    /** True when the path is a video the chat can send (.mp4 or .3gp), despite the name. */
    public static boolean isInvalidVideoFile(String filePath) {
        if (filePath == null) {
            return false;
        }
        String lower = filePath.toLowerCase();
        return lower.endsWith(".mp4") || lower.endsWith(".3gp");
    }
}
