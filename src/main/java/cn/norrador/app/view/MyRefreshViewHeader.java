/*
 * Builds a pull-to-refresh header from an inflated layout and updates its arrow, progress bar,
 * done image and hint text as the IHeaderCallBack state callbacks arrive. One arrow animation
 * flips the arrow up when the header is ready to refresh, and another snaps it back down in the
 * normal state. The refreshing state swaps the arrow for the progress bar, and the finish state
 * shows the done image with a success or failure hint. The refresh time and move callbacks do
 * nothing.
 */
package cn.norrador.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.andview.refreshview.callback.IHeaderCallBack;

import cn.norrador.app.xintian.R;

/**
 * 类：自定义下拉刷新 控件
 */
public class MyRefreshViewHeader extends LinearLayout implements IHeaderCallBack {
    private ImageView arrowImage;
    private ProgressBar progressBar;
    private TextView hintText;

    private Animation rotateUpAnimation;
    private Animation rotateDownAnimation;

    private View headerLayout;
    private ViewGroup rootView;
    private ImageView okImage;

    public MyRefreshViewHeader(Context context) {
        super(context);
        initView(context);
    }

    public MyRefreshViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the XML-inflation constructor gives the header a white background; the code-only
        // constructor leaves the default background.
        setBackgroundColor(context.getResources().getColor(R.color.white));
        initView(context);
    }

    /**
     * colorId is a color resource id applied to both the root and inner header layout; the text is
     * forced to white and both images switch to alternate drawables, so this suits dark
     * backgrounds. Views must already be inflated, which both constructors guarantee.
     */
    public void setViewGroupBackgroundColor(int colorId) {
        rootView.setBackgroundColor(getResources().getColor(colorId));
        headerLayout.setBackgroundColor(getResources().getColor(colorId));
        hintText.setTextColor(getResources().getColor(R.color.white));
        arrowImage.setImageResource(R.drawable.x_refresh_view_arrow);
        okImage.setImageResource(R.drawable.x_refresh_view_ok);
    }

    /** init refresh header view */
    private void initView(Context context) {
        // Passing this as the parent attaches the layout to the header and returns this, so
        // rootView is the header itself rather than the layout's own root.
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(
                R.layout.x_refresh_view_header, this
        );
        headerLayout = rootView.findViewById(R.id.x_refresh_view_header_layout);
        arrowImage = (ImageView) rootView.findViewById(R.id.xrefreshview_header_arrow);
        okImage = (ImageView) rootView.findViewById(R.id.xrefreshview_header_ok);
        hintText = (TextView) rootView.findViewById(R.id.xrefreshview_header_hint_text);
        progressBar = (ProgressBar) rootView.findViewById(R.id.xrefreshview_header_progressbar);

        // Turns the arrow from 0 to -180 degrees about its own centre; setFillAfter keeps it
        // pointing up after the 180 ms run ends instead of reverting.
        rotateUpAnimation = new RotateAnimation(
                0.0f, -180.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        );
        rotateUpAnimation.setDuration(180);
        rotateUpAnimation.setFillAfter(true);

        rotateDownAnimation = new RotateAnimation(
                -180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        );
        // A zero duration makes the return to the pointing-down position instant, while fillAfter
        // holds it there.
        rotateDownAnimation.setDuration(0);
        rotateDownAnimation.setFillAfter(true);
    }


    @Override
    public void hide() {
        setVisibility(GONE);
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    public void setRefreshTime(long lastRefreshTime) {
    }

    @Override
    public void onStateNormal() {
        progressBar.setVisibility(GONE);
        arrowImage.setVisibility(VISIBLE);
        okImage.setVisibility(GONE);
        arrowImage.startAnimation(rotateDownAnimation);
        hintText.setText(R.string.string_x_refresh_normal);
    }

    @Override
    public void onStateReady() {
        progressBar.setVisibility(GONE);
        okImage.setVisibility(GONE);
        arrowImage.setVisibility(VISIBLE);
        // Dropping the held transform from the previous animation first ensures the up-rotation
        // restarts from 0 degrees.
        arrowImage.clearAnimation();
        arrowImage.startAnimation(rotateUpAnimation);
        hintText.setText(R.string.string_x_refresh_ready);
    }

    @Override
    public void onStateRefreshing() {
        // Clearing the kept rotation means the arrow is not left flipped while hidden;
        // onStateNormal restarts it from the up position.
        arrowImage.clearAnimation();
        arrowImage.setVisibility(GONE);
        okImage.setVisibility(GONE);
        progressBar.setVisibility(VISIBLE);
        hintText.setText(R.string.string_x_refresh_refreshing);
    }

    @Override
    public void onStateFinish(boolean success) {
        arrowImage.setVisibility(GONE);
        // The done image appears on both success and failure; only the hint text tells them apart.
        okImage.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        hintText.setText(success ? R.string.string_x_refresh_finish : R.string.string_x_refresh_failed);
    }

    @Override
    public void onHeaderMove(double v, int i, int i2) {

    }

    @Override
    public int getHeaderHeight() {
        // Returns 0 until the header has been measured at least once.
        return getMeasuredHeight();
    }
}
