/*
 * Stand-in for the NIM UIKit's holder of unsupported messages (the UIKit is not served): a
 * placeholder text for messages no holder is registered for.
 */
package com.netease.nim.uikit.session.viewholder;

import android.view.View;
import android.widget.TextView;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

public class MsgViewHolderUnknown extends MsgViewHolderBuiltIn {

    private TextView label;

    public MsgViewHolderUnknown(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected View createContentView() {
        label = new TextView(context);
        label.setTextColor(0xFF999999);
        return label;
    }

    @Override
    protected void bindContentView() {
        label.setText("[暂不支持的消息]");
    }
}
