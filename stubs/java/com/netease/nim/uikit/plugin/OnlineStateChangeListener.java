/*
 * Stand-in for the NIM UIKit's OnlineStateChangeListener (the UIKit is not served): told which
 * accounts changed their online state.
 */
package com.netease.nim.uikit.plugin;

import java.util.Set;

public interface OnlineStateChangeListener {
    void onlineStateChange(Set<String> accounts);
}
