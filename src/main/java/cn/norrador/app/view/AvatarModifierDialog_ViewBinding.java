/*
 * Connects an AvatarModifierDialog to its inflated layout. It fills the dialog's view fields,
 * sends each of three views' clicks to the matching handler method, and keeps those three views so
 * that unbind can detach their listeners later. unbind clears every field it set and may run only
 * once.
 */
package cn.norrador.app.view;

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
     * Becomes null once unbind has run, and unbind checks for that to detect a second call.
     */
    private AvatarModifierDialog target;

    /**
     * These three views are kept only so that unbind can remove their click listeners.
     */
    private View closeView;
    private View modifierView;
    private View publishView;

    @UiThread
    public AvatarModifierDialog_ViewBinding(final AvatarModifierDialog target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails at once if the layout has no view with this id, and the
        // description text is used in the error message.
        view = Utils.findRequiredView(source, R.id.tv_scroll_notice_close, "field 'mTvClose' and method 'onClose'");
        target.mTvClose = Utils.castView(view, R.id.tv_scroll_notice_close, "field 'mTvClose'", TextView.class);
        closeView = view;
        // DebouncingOnClickListener filters out rapid repeated clicks, so a double tap cannot
        // start the next screen twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClose();
            }
        });
        // The icon and the container are only looked up and cast, because no handler is bound to
        // them.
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
        // A second call throws instead of doing nothing, which exposes code that unbinds twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvClose = null;
        target.mTvIcon = null;
        target.mTvModifier = null;
        target.mTvPublish = null;
        target.mLinearLayout = null;

        // Removing the listeners also drops their references to the dialog, so the views no longer
        // hold on to it.
        closeView.setOnClickListener(null);
        closeView = null;
        modifierView.setOnClickListener(null);
        modifierView = null;
        publishView.setOnClickListener(null);
        publishView = null;
    }

}
