/*
 * Stand-in for the NIM UIKit's AttachmentStore (the UIKit is not served): file copy, test and
 * delete, plus the project's clearTempDir.
 */
package com.netease.nim.uikit.common.util.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AttachmentStore {

    /** Copies src to dst (creating dst's folder); the bytes copied, or -1 on failure. */
    public static long copy(String srcPath, String dstPath) {
        if (srcPath == null || dstPath == null) {
            return -1;
        }
        File src = new File(srcPath);
        File dst = new File(dstPath);
        if (!src.isFile()) {
            return -1;
        }
        if (src.getAbsolutePath().equals(dst.getAbsolutePath())) {
            return src.length();
        }
        if (dst.getParentFile() != null) {
            dst.getParentFile().mkdirs();
        }
        long total = 0;
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                total += n;
            }
            return total;
        } catch (IOException e) {
            dst.delete();
            return -1;
        }
    }

    public static boolean isFileExist(String path) {
        return path != null && new File(path).isFile();
    }

    public static boolean delete(String path) {
        return path != null && new File(path).delete();
    }

    /** Deletes everything inside the folder (the folder itself stays). */
    public static void clearTempDir(String dirPath) {
        if (dirPath == null) {
            return;
        }
        File[] files = new File(dirPath).listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    clearTempDir(f.getAbsolutePath());
                }
                f.delete();
            }
        }
    }
}
