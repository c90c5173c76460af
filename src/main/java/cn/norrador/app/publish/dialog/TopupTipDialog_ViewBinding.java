/*
 * A ButterKnife binding that assigns the two text views of the top-up dialog and makes each one a
 * debounced button: top-up calls onTopup and cancel calls onTopupCancle. unbind nulls the fields,
 * detaches both listeners, and throws if called twice.
 */
package cn.norrador.app.publish.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.norrador.app.xintian.R;

public class TopupTipDialog_ViewBinding implements Unbinder {
    private TopupTipDialog target;

    /**
     * References kept so that unbind can remove each click listener.
     */
    private View topupView;
    private View cancleView;

    @UiThread
    public TopupTipDialog_ViewBinding(TopupTipDialog target, View source) {
        this.target = target;

        View view;
        // Throws if the view is missing; the message names both the field and the handler it
        // feeds.
        view = Utils.findRequiredView(source, R.id.tv_dialog_topup, "field 'mTvTopup' and method 'onTopup'");
        target.mTvTopup = Utils.castView(view, R.id.tv_dialog_topup, "field 'mTvTopup'", TextView.class);
        topupView = view;
        // The debouncing listener ignores clicks that arrive in quick succession, so one tap opens
        // the page once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTopup();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_dialog_topup_cancle, "field 'mTvCancle' and method 'onTopupCancle'");
        target.mTvCancle = Utils.castView(view, R.id.tv_dialog_topup_cancle, "field 'mTvCancle'", TextView.class);
        cancleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTopupCancle();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        TopupTipDialog target = this.target;
        // The target is cleared first, so a repeated unbind fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvTopup = null;
        target.mTvCancle = null;

        topupView.setOnClickListener(null);
        topupView = null;
        cancleView.setOnClickListener(null);
        cancleView = null;
    }
}
