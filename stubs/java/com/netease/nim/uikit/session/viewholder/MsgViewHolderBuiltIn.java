/*
 * Stand-in base of the NIM UIKit's built-in message holders (the UIKit is not served): their content
 * is built in code by createContentView(), so there is no layout and nothing to look up.
 */
package com.netease.nim.uikit.session.viewholder;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

abstract class MsgViewHolderBuiltIn extends MsgViewHolderBase {

    MsgViewHolderBuiltIn(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return 0;
    }

    @Override
    protected void inflateContentView() {
    }
}
