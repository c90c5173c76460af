/*
 * Shows an order-finish chat item from a fixed layout, with no views to look up or bind, and has
 * the base class lay it out as a middle item rather than a sender-side bubble.
 */
package com.netease.nim.uikit.session.viewholder;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

public class MsgViewHoldeOrderFinish extends MsgViewHolderBase {
    public MsgViewHoldeOrderFinish(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_order_finish;
    }

    @Override
    protected void inflateContentView() {
    }

    @Override
    protected void bindContentView() {
    }

    @Override
    protected boolean isMiddleItem() {
        return true;
    }
}
