/*
 * Looks up the seven child views of a comment row by id: avatar, nickname, publish date, text and
 * three score labels. It assigns them to the row holder, so binding can fill them without repeated
 * findViewById calls. unbind nulls every field and drops the holder, and it may run only once.
 */
package cn.norrador.app.usercenter.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.norrador.app.xintian.R;

public class UserCommentAdapter$UserCommentViewHodler_ViewBinding implements Unbinder {
  private UserCommentAdapter.UserCommentViewHodler target;

  @UiThread
  public UserCommentAdapter$UserCommentViewHodler_ViewBinding(
      UserCommentAdapter.UserCommentViewHodler target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or the view has a different class, and names the
    // field in quotes. Because of this, the row layout must contain all seven ids.
    target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.iv_item_comment_avatar, "field 'mIvAvatar'", ImageView.class);
    target.mIvNickName = Utils.findRequiredViewAsType(source, R.id.iv_item_comment_nick_name, "field 'mIvNickName'", TextView.class);
    target.mTvPublishDate = Utils.findRequiredViewAsType(source, R.id.tv_item_comment_publish_date, "field 'mTvPublishDate'", TextView.class);
    target.mTvDescribe = Utils.findRequiredViewAsType(source, R.id.tv_item_comment_describe, "field 'mTvDescribe'", TextView.class);
    target.mTvAccurateScore = Utils.findRequiredViewAsType(source, R.id.tv_item_comment_accurate_score, "field 'mTvAccurateScore'", TextView.class);
    target.mTvSkillScore = Utils.findRequiredViewAsType(source, R.id.tv_item_comment_skill_score, "field 'mTvSkillScore'", TextView.class);
    target.mTvAttitudeScore = Utils.findRequiredViewAsType(source, R.id.tv_item_comment_attitude_score, "field 'mTvAttitudeScore'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserCommentAdapter.UserCommentViewHodler target = this.target;
    // After the first unbind, target is null, so a repeated call ends here with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are cleared in the same order they were bound.
    target.mIvAvatar = null;
    target.mIvNickName = null;
    target.mTvPublishDate = null;
    target.mTvDescribe = null;
    target.mTvAccurateScore = null;
    target.mTvSkillScore = null;
    target.mTvAttitudeScore = null;
  }
}
