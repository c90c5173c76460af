/*
 * Finds the progress bar and text view of the comment list's load-more footer by id, and puts them
 * into the footer holder's fields. Unbinding nulls both fields and the stored holder.
 */
package cn.norrador.app.usercenter.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.norrador.app.xintian.R;

public class UserCommentAdapter$LoadMoreViewHodle_ViewBinding implements Unbinder {
  private UserCommentAdapter.LoadMoreViewHodle target;

  @UiThread
  public UserCommentAdapter$LoadMoreViewHodle_ViewBinding(UserCommentAdapter.LoadMoreViewHodle target,
      View source) {
    this.target = target;

    // Either lookup throws, naming the quoted field, if the id is absent or the view is not of the
    // requested class.
    target.mPbLoad = Utils.findRequiredViewAsType(source, R.id.pb_item_rc_load_more, "field 'mPbLoad'", ProgressBar.class);
    target.mtvLoad = Utils.findRequiredViewAsType(source, R.id.tv_item_rc_load_more, "field 'mtvLoad'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserCommentAdapter.LoadMoreViewHodle target = this.target;
    // Unbinding twice throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPbLoad = null;
    target.mtvLoad = null;
  }
}
