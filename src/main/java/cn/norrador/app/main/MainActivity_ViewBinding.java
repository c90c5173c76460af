/*
 * Wires MainActivity's tab bar and pager views to its fields, and sends clicks on the four tab
 * radio buttons and the publish view to onViewClicked. The constructor looks up each view under
 * source and stores it on the target. It also keeps a private reference to every view that gets a
 * click listener. unbind later clears both the target fields and those listeners. The constructor
 * runs once after the layout is in place, and unbind may run at most once after that.
 */
package cn.norrador.app.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.norrador.app.view.MainViewPager;
import cn.norrador.app.view.MyRadioButton;
import cn.norrador.app.xintian.R;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the binding as already cleared.
   */
  private MainActivity target;

  /**
   * Kept, like the other View fields below, only so unbind can detach the click listener set on it
   * here.
   */
  private View starRbView;

  private View messageRbView;

  private View orderRbView;

  private View userRbView;

  private View publishView;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an error naming this description string when the id is absent
    // under source, so a layout missing any of these ids breaks binding at once.
    view = Utils.findRequiredView(source, R.id.main_tab_bar_star_rb, "field 'starRb' and method 'onViewClicked'");
    target.starRb = Utils.castView(view, R.id.main_tab_bar_star_rb, "field 'starRb'", MyRadioButton.class);
    starRbView = view;
    // The debouncing listener drops a repeat click that arrives before the previous one has been
    // handled, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_tab_bar_message_rb, "field 'messageRb' and method 'onViewClicked'");
    target.messageRb = Utils.castView(view, R.id.main_tab_bar_message_rb, "field 'messageRb'", MyRadioButton.class);
    messageRbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_tab_bar_order_rb, "field 'orderRb' and method 'onViewClicked'");
    target.orderRb = Utils.castView(view, R.id.main_tab_bar_order_rb, "field 'orderRb'", MyRadioButton.class);
    orderRbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_tab_bar_user_rb, "field 'userRb' and method 'onViewClicked'");
    target.userRb = Utils.castView(view, R.id.main_tab_bar_user_rb, "field 'userRb'", MyRadioButton.class);
    userRbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The radio group and the views bound after publish get no click listener, so they need no
    // private field for unbinding.
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.main_tab_bar_rg, "field 'radioGroup'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.main_tab_bar_publish_view, "field 'publish' and method 'onViewClicked'");
    // publish is stored as a plain View with no cast, unlike the radio buttons above.
    target.publish = view;
    publishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.main_viewpager, "field 'viewpager'", MainViewPager.class);
    target.notificationNumLayout = Utils.findRequiredViewAsType(source, R.id.main_tab_bar_message_notification_num_layout, "field 'notificationNumLayout'", RelativeLayout.class);
    target.notificationNumText = Utils.findRequiredViewAsType(source, R.id.main_tab_bar_message_notification_num_text, "field 'notificationNumText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind call stops here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.starRb = null;
    target.messageRb = null;
    target.orderRb = null;
    target.userRb = null;
    target.radioGroup = null;
    target.publish = null;
    target.viewpager = null;
    target.notificationNumLayout = null;
    target.notificationNumText = null;

    // Listeners are removed as well as references, so the views no longer hold a callback into the
    // cleared activity.
    starRbView.setOnClickListener(null);
    starRbView = null;
    messageRbView.setOnClickListener(null);
    messageRbView = null;
    orderRbView.setOnClickListener(null);
    orderRbView = null;
    userRbView.setOnClickListener(null);
    userRbView = null;
    publishView.setOnClickListener(null);
    publishView = null;
  }
}
