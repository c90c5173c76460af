/*
 * Configures the app's Glide instance and supplies shared request options and resize suffixes for
 * image URLs. Because of @GlideModule, Glide calls applyOptions and registerComponents while
 * building its singleton. The static option getters are applied per request and set the
 * placeholder, error image and crop.
 */
package cn.norrador.app.util;

import android.content.Context;

import cn.norrador.app.xintian.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.InputStream;

@GlideModule
public class GlideConfiguration extends AppGlideModule {
    /**
     * Each getter returns a new RequestOptions, so a caller can chain further changes without
     * affecting others. The circle and avatar options are identical.
     */
    public static RequestOptions getDefaultOptions() {
        return new RequestOptions().placeholder(R.drawable.prod_bg).error(R.drawable.prod_bg).centerCrop();
    }
    public static RequestOptions getCircleOptions() {
        return new RequestOptions().placeholder(R.drawable.prod_circle_bg).error(R.drawable.prod_circle_bg).circleCrop();
    }
    public static RequestOptions getAvatarOptions() {
        return new RequestOptions().placeholder(R.drawable.prod_circle_bg).error(R.drawable.prod_circle_bg).circleCrop();
    }
    public static RequestOptions getPicOptions() {
        return new RequestOptions().placeholder(R.drawable.prod_pic_bg).error(R.drawable.prod_pic_bg).centerCrop();
    }
    public static RequestOptions getBannerOptions() {
        return new RequestOptions().placeholder(R.drawable.prod_banner_bg).error(R.drawable.prod_banner_bg).centerCrop();
    }
	@Override
	public void applyOptions(Context context, GlideBuilder builder) {
        // ARGB_8888 keeps alpha and full colour in decoded bitmaps, at four bytes per pixel.
        builder.setDefaultRequestOptions(new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888));
        // The disk cache sits in the app's internal cache directory under "image_catch", capped at
        // 150,000,000 bytes.
        builder.setDiskCache(new com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory(context, "image_catch", 150000000));
	}
	@Override
	public void registerComponents(Context context, Glide glide, Registry registry) {
        // Pictures go through the app's one OkHttp client, so the server.url setting covers them too.
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(OkHttpUtils.getInstance().getOkHttpClient()));
	}

    /**
     * Returns only a query string beginning with "?", for appending to an image URL that has no
     * query yet; height is written before width. For example, buildResizeUrl(200, 100) gives
     * "?x-oss-process=image/resize,m_fill,h_100,w_200", and corp false uses m_pad instead.
     */
    public static String buildResizeUrl(int width, int height, boolean corp){
        if(corp)
            return "?x-oss-process=image/resize,m_fill,h_" + height + ",w_" + width;
        return "?x-oss-process=image/resize,m_pad,h_" + height + ",w_" + width;
    }

    public static String buildResizeUrl(int width, int height) {
        return buildResizeUrl(width, height, true);
    }
}
