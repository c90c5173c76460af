/*
 * Fills the activity's two recycler views and its refresh view from the layout by id on
 * construction. On unbind it nulls those three fields, and a second unbind throws. The activity's
 * init methods use these fields after ButterKnife.bind returns.
 */
package cn.norrador.app.publish.category;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.norrador.app.xintian.R;

import com.andview.refreshview.XRefreshView;

public class SkillCategoryActivity_ViewBinding implements Unbinder {
  private SkillCategoryActivity target;

  @UiThread
  public SkillCategoryActivity_ViewBinding(SkillCategoryActivity target, View source) {
    this.target = target;

    // Each lookup throws if source has no such id or the view has another type, naming the field
    // in the message.
    target.categoryRecyclerView = Utils.findRequiredViewAsType(source, R.id.skill_category_category_recycler_view, "field 'categoryRecyclerView'", RecyclerView.class);
    target.skillRecyclerView = Utils.findRequiredViewAsType(source, R.id.skill_category_category_item_recycler_view, "field 'skillRecyclerView'", RecyclerView.class);
    target.xRefreshView = Utils.findRequiredViewAsType(source, R.id.skill_category_category_x_refresh_view, "field 'xRefreshView'", XRefreshView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SkillCategoryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.categoryRecyclerView = null;
    target.skillRecyclerView = null;
    target.xRefreshView = null;
  }
}
