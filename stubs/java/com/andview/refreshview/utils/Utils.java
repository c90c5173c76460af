/*
 * Stand-in for XRefreshView's Utils (library not served): only the RecyclerView check the
 * project's footer uses.
 */
package com.andview.refreshview.utils;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class Utils {

    /** True when the RecyclerView's items fill it, i.e. it can scroll or its last item reaches its bottom edge. */
    public static boolean isRecyclerViewFullscreen(RecyclerView recyclerView) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter == null || adapter.getItemCount() == 0 || recyclerView.getChildCount() == 0) {
            return false;
        }
        if (recyclerView.canScrollVertically(1) || recyclerView.canScrollVertically(-1)) {
            return true;
        }
        View first = recyclerView.getChildAt(0);
        View last = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        boolean allShown = lm == null || recyclerView.getChildCount() >= lm.getItemCount();
        return !allShown || (first.getTop() <= recyclerView.getPaddingTop()
                && last.getBottom() >= recyclerView.getHeight() - recyclerView.getPaddingBottom());
    }
}
