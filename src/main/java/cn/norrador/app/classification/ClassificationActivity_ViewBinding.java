/*
 * Binds the activity's list, refresh view and title row from the inflated layout by id, and clears
 * them again on unbind. The constructor fills the three fields, and unbind nulls both its own
 * target reference and those fields, so a second unbind throws IllegalStateException.
 */
package cn.norrador.app.classification;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.norrador.app.xintian.R;

import com.andview.refreshview.XRefreshView;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class ClassificationActivity_ViewBinding implements Unbinder {
  private ClassificationActivity target;

  @UiThread
  public ClassificationActivity_ViewBinding(ClassificationActivity target, View source) {
    this.target = target;

    // The quoted field name goes into the error raised when the id is missing or the view is of
    // another type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.classification_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.xRefreshView = Utils.findRequiredViewAsType(source, R.id.classification_refresh_view, "field 'xRefreshView'", XRefreshView.class);
    target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.classification_magic_indicator, "field 'magicIndicator'", MagicIndicator.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClassificationActivity target = this.target;
    // The target is cleared before the fields, so only the first call gets past this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.xRefreshView = null;
    target.magicIndicator = null;
  }
}
