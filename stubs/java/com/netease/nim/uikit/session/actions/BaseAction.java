/*
 * Stand-in for the NIM UIKit's BaseAction (the UIKit is not served): one button of the chat's
 * "more" action grid. The input panel gives it the Container and its index; makeRequestCode puts
 * the index into a request code so the panel can route the activity result back.
 */
package com.netease.nim.uikit.session.actions;

import android.app.Activity;
import android.content.Intent;

import com.netease.nim.uikit.session.module.Container;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.Serializable;

public abstract class BaseAction implements Serializable {

    private final int iconResId;
    private final int titleId;
    private transient int index;
    private transient Container container;

    protected BaseAction(int iconResId, int titleId) {
        this.iconResId = iconResId;
        this.titleId = titleId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getTitleId() {
        return titleId;
    }

    public Container getContainer() {
        return container;
    }

    public void setContainer(Container container) {
        this.container = container;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public Activity getActivity() {
        return container != null ? container.activity : null;
    }

    public String getAccount() {
        return container != null ? container.account : null;
    }

    public SessionTypeEnum getSessionType() {
        return container != null ? container.sessionType : null;
    }

    public abstract void onClick();

    /** requestCode here is the action's own code (the low 8 bits of makeRequestCode's result). */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Sends through the chat screen (container.proxy). */
    protected void sendMessage(IMMessage message) {
        container.proxy.sendMessage(message);
    }

    /** ((index + 1) << 8) + requestCode; requestCode must fit in 8 bits. */
    protected int makeRequestCode(int requestCode) {
        if ((requestCode & 0xffffff00) != 0) {
            throw new IllegalArgumentException("Can only use lower 8 bits for requestCode");
        }
        return ((index + 1) << 8) + (requestCode & 0xff);
    }
}
