/*
 * Binds the views of the TogetherActivity layout to the activity's fields and connects the meeting
 * button's clicks to onViewClicked. The constructor does all the lookups and wiring. unbind later
 * nulls every bound field and removes the click listener, and it may run only once.
 */
package cn.norrador.app.together;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.norrador.app.view.swipecard.SwipeFlingAdapterView;
import cn.norrador.app.xintian.R;

public class TogetherActivity_ViewBinding implements Unbinder {
  private TogetherActivity target;

  /**
   * Kept so that unbind can detach the click listener from the same view.
   */
  private View goToMeetingView;

  @UiThread
  public TogetherActivity_ViewBinding(final TogetherActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with the quoted description when the id is missing or the view
    // has the wrong type.
    target.swipeView = Utils.findRequiredViewAsType(source, R.id.together_swipe_view, "field 'swipeView'", SwipeFlingAdapterView.class);
    // The meeting button is looked up once and used both as the togetherBtn field and as the click
    // source.
    view = Utils.findRequiredView(source, R.id.together_go_to_meeting, "field 'togetherBtn' and method 'onViewClicked'");
    target.togetherBtn = Utils.castView(view, R.id.together_go_to_meeting, "field 'togetherBtn'", RelativeLayout.class);
    goToMeetingView = view;
    // DebouncingOnClickListener drops a click that arrives too soon after the previous one, so a
    // double tap does not open PublishInfoActivity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.swipeSelectedView = Utils.findRequiredViewAsType(source, R.id.together_swipe_selected_view, "field 'swipeSelectedView'", LinearLayout.class);
    target.swipeSelectedNumText = Utils.findRequiredViewAsType(source, R.id.together_swipe_selected_num, "field 'swipeSelectedNumText'", TextView.class);
    target.avatarImage = Utils.findRequiredViewAsType(source, R.id.together_swipe_search_avatar_image, "field 'avatarImage'", ImageView.class);
    target.swipeSearchView = Utils.findRequiredViewAsType(source, R.id.together_swipe_search_view, "field 'swipeSearchView'", RelativeLayout.class);
    target.swipeSearchTipText = Utils.findRequiredViewAsType(source, R.id.together_swipe_search_tip_text, "field 'swipeSearchTipText'", TextView.class);
    target.goToMeetingLayout = Utils.findRequiredViewAsType(source, R.id.together_go_to_meeting_layout, "field 'goToMeetingLayout'", RelativeLayout.class);
    target.categoryText = Utils.findRequiredViewAsType(source, R.id.together_swipe_search_category_text, "field 'categoryText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TogetherActivity target = this.target;
    // A second unbind throws, because target has already been nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeView = null;
    target.togetherBtn = null;
    target.swipeSelectedView = null;
    target.swipeSelectedNumText = null;
    target.avatarImage = null;
    target.swipeSearchView = null;
    target.swipeSearchTipText = null;
    target.goToMeetingLayout = null;
    target.categoryText = null;

    // The listener is removed so the view no longer refers back to the activity through this
    // binding.
    goToMeetingView.setOnClickListener(null);
    goToMeetingView = null;
  }
}
