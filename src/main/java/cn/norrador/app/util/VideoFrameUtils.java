/*
 * Grabs one frame of a video with MediaMetadataRetriever and writes it as a full-quality JPEG,
 * returning the bitmap, or null when either step fails.
 */
package cn.norrador.app.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;


public class VideoFrameUtils {
    /**
     * 将给定的视频文件转换为bitmap并将其保存到给定文件
     * @param videoFileName 视频文件
     * @param saveFileName 目标Bitmap File位置
     */
    public static Bitmap saveVideoFrame(String videoFileName, String saveFileName) {
        try {
            // extractFrame never throws; a null result means no file is created.
            Bitmap bitmap = extractFrame(videoFileName);
            if(bitmap !=null){
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(new File(saveFileName)));
                try {
                    // 将 Bitmap 对象保存成文件
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    bos.flush();
                } finally {
                    // The finally block closes the stream even when compress or flush throws; that
                    // exception is then caught below and null is returned.
                    bos.close();
                }
                return bitmap;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    private static Bitmap extractFrame(String filePath) {
        Bitmap bitmap = null;
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        try{
            // 可以设置自己想要的第几帧的截图，单位微秒
            media.setDataSource(filePath);
            // A negative time lets the retriever choose a representative frame instead of one at a
            // set position.
            bitmap = media.getFrameAtTime(-1);

        }catch (Exception e){
            e.printStackTrace();
        }finally {
            // release has its own try so that a failure there can't discard a bitmap that was
            // already extracted.
            try {
                media.release();
            } catch(Exception re) {
                re.printStackTrace();
            }
        }
        return bitmap;
    }
}
