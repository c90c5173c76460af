/*
 * Stand-in for the NIM UIKit's DropManager (the UIKit is not served): the drag-to-clear unread
 * bubble. Nothing is dragged in the stand-in, so init and destroy (on logout) keep nothing.
 */
package com.netease.nim.uikit.common.ui.drop;

public class DropManager {

    public interface IDropListener {
        void onDropBegin();

        void onDropEnd();
    }

    private static final DropManager INSTANCE = new DropManager();

    public static DropManager getInstance() {
        return INSTANCE;
    }

    public void init(IDropListener listener) {
    }

    public void destroy() {
    }
}
