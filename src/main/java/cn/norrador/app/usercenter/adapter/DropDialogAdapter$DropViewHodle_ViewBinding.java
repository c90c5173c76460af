/*
 * Looks up the icon and text views of a drop-list row by resource id and stores them in the
 * holder's fields; unbind later clears those fields and detaches the holder.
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

public class DropDialogAdapter$DropViewHodle_ViewBinding implements Unbinder {
  private DropDialogAdapter.DropViewHodle target;

  @UiThread
  public DropDialogAdapter$DropViewHodle_ViewBinding(DropDialogAdapter.DropViewHodle target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the row or the view has another
    // type; the quoted field name goes into that error.
    target.mIvItemListIcon = Utils.findRequiredViewAsType(source, R.id.iv_item_list_icon, "field 'mIvItemListIcon'", ImageView.class);
    target.mTvItemListText = Utils.findRequiredViewAsType(source, R.id.tv_item_list_text, "field 'mTvItemListText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DropDialogAdapter.DropViewHodle target = this.target;
    // The first unbind nulls target, so a second call fails here instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvItemListIcon = null;
    target.mTvItemListText = null;
  }
}
