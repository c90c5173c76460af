/*
 * Looks up the indicator pager by id when constructed and stores it in the activity's
 * needViewPager field. On unbind it nulls that field, and a second unbind throws.
 */
package cn.norrador.app.publish.category;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.norrador.app.view.IndicatorViewPager;
import cn.norrador.app.xintian.R;

public class NeedCategoryActivity_ViewBinding implements Unbinder {
  private NeedCategoryActivity target;

  @UiThread
  public NeedCategoryActivity_ViewBinding(NeedCategoryActivity target, View source) {
    this.target = target;

    // Throws if the layout has no such id or if the view is not an IndicatorViewPager.
    target.needViewPager = Utils.findRequiredViewAsType(source, R.id.need_category_indicator_view_pager, "field 'needViewPager'", IndicatorViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NeedCategoryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.needViewPager = null;
  }
}
