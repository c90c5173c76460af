/*
 * Opens a file descriptor for either a bundled asset or a plain file path. It returns the
 * descriptor together with the byte range it covers and the stream that owns it. Paths containing
 * android_asset are opened through AssetManager; all other paths go through FileInputStream. On
 * failure it prints a stack trace and returns null. On success the caller must close the result to
 * release the descriptor.
 */
package com.uzmap.pkg.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;


import java.io.Closeable;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public final class FileDescriptorOpener {
    public static OpenedFile openFileDescriptor(Context context, String path) {
        OpenedFile result = null;
        final boolean isAssets = path.contains("android_asset");
        try {
            if (isAssets) {
                if (path.startsWith("file://")) {
                    path = path.substring(7);
                }
                // strip the "/android_asset/" prefix
                path = path.substring(15);
                // An asset's descriptor can point into a larger file, so its start offset and
                // length must be used together with it.
                AssetFileDescriptor afd = context.getAssets().openFd(path);
                FileDescriptor fd = afd.getFileDescriptor();
                long startOffset = afd.getStartOffset();
                long length = afd.getLength();
                result = new OpenedFile();
                result.fileDescriptor = fd;
                result.startOffset = startOffset;
                result.length = length;
                result.stream = afd;
            } else {
                if (path.startsWith("file://")) {
                    path = path.substring(7);
                }
                FileInputStream in = new FileInputStream(path);
                FileDescriptor fd = in.getFD();
                long startOffset = 0;
                // available() gives the remaining readable bytes. For a freshly opened local file,
                // this is taken as the file's length.
                long length = in.available();
                result = new OpenedFile();
                result.fileDescriptor = fd;
                result.startOffset = startOffset;
                result.length = length;
                result.stream = in;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static class OpenedFile implements Closeable {
        public FileDescriptor fileDescriptor;
        public long startOffset;
        public long length;
        /**
         * Closing the result closes this owner, after which fileDescriptor must not be used.
         */
        public Closeable stream;

        @Override
        public void close() throws IOException {
            if (this.stream != null) {
                this.stream.close();
            }
        }
    }

}
