/*
 * Stand-in for the NIM UIKit's video message holder (the UIKit is not served): a frame of the
 * video with "▶ m:ss" over it.
 */
package com.netease.nim.uikit.session.viewholder;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;

import java.util.Locale;

public class MsgViewHolderVideo extends MsgViewHolderPicture {

    private TextView durationLabel;

    public MsgViewHolderVideo(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected View createContentView() {
        FrameLayout frame = new FrameLayout(context);
        frame.addView(super.createContentView());
        durationLabel = new TextView(context);
        durationLabel.setTextColor(0xFFFFFFFF);
        durationLabel.setShadowLayer(2, 0, 0, 0xFF000000);
        frame.addView(durationLabel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return frame;
    }

    @Override
    protected void bindContentView() {
        super.bindContentView();
        long seconds = message.getAttachment() instanceof VideoAttachment
                ? ((VideoAttachment) message.getAttachment()).getDuration() / 1000 : 0;
        durationLabel.setText(String.format(Locale.US, "▶ %d:%02d", seconds / 60, seconds % 60));
    }
}
