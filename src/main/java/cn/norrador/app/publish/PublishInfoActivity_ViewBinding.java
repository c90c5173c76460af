/*
 * Binds five views of a PublishInfoActivity layout into the activity's fields when it is
 * constructed, and clears those fields again on unbind. The binder holds the activity until then.
 */
package cn.norrador.app.publish;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.norrador.app.xintian.R;

public class PublishInfoActivity_ViewBinding implements Unbinder {
  private PublishInfoActivity target;

  @UiThread
  public PublishInfoActivity_ViewBinding(PublishInfoActivity target, View source) {
    this.target = target;

    // Each lookup searches the source view tree for the id and casts the view to the given class.
    // The quoted field name only labels the error raised when the view is missing or has the wrong
    // type.
    target.ll_mainScroll = Utils.findRequiredViewAsType(source, R.id.publish_info_main_scroll_ll, "field 'll_mainScroll'", LinearLayout.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.publish_info_title_tv, "field 'tv_title'", TextView.class);
    target.tv_saveNeed = Utils.findRequiredViewAsType(source, R.id.publish_info_bottom_save_skill_tv, "field 'tv_saveNeed'", TextView.class);
    target.tv_protocolText = Utils.findRequiredViewAsType(source, R.id.publish_info_bottom_ye_protocol_text_tv, "field 'tv_protocolText'", TextView.class);
    target.tv_protocol = Utils.findRequiredViewAsType(source, R.id.publish_info_bottom_ye_protocol_tv, "field 'tv_protocol'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PublishInfoActivity target = this.target;
    // A second unbind finds target already null and throws, rather than silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_mainScroll = null;
    target.tv_title = null;
    target.tv_saveNeed = null;
    target.tv_protocolText = null;
    target.tv_protocol = null;
  }
}
