/*
 * Connects the five @BindView fields of EarnestMoneyLayout to views found by id in the inflated
 * header, and clears them again on unbind.
 */
package cn.norrador.app.publish.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.norrador.app.view.ZhuxingView;
import cn.norrador.app.xintian.R;

public class EarnestMoneyLayout_ViewBinding implements Unbinder {
  private EarnestMoneyLayout target;

  @UiThread
  public EarnestMoneyLayout_ViewBinding(EarnestMoneyLayout target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from source or the view is not of the
    // given class; the quoted field name appears in that error.
    target.mIvCyjBiaoqing = Utils.findRequiredViewAsType(source, R.id.iv_yue_ta_cyj_biaoqing, "field 'mIvCyjBiaoqing'", ImageView.class);
    target.mCyjSelectorProgress = Utils.findRequiredViewAsType(source, R.id.pb_yue_ta_cyj_selector, "field 'mCyjSelectorProgress'", ZhuxingView.class);
    target.mTvOnInvitation = Utils.findRequiredViewAsType(source, R.id.tv_yue_ta_on_invitation, "field 'mTvOnInvitation'", TextView.class);
    target.mTvAttractSkillParty = Utils.findRequiredViewAsType(source, R.id.tv_yue_ta_attract_Skill_party, "field 'mTvAttractSkillParty'", TextView.class);
    target.mLlCyjSelectorGroup = Utils.findRequiredViewAsType(source, R.id.ll_cyj_selector_view_group, "field 'mLlCyjSelectorGroup'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EarnestMoneyLayout target = this.target;
    // A second unbind throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are nulled so the layout keeps no references to the header views.
    target.mIvCyjBiaoqing = null;
    target.mCyjSelectorProgress = null;
    target.mTvOnInvitation = null;
    target.mTvAttractSkillParty = null;
    target.mLlCyjSelectorGroup = null;
  }
}
