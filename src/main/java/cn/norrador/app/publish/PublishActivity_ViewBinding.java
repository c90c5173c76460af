/*
 * Connects PublishActivity's five annotated view fields to the views with matching ids in a given
 * view tree, and clears them again on unbind. Each lookup is required, so a missing id or a view
 * of the wrong type fails at binding time with a message naming the field.
 */
package cn.norrador.app.publish;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.norrador.app.xintian.R;

public class PublishActivity_ViewBinding implements Unbinder {
  private PublishActivity activity;

  @UiThread
  public PublishActivity_ViewBinding(PublishActivity activity, View view) {
    this.activity = activity;
    activity.underLineItem = Utils.findRequiredViewAsType(view, R.id.publish_under_line_item, "field 'underLineItem'", RecyclerView.class);
    activity.onLineItem = Utils.findRequiredViewAsType(view, R.id.publish_on_line_item, "field 'onLineItem'", RecyclerView.class);
    activity.tv_underLineCategoryName = Utils.findRequiredViewAsType(view, R.id.publish_under_line_category_name, "field 'tv_underLineCategoryName'", TextView.class);
    activity.tv_onLineCategoryName = Utils.findRequiredViewAsType(view, R.id.publish_on_line_category_name, "field 'tv_onLineCategoryName'", TextView.class);
    activity.tv_title = Utils.findRequiredViewAsType(view, R.id.publish_title, "field 'tv_title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PublishActivity activity = this.activity;
    // A second unbind throws, because the activity reference has already been cleared.
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference first makes unbind work only once and lets go of the activity.
    this.activity = null;

    // Nulling the fields stops the activity from holding on to its views after unbind.
    activity.underLineItem = null;
    activity.onLineItem = null;
    activity.tv_underLineCategoryName = null;
    activity.tv_onLineCategoryName = null;
    activity.tv_title = null;
  }
}
