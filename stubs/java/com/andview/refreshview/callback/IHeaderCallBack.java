/*
 * Stand-in for XRefreshView's header callback (library not served): XRefreshView calls these as
 * the pull-down header moves through its states.
 */
package com.andview.refreshview.callback;

public interface IHeaderCallBack {
    /** Pulled less than the header height: releasing now does not refresh. */
    void onStateNormal();

    /** Pulled past the header height: releasing now refreshes. */
    void onStateReady();

    /** A refresh is running. */
    void onStateRefreshing();

    /** The refresh has ended (stopRefresh). */
    void onStateFinish(boolean success);

    /** The header moved: percent of its height shown, pixels shown, and the change in pixels. */
    void onHeaderMove(double headerMovePercent, int offsetY, int deltaY);

    /** Time (ms) of the last finished refresh. */
    void setRefreshTime(long lastRefreshTime);

    /** Pull-to-refresh was turned off. */
    void hide();

    /** Pull-to-refresh was turned on. */
    void show();

    /** Height a pull must reach to refresh, and the height held while refreshing. */
    int getHeaderHeight();
}
