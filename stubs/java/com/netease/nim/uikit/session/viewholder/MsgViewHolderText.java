/*
 * Stand-in for the NIM UIKit's text message holder (the UIKit is not served): the message text in
 * a bubble (also used for robot messages).
 */
package com.netease.nim.uikit.session.viewholder;

import android.view.View;
import android.widget.TextView;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;

public class MsgViewHolderText extends MsgViewHolderBuiltIn {

    private TextView bodyTextView;

    public MsgViewHolderText(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected View createContentView() {
        bodyTextView = new TextView(context);
        bodyTextView.setTextSize(16);
        bodyTextView.setTextColor(0xFF333333);
        bodyTextView.setMaxWidth(ScreenUtil.getScreenWidth() * 6 / 10);
        return bodyTextView;
    }

    @Override
    protected void bindContentView() {
        bodyTextView.setText(message.getContent());
    }
}
