/*
 * Stand-in for the NIM UIKit's tip message holder (the UIKit is not served): the tip text, grey,
 * centred, without avatars or bubble.
 */
package com.netease.nim.uikit.session.viewholder;

import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;

public class MsgViewHolderTip extends MsgViewHolderBuiltIn {

    private TextView tipTextView;

    public MsgViewHolderTip(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected View createContentView() {
        tipTextView = new TextView(context);
        tipTextView.setTextSize(12);
        tipTextView.setTextColor(0xFFFFFFFF);
        tipTextView.setGravity(Gravity.CENTER);
        int pad = ScreenUtil.dip2px(6);
        tipTextView.setPadding(2 * pad, pad, 2 * pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(ScreenUtil.dip2px(4));
        bg.setColor(0xFFBBBBBB);
        tipTextView.setBackground(bg);
        return tipTextView;
    }

    @Override
    protected void bindContentView() {
        tipTextView.setText(message.getContent());
    }

    @Override
    protected boolean isMiddleItem() {
        return true;
    }

    @Override
    protected boolean isShowBubble() {
        return false;
    }
}
