/*
 * Stand-in for the NIM UIKit's OnlineStateContentProvider (the UIKit is not served): the text
 * shown for an account's online state (the stand-in never sets one).
 */
package com.netease.nim.uikit.plugin;

public interface OnlineStateContentProvider {
    String getSimpleDisplay(String account);

    String getDetailDisplay(String account);
}
