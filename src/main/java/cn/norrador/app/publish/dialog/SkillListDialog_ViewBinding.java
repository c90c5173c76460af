/*
 * A ButterKnife binding that assigns four views of the skill dialog from the inflated source. No
 * click listeners are attached, so unbind only nulls the fields, and it throws if called a second
 * time.
 */
package cn.norrador.app.publish.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.norrador.app.xintian.R;

import com.bigkoo.pickerview.lib.WheelView;

public class SkillListDialog_ViewBinding implements Unbinder {
    private SkillListDialog target;

    @UiThread
    public SkillListDialog_ViewBinding(SkillListDialog target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent or the view is of another type, naming the field.
        target.mTvCancel = Utils.findRequiredViewAsType(source, R.id.tv_dialog_skill_cancel, "field 'mTvCancel'", TextView.class);
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_dialog_skill_title, "field 'mTvTitle'", TextView.class);
        target.mTvConfirm = Utils.findRequiredViewAsType(source, R.id.tv_dialog_skill_confirm, "field 'mTvConfirm'", TextView.class);
        target.mWvSkill = Utils.findRequiredViewAsType(source, R.id.wv_dialog_skill, "field 'mWvSkill'", WheelView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SkillListDialog target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvCancel = null;
        target.mTvTitle = null;
        target.mTvConfirm = null;
        target.mWvSkill = null;

    }
}
