/*
 * Carries out the ButterKnife bindings declared on AvatarModifierDialog. It finds each annotated
 * view in the inflated source, stores it in the dialog's field, and attaches click listeners that
 * call onClose, modifierAvatar and continuePublish. The three clickable views are also kept here
 * so unbind can detach their listeners. The constructor runs on the UI thread with a source view
 * that must contain every id; unbind may run once, and a second call throws IllegalStateException.
 */
package cn.norrador.app.skillsList;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.norrador.app.xintian.R;

public class AvatarModifierDialog_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which also makes it the marker that the bindings were cleared.
     */
    private AvatarModifierDialog target;
    private View closeView;
    private View modifierView;
    private View publishView;

    @UiThread
    public AvatarModifierDialog_ViewBinding(final AvatarModifierDialog target, View source) {
        this.target = target;

        View view;
        // The view is required because both a field and a click method depend on it; the text
        // names them for the failure message when the id is absent.
        view = Utils.findRequiredView(source, R.id.tv_scroll_notice_close, "field 'mTvClose' and method 'onClose'");
        target.mTvClose = Utils.castView(view, R.id.tv_scroll_notice_close, "field 'mTvClose'", TextView.class);
        closeView = view;
        // DebouncingOnClickListener drops a click that arrives right after another one, so a
        // double tap does not run the action twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClose();
            }
        });
        // Views with no click method are only cast and stored, so nothing for them is kept for
        // unbind.
        target.mTvIcon = Utils.findRequiredViewAsType(source, R.id.tv_dialog_avatar_icon, "field 'mTvIcon'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.tv_dialog_avatar_modifier, "field 'mTvModifier' and method 'modifierAvatar'");
        target.mTvModifier = Utils.castView(view, R.id.tv_dialog_avatar_modifier, "field 'mTvModifier'", TextView.class);
        modifierView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.modifierAvatar();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_dialog_avatar_publish, "field 'mTvPublish' and method 'continuePublish'");
        target.mTvPublish = Utils.castView(view, R.id.tv_dialog_avatar_publish, "field 'mTvPublish'", TextView.class);
        publishView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.continuePublish();
            }
        });
        target.mLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_dialog_avatar_lll, "field 'mLinearLayout'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
    AvatarModifierDialog target = this.target;
        // Checked first so a second unbind fails before it reaches the view fields, which are
        // already null.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields lets the dialog drop its references to the views.
        target.mTvClose = null;
        target.mTvIcon = null;
        target.mTvModifier = null;
        target.mTvPublish = null;
        target.mLinearLayout = null;

        // Each listener holds the dialog as its target, so it is removed together with the stored
        // view.
        closeView.setOnClickListener(null);
        closeView = null;
        modifierView.setOnClickListener(null);
        modifierView = null;
        publishView.setOnClickListener(null);
        publishView = null;
    }


}
