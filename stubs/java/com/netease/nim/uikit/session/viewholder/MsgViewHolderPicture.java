/*
 * Stand-in for the NIM UIKit's image message holder (the UIKit is not served): the image file,
 * at most 150 dp on its longer side.
 */
package com.netease.nim.uikit.session.viewholder;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;

public class MsgViewHolderPicture extends MsgViewHolderBuiltIn {

    protected ImageView thumbnail;

    public MsgViewHolderPicture(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected View createContentView() {
        thumbnail = new ImageView(context);
        thumbnail.setAdjustViewBounds(true);
        int max = ScreenUtil.dip2px(150);
        thumbnail.setMaxWidth(max);
        thumbnail.setMaxHeight(max);
        return thumbnail;
    }

    @Override
    protected void bindContentView() {
        String path = message.getAttachment() instanceof FileAttachment ? ((FileAttachment) message.getAttachment()).getPath() : null;
        int max = ScreenUtil.dip2px(150);
        Glide.with(context).load(path).apply(new RequestOptions().override(max, max).fitCenter()).into(thumbnail);
    }
}
