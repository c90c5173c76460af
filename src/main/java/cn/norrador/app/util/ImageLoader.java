/*
 * Wraps Glide loads behind a lazily created singleton and refuses to start a load into a null view
 * or for an activity that is already destroyed.
 */
package cn.norrador.app.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/** 图片加载帮助类 */
public class ImageLoader {
    private String TAG = "ImageLoader";

    /**
     * The holder class is initialised on the first getInstance call, and class initialisation runs
     * only once even with concurrent callers.
     */
    private static class InstanceHolder{
        private static final ImageLoader sInstance = new ImageLoader();
    }
    public static ImageLoader getInstance(){
        return InstanceHolder.sInstance;
    }

    /**
     * <h2>展示图片，使用默认的加载配方</h2>
     *
     * @param context   图片加载上下文环境(Activity)
     * @param url       网络链接地址或者图片Uri，SD卡图片路径（其他类型请参阅Glide文档)
     * @param imageView 图片展示的控件
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void load(Activity context, String url, ImageView imageView) {
        // Glide.with throws for a destroyed activity, so this check comes first; isDestroyed needs
        // API 17. When both problems occur, only the destroyed case is logged.
        if (context.isDestroyed()) {
            Log.i(TAG, "Picture loading failed,activity is Destroyed");
            return;
        } else if (imageView == null) {
            Log.e(TAG, "Picture loading failed,imageView is null");
            return;
        }

        Glide.with(context)
                .load(url)
                .into(imageView);
    }

    /**
     * <h2>展示图片</h2>
     *
     * @param context        上下文环境(Activity)
     * @param url            网络链接地址或者图片Uri，SD卡图片路径（其他类型请参阅Glide文档)
     * @param imageView      图片展示的控件
     * @param requestOptions 一个请求设置的配方
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void load(Activity context, String url, ImageView imageView, final com.bumptech.glide.request.RequestOptions requestOptions) {
        if (context.isDestroyed()) {
            Log.i(TAG, "Picture loading failed,activity is Destroyed");
            return;
        } else if (imageView == null) {
            Log.e(TAG, "Picture loading failed,imageView is null");
            return;
        }

        // The supplied options are applied before the target is bound; the checks above are the
        // same as in the first overload.
        Glide.with(context)
                .load(url)
                .apply(requestOptions)
                .into(imageView);
    }

}
