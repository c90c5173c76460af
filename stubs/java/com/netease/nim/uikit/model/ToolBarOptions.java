/*
 * Stand-in for the NIM UIKit's ToolBarOptions (the UIKit is not served): what UI.setToolBar puts
 * on the toolbar.
 */
package com.netease.nim.uikit.model;

public class ToolBarOptions {
    /** Title string resource (0 = none). */
    public int titleId = 0;
    /** Title text (wins over titleId). */
    public String titleString;
    public int logoId = 0;
    /** Navigation icon resource (0 = a back arrow). */
    public int navigateId = 0;
    public boolean isNeedNavigate = true;
}
