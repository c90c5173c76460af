/*
 * A footer for an XRefreshView that shows the load-more state through a status text, a progress
 * bar and a finished icon. The library calls its callback methods as loading moves through its
 * states, and each method sets the text and which indicators are visible. show() collapses or
 * expands the footer by changing its layout height instead of its visibility, and footerVisible
 * records the current choice so that repeated calls do nothing.
 */
package cn.norrador.app.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.norrador.app.xintian.R;

import com.andview.refreshview.XRefreshView;

public class MyRefreshViewFooter extends LinearLayout implements com.andview.refreshview.callback.IFooterCallBack {

    private ViewGroup contentView;
    private TextView statusText;
    private ImageView okIcon;
    private ProgressBar progressBar;

    /**
     * Starts true, so the first show(true) returns without touching the layout params.
     */
    private boolean footerVisible = true;

    public MyRefreshViewFooter(Context context) {
        super(context);
        init(context);
    }

    public MyRefreshViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Inflating with this as the root attaches the layout to this view and returns this, so
        // contentView is the footer itself.
        contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.x_refresh_view_footer, this);
        progressBar = (ProgressBar) contentView.findViewById(R.id.xrefreshview_footer_progressbar);
        statusText = (TextView) contentView.findViewById(R.id.xrefreshview_footer_text);
        okIcon = (ImageView) contentView.findViewById(R.id.xrefreshview_footer_ok);
    }

    @Override
    public void callWhenNotAutoLoadMore(XRefreshView refreshView) {
        // Only a RecyclerView at child index 1 is handled, and any other setup is left unchanged.
        View child = refreshView.getChildAt(1);
        if (child == null || !(child instanceof RecyclerView))
            return;
        // The footer appears, and release-to-load-more is turned on, only when the library reports
        // that the list fills the screen.
        show(com.andview.refreshview.utils.Utils.isRecyclerViewFullscreen((RecyclerView) child));
        refreshView.enableReleaseToLoadMore(com.andview.refreshview.utils.Utils.isRecyclerViewFullscreen((RecyclerView) child));
    }

    @Override
    public void onStateReady() {
        okIcon.setVisibility(GONE);
        progressBar.setVisibility(GONE);
    }

    @Override
    public void onStateRefreshing() {
        statusText.setText(R.string.string_x_refresh_refreshing);
        progressBar.setVisibility(VISIBLE);
        okIcon.setVisibility(GONE);
        // Loading always forces the footer open, even if callWhenNotAutoLoadMore had collapsed it.
        show(true);
    }

    @Override
    public void onReleaseToLoadMore() {
        okIcon.setVisibility(GONE);
        progressBar.setVisibility(GONE);
    }

    @Override
    public void onStateFinish(boolean hideFooter) {
        statusText.setText(R.string.string_x_refresh_finish);
        okIcon.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
    }

    @Override
    public void onStateComplete() {
        statusText.setText(R.string.string_x_refresh_no_more_load);
        progressBar.setVisibility(GONE);
        okIcon.setVisibility(GONE);
    }

    @Override
    public void show(boolean visible) {
        if (visible == footerVisible) {
            return;
        }
        footerVisible = visible;
        // The cast requires the footer's parent to give it LinearLayout.LayoutParams, and it only
        // works after the footer has been attached to that parent.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        // Setting the height to 0 keeps the footer in the layout but takes no space, so
        // getFooterHeight reports 0 after the next measure.
        lp.height = visible ? LinearLayout.LayoutParams.WRAP_CONTENT : 0;
        contentView.setLayoutParams(lp);
    }

    @Override
    public boolean isShowing() {
        return footerVisible;
    }

    @Override
    public int getFooterHeight() {
        // This is the size from the last measure pass, so it is 0 before the first layout or while
        // the footer is collapsed.
        return getMeasuredHeight();
    }
}
