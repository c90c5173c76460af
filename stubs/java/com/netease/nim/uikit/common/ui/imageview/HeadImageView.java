/*
 * Stand-in for the NIM UIKit's HeadImageView (the UIKit is not served): a round avatar image
 * loaded with Glide; a grey disc while there is none.
 */
package com.netease.nim.uikit.common.ui.imageview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.netease.nim.uikit.uinfo.UserInfoHelper;

public class HeadImageView extends AppCompatImageView {

    public HeadImageView(Context context) {
        this(context, null);
    }

    public HeadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    private GradientDrawable placeholder() {
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.OVAL);
        d.setColor(0xFFD8D8D8);
        return d;
    }

    /** Loads the image at url, cropped to a circle. */
    public void loadAvatar(String url) {
        GradientDrawable placeholder = placeholder();
        if (TextUtils.isEmpty(url)) {
            setImageDrawable(placeholder);
            return;
        }
        Glide.with(getContext()).load(url)
                .apply(RequestOptions.circleCropTransform().placeholder(placeholder).error(placeholder))
                .into(this);
    }

    /** The avatar of an IM account. */
    public void loadBuddyAvatar(String account) {
        loadAvatar(UserInfoHelper.getAvatar(account));
    }
}
