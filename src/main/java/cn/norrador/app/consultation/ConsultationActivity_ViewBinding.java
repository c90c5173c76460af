/*
 * Connects ConsultationActivity's annotated view fields and its start-button click to the views of
 * a layout, and undoes that connection. The constructor looks up each required view by id in the
 * source view, casts it to the field's type and assigns it to the target. It then wraps the start
 * button's click in a debouncing listener that forwards to onViewClicked. unbind can succeed only
 * once; it drops the target, nulls the bound fields and removes the click listener.
 */
package cn.norrador.app.consultation;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.norrador.app.xintian.R;

public class ConsultationActivity_ViewBinding implements Unbinder {
  private ConsultationActivity target;

  /**
   * Kept only so that unbind can remove its click listener.
   */
  private View startButton;

  @UiThread
  public ConsultationActivity_ViewBinding(ConsultationActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type; the
    // quoted text names the field in that error.
    target.title = Utils.findRequiredViewAsType(source, R.id.consultation_title_text, "field 'title'", TextView.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.consultation_avatar_image, "field 'avatar'", ImageView.class);
    target.nickname = Utils.findRequiredViewAsType(source, R.id.consultation_nickname_text, "field 'nickname'", TextView.class);
    target.sex = Utils.findRequiredViewAsType(source, R.id.consultation_sex_image, "field 'sex'", ImageView.class);
    target.age = Utils.findRequiredViewAsType(source, R.id.consultation_age_text, "field 'age'", TextView.class);
    target.serviceName = Utils.findRequiredViewAsType(source, R.id.consultation_service_name_text, "field 'serviceName'", TextView.class);
    target.consultationCharge = Utils.findRequiredViewAsType(source, R.id.consultation_consultation_charge_text, "field 'consultationCharge'", TextView.class);
    target.consultationMinuteEdit = Utils.findRequiredViewAsType(source, R.id.consultation_minute_edit, "field 'consultationMinuteEdit'", EditText.class);
    target.consultationMinuteHint = Utils.findRequiredViewAsType(source, R.id.consultation_minute, "field 'consultationMinuteHint'", TextView.class);
    target.sexAndAgeLayout = Utils.findRequiredViewAsType(source, R.id.consultation_sex_and_age_layout, "field 'sexAndAgeLayout'", RelativeLayout.class);
    target.consultationNeedPrice = Utils.findRequiredViewAsType(source, R.id.consultation_need_price, "field 'consultationNeedPrice'", TextView.class);
    target.accountBalance = Utils.findRequiredViewAsType(source, R.id.consultation_account_balance, "field 'accountBalance'", TextView.class);
    target.expectedCharge = Utils.findRequiredViewAsType(source, R.id.consultation_expected_charge, "field 'expectedCharge'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.consultation_start_btn, "method 'onViewClicked'");
    startButton = view;
    // The debouncing listener collapses rapid repeated taps into a single call to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    ConsultationActivity target = this.target;
    // A second call fails here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.avatar = null;
    target.nickname = null;
    target.sex = null;
    target.age = null;
    target.serviceName = null;
    target.consultationCharge = null;
    target.consultationMinuteEdit = null;
    target.consultationMinuteHint = null;
    target.sexAndAgeLayout = null;
    target.consultationNeedPrice = null;
    target.accountBalance = null;
    target.expectedCharge = null;

    // Clearing the listener drops its reference to the activity held through target.
    startButton.setOnClickListener(null);
    startButton = null;
  }
}
