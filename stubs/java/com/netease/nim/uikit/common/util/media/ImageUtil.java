/*
 * Stand-in for the NIM UIKit's ImageUtil (the UIKit is not served): scaled copies of images for
 * sending (image folder, named by MD5) and thumbnails (thumb/image folder, same file name).
 */
package com.netease.nim.uikit.common.util.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.netease.nim.uikit.common.util.file.AttachmentStore;
import com.netease.nim.uikit.common.util.storage.StorageType;
import com.netease.nim.uikit.common.util.storage.StorageUtil;
import com.netease.nim.uikit.common.util.string.MD5;
import com.netease.nim.uikit.common.util.string.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageUtil {

    private static final int SEND_MAX_SIDE = 1280;
    private static final int THUMB_MAX_SIDE = 350;

    /** Decodes the file at most about maxSide pixels on its longer side; null when unreadable. */
    private static Bitmap decode(File file, int maxSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int side = Math.max(options.outWidth, options.outHeight);
        if (side <= 0) {
            return null;
        }
        int sample = 1;
        while (side / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    private static boolean save(Bitmap bitmap, File to, String extension) {
        Bitmap.CompressFormat format = "png".equalsIgnoreCase(extension) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (OutputStream out = new FileOutputStream(to)) {
            return bitmap.compress(format, 80, out);
        } catch (IOException e) {
            return false;
        }
    }

    /** Writes a small copy of the image into the thumbnail folder; null when it cannot. */
    public static File makeThumbnail(Context context, File imageFile) {
        Bitmap bitmap = decode(imageFile, THUMB_MAX_SIDE);
        if (bitmap == null) {
            return null;
        }
        File thumb = new File(StorageUtil.getWritePath(context, imageFile.getName(), StorageType.TYPE_THUMB_IMAGE));
        boolean ok = save(bitmap, thumb, "jpg");
        bitmap.recycle();
        return ok ? thumb : null;
    }

    /**
     * A copy of the image scaled to at most 1280 px, saved in the image folder as
     * <md5 of the copy>.<extension>; null when the image cannot be read or written.
     */
    public static File getScaledImageFileWithMD5(File imageFile, String extension) {
        Bitmap bitmap = decode(imageFile, SEND_MAX_SIDE);
        if (bitmap == null) {
            return null;
        }
        String ext = StringUtil.isEmpty(extension) ? "jpg" : extension;
        File temp = new File(StorageUtil.getWritePath(StringUtil.get36UUID() + "." + ext, StorageType.TYPE_TEMP));
        boolean ok = save(bitmap, temp, ext);
        bitmap.recycle();
        String md5 = ok ? MD5.getStreamMD5(temp.getAbsolutePath()) : null;
        if (md5 == null) {
            temp.delete();
            return null;
        }
        File result = new File(StorageUtil.getWritePath(md5 + "." + ext, StorageType.TYPE_IMAGE));
        long copied = AttachmentStore.copy(temp.getAbsolutePath(), result.getAbsolutePath());
        temp.delete();
        return copied >= 0 ? result : null;
    }
}
