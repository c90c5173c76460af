/*
 * Fills the view fields of InviteActivity by looking up each layout id inside the given root view,
 * and clears those fields again in unbind. The constructor must run on the UI thread after the
 * layout exists. unbind works only once: a second call finds target already null and throws. The
 * assignments and the nulling list must stay in step, or a field either stays unset or keeps a
 * view reference after unbind.
 */
package cn.norrador.app.publish.yueta;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.norrador.app.xintian.R;

public class InviteActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value marks the binding as cleared.
   */
  private InviteActivity target;

  @UiThread
  public InviteActivity_ViewBinding(InviteActivity target, View source) {
    this.target = target;

    // Each lookup passes the field name as its description, so a view that is missing or of the
    // wrong class makes ButterKnife report which field failed. The class argument fixes the cast.
    target.tv_userInfoAvatar = Utils.findRequiredViewAsType(source, R.id.invite_user_info_avatar_iv, "field 'tv_userInfoAvatar'", ImageView.class);
    target.tv_userInfoNickname = Utils.findRequiredViewAsType(source, R.id.invite_user_info_nickname_tv, "field 'tv_userInfoNickname'", TextView.class);
    target.tv_userInfoDistance = Utils.findRequiredViewAsType(source, R.id.invite_user_info_distance_tv, "field 'tv_userInfoDistance'", TextView.class);
    target.iv_userInfoSex = Utils.findRequiredViewAsType(source, R.id.invite_user_info_sex_iv, "field 'iv_userInfoSex'", ImageView.class);
    target.tv_userInfoAge = Utils.findRequiredViewAsType(source, R.id.invite_user_info_age_tv, "field 'tv_userInfoAge'", TextView.class);
    target.rl_userInfoSexAndAge = Utils.findRequiredViewAsType(source, R.id.invite_user_info_sex_and_age_rl, "field 'rl_userInfoSexAndAge'", RelativeLayout.class);
    target.tv_categoryName = Utils.findRequiredViewAsType(source, R.id.invite_category_name_tv, "field 'tv_categoryName'", TextView.class);
    target.rl_categorySelect = Utils.findRequiredViewAsType(source, R.id.invite_category_select_rl, "field 'rl_categorySelect'", RelativeLayout.class);
    target.ll_inviteAttr = Utils.findRequiredViewAsType(source, R.id.invite_attr_ll, "field 'll_inviteAttr'", LinearLayout.class);
    target.tv_bottomInvite = Utils.findRequiredViewAsType(source, R.id.invite_bottom_invite_tv, "field 'tv_bottomInvite'", TextView.class);
    target.tv_protocol = Utils.findRequiredViewAsType(source, R.id.invite_bottom_ye_protocol_tv, "field 'tv_protocol'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and the field is nulled before the views are cleared, so a
    // repeated unbind throws instead of running twice.
    InviteActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_userInfoAvatar = null;
    target.tv_userInfoNickname = null;
    target.tv_userInfoDistance = null;
    target.iv_userInfoSex = null;
    target.tv_userInfoAge = null;
    target.rl_userInfoSexAndAge = null;
    target.tv_categoryName = null;
    target.rl_categorySelect = null;
    target.ll_inviteAttr = null;
    target.tv_bottomInvite = null;
    target.tv_protocol = null;
  }
}
