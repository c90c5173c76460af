/*
 * Connects a SkillInfoActivity to its layout's views with ButterKnife. The constructor stores the
 * back icon, header title and details container in the activity's fields and makes a tap on the
 * back icon call onClose. unbind nulls those fields and detaches the listener; it must follow
 * construction and may run only once.
 */
package cn.norrador.app.publish.skill;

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

public class SkillInfoActivity_ViewBinding implements Unbinder {
  private SkillInfoActivity target;

  /**
   * Kept apart from target so unbind can still remove the listener after the target reference is
   * cleared.
   */
  private View backView;

  @UiThread
  public SkillInfoActivity_ViewBinding(final SkillInfoActivity target, View source) {
    this.target = target;

    View view;
    // Uses the same back-icon id as the need-info binding, but here only onClose is called.
    view = Utils.findRequiredView(source, R.id.iv_skill_layout_back, "field 'mIvBack' and method 'onClose'");
    target.mIvBack = Utils.castView(view, R.id.iv_skill_layout_back, "field 'mIvBack'", ImageView.class);
    backView = view;
    // DebouncingOnClickListener ignores taps that arrive before the previous click has been
    // handled, so a double tap does not call onClose twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClose();
      }
    });
    target.mTvHeaderTitle = Utils.findRequiredViewAsType(source, R.id.tv_header_publish_title, "field 'mTvHeaderTitle'", TextView.class);
    target.mLlDetails = Utils.findRequiredViewAsType(source, R.id.ll_details, "field 'mLlDetails'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SkillInfoActivity target = this.target;
    // A second unbind throws here instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvBack = null;
    target.mTvHeaderTitle = null;
    target.mLlDetails = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
