/*
 * Stand-in for the NIM UIKit's DropManager (the UIKit is not served): the state of the
 * drag-to-clear unread bubble (enabled, and its listener); destroy() drops it on logout.
 */
package com.netease.nim.uikit.common.ui.drop;

public class DropManager {

    public interface IDropListener {
        void onDropBegin();

        void onDropEnd();
    }

    private static final DropManager INSTANCE = new DropManager();

    private boolean enable;
    private IDropListener listener;

    public static DropManager getInstance() {
        return INSTANCE;
    }

    public void init(IDropListener listener) {
        this.listener = listener;
        this.enable = true;
    }

    public boolean isEnable() {
        return enable;
    }

    public IDropListener getDropListener() {
        return listener;
    }

    public void destroy() {
        listener = null;
        enable = false;
    }
}
