/*
 * Stand-in for the NIM UIKit's ModuleProxy (the UIKit is not served): what the chat screen does
 * for its panels and actions (implemented by the chat fragment).
 */
package com.netease.nim.uikit.session.module;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface ModuleProxy {
    boolean sendMessage(IMMessage msg);

    void onInputPanelExpand();

    void shouldCollapseInputPanel();

    boolean isLongClickEnabled();

    void onItemFooterClick(IMMessage message);
}
