/*
 * A ButterKnife binding that looks up the dialog's three views in the inflated source, stores them
 * in its fields, and attaches a debounced click listener on the close icon that calls onClose.
 * unbind nulls those fields and removes the listener; it can run only once, and a second call
 * throws.
 */
package cn.norrador.app.publish.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.norrador.app.xintian.R;

public class PublishSuccessDialog_ViewBinding implements Unbinder {
    private PublishSuccessDialog target;

    /**
     * Kept so that unbind can detach the click listener.
     */
    private View closeView;

    @UiThread
    public PublishSuccessDialog_ViewBinding(PublishSuccessDialog target, View source) {
        this.target = target;

        View view;
        // Throws if the id is missing or the view has the wrong type, naming the field in the
        // message.
        target.mTvStatus = Utils.findRequiredViewAsType(source, R.id.tv_dailog_psh_success_title_skill, "field 'mTvStatus'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_dialog_psh_success_close, "field 'mIvClose' and method 'onClose'");
        target.mIvClose = Utils.castView(view, R.id.iv_dialog_psh_success_close, "field 'mIvClose'", ImageView.class);
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClose();
            }
        });
        target.mLlLogo = Utils.findRequiredViewAsType(source, R.id.ll_dialog_psh_success, "field 'mLlLogo'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PublishSuccessDialog target = this.target;
        // The target is cleared first, so a second unbind fails here instead of nulling fields
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvStatus = null;
        target.mIvClose = null;
        target.mLlLogo = null;

        closeView.setOnClickListener(null);
        closeView = null;
    }
}
