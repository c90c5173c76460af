/*
 * Connects a NeedInfoActivity to its layout's views with ButterKnife. The constructor looks up the
 * back icon, the details container and the header title in source and stores them in the
 * activity's fields. A tap on the back icon calls onBack and then onClose, in that order. unbind
 * nulls those fields and detaches the listener, and it may run only once after construction.
 */
package cn.norrador.app.publish.require;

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

public class NeedInfoActivity_ViewBinding implements Unbinder {
  private NeedInfoActivity target;

  /**
   * Kept apart from target so unbind can still remove the click listener after the target
   * reference has been cleared.
   */
  private View backView;

  @UiThread
  public NeedInfoActivity_ViewBinding(final NeedInfoActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent from source; the description string only
    // appears in that error's message.
    view = Utils.findRequiredView(source, R.id.iv_skill_layout_back, "field 'mIvNeedBack', method 'onBack', and method 'onClose'");
    target.mIvNeedBack = Utils.castView(view, R.id.iv_skill_layout_back, "field 'mIvNeedBack'", ImageView.class);
    backView = view;
    // DebouncingOnClickListener ignores taps that arrive before the previous click has been
    // handled, so a double tap does not run the onBack/onClose pair twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBack();
        target.onClose();
      }
    });
    target.mLlNeedDetails = Utils.findRequiredViewAsType(source, R.id.ll_need_details, "field 'mLlNeedDetails'", LinearLayout.class);
    target.mTvNeedTitle = Utils.findRequiredViewAsType(source, R.id.tv_header_publish_title, "field 'mTvNeedTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NeedInfoActivity target = this.target;
    // A second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvNeedBack = null;
    target.mLlNeedDetails = null;
    target.mTvNeedTitle = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
