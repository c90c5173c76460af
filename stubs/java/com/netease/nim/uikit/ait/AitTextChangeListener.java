/*
 * Stand-in for the NIM UIKit's AitTextChangeListener (the UIKit is not served): the input box
 * that AitManager edits when a mention is inserted or removed.
 */
package com.netease.nim.uikit.ait;

public interface AitTextChangeListener {
    void onTextAdd(String content, int start, int length);

    void onTextDelete(int start, int length);
}
