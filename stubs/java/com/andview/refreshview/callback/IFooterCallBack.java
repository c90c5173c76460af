/*
 * Stand-in for XRefreshView's footer callback (library not served): XRefreshView calls these as
 * the load-more footer moves through its states.
 */
package com.andview.refreshview.callback;

import com.andview.refreshview.XRefreshView;

public interface IFooterCallBack {
    /** Without auto load-more: the content reached its end or a pull-up begins; the footer may adjust itself and the view. */
    void callWhenNotAutoLoadMore(XRefreshView xRefreshView);

    /** Idle, ready for a pull-up. */
    void onStateReady();

    /** Loading more. */
    void onStateRefreshing();

    /** Pulled up past the footer height: releasing now loads more. */
    void onReleaseToLoadMore();

    /** Loading ended (stopLoadMore); the footer is hidden again afterwards. */
    void onStateFinish(boolean hideFooter);

    /** Nothing more to load (setLoadComplete(true)). */
    void onStateComplete();

    /** Show or hide the footer. */
    void show(boolean show);

    boolean isShowing();

    /** Height a pull-up must reach, and the height held while loading. */
    int getFooterHeight();
}
