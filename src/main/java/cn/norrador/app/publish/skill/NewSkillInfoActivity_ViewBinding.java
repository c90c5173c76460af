/*
 * Connects a NewSkillInfoActivity to its layout with ButterKnife. The constructor finds the title,
 * category name and attribute container in source and stores them in the activity's fields, and
 * unbind nulls them again. No listeners are attached here, so unbind only clears fields.
 * Construction must come first, and unbind may run only once.
 */
package cn.norrador.app.publish.skill;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.norrador.app.xintian.R;

public class NewSkillInfoActivity_ViewBinding implements Unbinder {
  private NewSkillInfoActivity target;

  @UiThread
  public NewSkillInfoActivity_ViewBinding(NewSkillInfoActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type; the
    // description string appears only in that message.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.skill_info_title_tv, "field 'tv_title'", TextView.class);
    target.tv_categoryName = Utils.findRequiredViewAsType(source, R.id.skill_info_category_name_tv, "field 'tv_categoryName'", TextView.class);
    target.ll_skillAttrInfo = Utils.findRequiredViewAsType(source, R.id.skill_info_attr_ll, "field 'll_skillAttrInfo'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewSkillInfoActivity target = this.target;
    // A second unbind throws here instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.tv_categoryName = null;
    target.ll_skillAttrInfo = null;
  }
}
