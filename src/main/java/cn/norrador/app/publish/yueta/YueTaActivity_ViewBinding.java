/*
 * Fills the @BindView fields of YueTaActivity by finding each id inside the given root view, and
 * nulls them again in unbind. YueTaActivity calls ButterKnife.bind only in onNeedInfo, right after
 * setContentLayout, so every id here must exist in that layout or the lookup fails and onNeedInfo
 * stops. The header views that YueTaActivity fills by hand after inflating its ViewStub are left
 * out of this list. unbind may run only once.
 */
package cn.norrador.app.publish.yueta;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.norrador.app.publish.view.EarnestMoneyLayout;
import cn.norrador.app.view.ZhuxingView;
import cn.norrador.app.xintian.R;

public class YueTaActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value marks the binding as cleared.
   */
  private YueTaActivity target;

  @UiThread
  public YueTaActivity_ViewBinding(YueTaActivity target, View source) {
    this.target = target;

    // Each required lookup names its field, so a missing id or a view of another class is reported
    // against that field.
    target.mIvtBack = Utils.findRequiredViewAsType(source, R.id.iv_skill_layout_back, "field 'mIvtBack'", ImageView.class);
    target.mTvHeaderTitle = Utils.findRequiredViewAsType(source, R.id.tv_header_publish_title, "field 'mTvHeaderTitle'", TextView.class);
    target.mTvPublishSubmit = Utils.findRequiredViewAsType(source, R.id.tv_publish_submit, "field 'mTvPublishSubmit'", TextView.class);
    target.mTvMingtingProtocol = Utils.findRequiredViewAsType(source, R.id.tv_include_submit_mingding_user_protocol, "field 'mTvMingtingProtocol'", TextView.class);
    target.mIvCyjBiaoqing = Utils.findRequiredViewAsType(source, R.id.iv_yue_ta_cyj_biaoqing, "field 'mIvCyjBiaoqing'", ImageView.class);
    // The class argument fixes the cast: the view at pb_yue_ta_cyj_selector must be a ZhuxingView,
    // and the one at eml_yue_ta_cyj must be an EarnestMoneyLayout.
    target.mCyjSelectorProgress = Utils.findRequiredViewAsType(source, R.id.pb_yue_ta_cyj_selector, "field 'mCyjSelectorProgress'", ZhuxingView.class);
    target.mTvOnInvitation = Utils.findRequiredViewAsType(source, R.id.tv_yue_ta_on_invitation, "field 'mTvOnInvitation'", TextView.class);
    target.mTvAttractSkillParty = Utils.findRequiredViewAsType(source, R.id.tv_yue_ta_attract_Skill_party, "field 'mTvAttractSkillParty'", TextView.class);
    target.mLlCyjSelectorGroup = Utils.findRequiredViewAsType(source, R.id.ll_cyj_selector_view_group, "field 'mLlCyjSelectorGroup'", LinearLayout.class);
    target.mTvAppointmentContent = Utils.findRequiredViewAsType(source, R.id.tv_yue_ta_appointment_content, "field 'mTvAppointmentContent'", TextView.class);
    target.mTvServiceContent = Utils.findRequiredViewAsType(source, R.id.tv_yue_ta_service_content, "field 'mTvServiceContent'", TextView.class);
    target.mTvServiceCurrentSkill = Utils.findRequiredViewAsType(source, R.id.tv_yue_ta_service_current_skill, "field 'mTvServiceCurrentSkill'", TextView.class);
    target.mTvAppointmentTime = Utils.findRequiredViewAsType(source, R.id.tv_yue_ta_appointment_time, "field 'mTvAppointmentTime'", TextView.class);
    target.mTvAppointmentTimeSelect = Utils.findRequiredViewAsType(source, R.id.tv_yue_ta_appointment_time_select, "field 'mTvAppointmentTimeSelect'", TextView.class);
    target.mTvEarnestMoney = Utils.findRequiredViewAsType(source, R.id.tv_yue_ta_earnest_money, "field 'mTvEarnestMoney'", TextView.class);
    // YueTaActivity.submit and parseAttrs read mEarnestMoneyLayout, so it has to be bound before
    // either of them runs.
    target.mEarnestMoneyLayout = Utils.findRequiredViewAsType(source, R.id.eml_yue_ta_cyj, "field 'mEarnestMoneyLayout'", EarnestMoneyLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The field is read into a local and nulled first, so a second unbind throws
    // IllegalStateException instead of clearing twice.
    YueTaActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each bound field must be nulled here as well, or the activity keeps a reference to that view
    // after unbind.
    target.mIvtBack = null;
    target.mTvHeaderTitle = null;
    target.mTvPublishSubmit = null;
    target.mTvMingtingProtocol = null;
    target.mIvCyjBiaoqing = null;
    target.mCyjSelectorProgress = null;
    target.mTvOnInvitation = null;
    target.mTvAttractSkillParty = null;
    target.mLlCyjSelectorGroup = null;
    target.mTvAppointmentContent = null;
    target.mTvServiceContent = null;
    target.mTvServiceCurrentSkill = null;
    target.mTvAppointmentTime = null;
    target.mTvAppointmentTimeSelect = null;
    target.mTvEarnestMoney = null;
    target.mEarnestMoneyLayout = null;
  }
}
