/*
 * Connects a SearchActivity to its inflated layout. The constructor fills 27 activity fields with
 * views looked up by resource id, each cast to its declared type. It also attaches a click
 * listener to 13 views, and every one of those listeners forwards to the activity's single
 * onViewClicked handler. The binder keeps its own reference to every clickable view so that unbind
 * can later detach those listeners, including for views the activity has no field for. The
 * expected order is one construction after the layout exists, then one unbind; a second unbind
 * throws.
 */
package cn.norrador.app.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.norrador.app.view.MyRadioButton;
import cn.norrador.app.view.MySearchView;
import cn.norrador.app.xintian.R;

import com.andview.refreshview.XRefreshView;

/**
 * Implements Unbinder, so whoever creates it keeps the instance and calls unbind once the
 * activity's views should be released.
 */
public class SearchActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields get filled. unbind sets it to null, and that null is how a second unbind
   * is detected.
   */
  private SearchActivity target;

  /**
   * Each of the thirteen View fields that follow holds a view that received a click listener. They
   * exist so unbind can clear those listeners; for ten of these views the activity keeps no field
   * at all.
   */
  private View searchSearchLayoutView;

  private View searchHistoryClearLayoutView;

  private View searchEditTextView;

  private View titleBackLayoutView;

  private View backLayoutView;

  private View sortTypeTabLayoutView;

  private View sortFilterBgLayoutView;

  private View conditionFilterTabLayoutView;

  private View conditionFilterBgLayoutView;

  private View serviceTypeTabLayoutView;

  private View serviceFilterBgLayoutView;

  private View conditionFilterResetLayoutView;

  private View conditionFilterConfirmLayoutView;

  /**
   * Must run on the UI thread after the layout holding every id below is in place under source. A
   * missing id makes findRequiredView throw, and a view of the wrong class makes the cast throw;
   * the quoted description names the field or method in the error message.
   */
  @UiThread
  public SearchActivity_ViewBinding(final SearchActivity target, View source) {
    this.target = target;

    View view;
    // One lookup serves two purposes: the cast result fills the activity field, and the same view
    // object is saved and given the listener.
    view = Utils.findRequiredView(source, R.id.search_search_layout, "field 'searchSearchLayout' and method 'onViewClicked'");
    target.searchSearchLayout = Utils.castView(view, R.id.search_search_layout, "field 'searchSearchLayout'", RelativeLayout.class);
    searchSearchLayoutView = view;
    // DebouncingOnClickListener drops a further click that arrives before the current one has been
    // handled in the same frame, so a fast double tap reaches onViewClicked once. Every listener
    // here forwards to that one method, which must tell the views apart by the id of v.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Views that need a field but no listener use findRequiredViewAsType, which does the lookup
    // and the type check in one call.
    target.searchTopLayout = Utils.findRequiredViewAsType(source, R.id.search_top_layout, "field 'searchTopLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.search_history_clear_layout, "field 'searchHistoryClearLayout' and method 'onViewClicked'");
    target.searchHistoryClearLayout = Utils.castView(view, R.id.search_history_clear_layout, "field 'searchHistoryClearLayout'", RelativeLayout.class);
    searchHistoryClearLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.searchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'searchView'", MySearchView.class);
    view = Utils.findRequiredView(source, R.id.search_search_edit_text, "field 'searchEditText' and method 'onViewClicked'");
    target.searchEditText = Utils.castView(view, R.id.search_search_edit_text, "field 'searchEditText'", EditText.class);
    searchEditTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.hotSearchRecyclerView = Utils.findRequiredViewAsType(source, R.id.search_hot_search_recycler_view, "field 'hotSearchRecyclerView'", RecyclerView.class);
    target.historySearchText = Utils.findRequiredViewAsType(source, R.id.search_history_search_text, "field 'historySearchText'", TextView.class);
    target.historySearchRecyclerView = Utils.findRequiredViewAsType(source, R.id.search_history_search_recycler_view, "field 'historySearchRecyclerView'", RecyclerView.class);
    target.searchResultLayout = Utils.findRequiredViewAsType(source, R.id.search_search_result_layout, "field 'searchResultLayout'", RelativeLayout.class);
    target.searchDataLayout = Utils.findRequiredViewAsType(source, R.id.search_search_data_layout, "field 'searchDataLayout'", RelativeLayout.class);
    target.searchResultRecyclerView = Utils.findRequiredViewAsType(source, R.id.search_search_result_recycler_view, "field 'searchResultRecyclerView'", RecyclerView.class);
    target.xRefreshView = Utils.findRequiredViewAsType(source, R.id.search_search_result_refresh_view, "field 'xRefreshView'", XRefreshView.class);
    target.conditionRecyclerView = Utils.findRequiredViewAsType(source, R.id.view_condition_filter_recycler_view, "field 'conditionRecyclerView'", RecyclerView.class);
    target.sortFilterLayout = Utils.findRequiredViewAsType(source, R.id.search_sort_filter_layout, "field 'sortFilterLayout'", RelativeLayout.class);
    target.conditionFilterLayout = Utils.findRequiredViewAsType(source, R.id.search_condition_filter_layout, "field 'conditionFilterLayout'", RelativeLayout.class);
    target.serviceFilterLayout = Utils.findRequiredViewAsType(source, R.id.search_service_filter_layout, "field 'serviceFilterLayout'", RelativeLayout.class);
    target.sortTypeLayout = Utils.findRequiredViewAsType(source, R.id.view_sort_filter_layout, "field 'sortTypeLayout'", LinearLayout.class);
    target.serviceTypeLayout = Utils.findRequiredViewAsType(source, R.id.view_service_filter_layout, "field 'serviceTypeLayout'", LinearLayout.class);
    target.sortTypeGoArrow = Utils.findRequiredViewAsType(source, R.id.view_filter_tab_sort_type_go_arrow_image, "field 'sortTypeGoArrow'", ImageView.class);
    target.conditionFilterGoArrow = Utils.findRequiredViewAsType(source, R.id.view_filter_tab_condition_filter_go_arrow_image, "field 'conditionFilterGoArrow'", ImageView.class);
    target.serviceTypeGoArrow = Utils.findRequiredViewAsType(source, R.id.view_filter_tab_service_type_go_arrow_image, "field 'serviceTypeGoArrow'", ImageView.class);
    target.sortFilterBtn = Utils.findRequiredViewAsType(source, R.id.view_filter_tab_sort_type_btn, "field 'sortFilterBtn'", MyRadioButton.class);
    target.conditionFilterBtn = Utils.findRequiredViewAsType(source, R.id.view_filter_tab_condition_filter_btn, "field 'conditionFilterBtn'", MyRadioButton.class);
    target.serviceFilterBtn = Utils.findRequiredViewAsType(source, R.id.view_filter_tab_service_type_btn, "field 'serviceFilterBtn'", MyRadioButton.class);
    target.searchTitleLayout = Utils.findRequiredViewAsType(source, R.id.search_title_layout, "field 'searchTitleLayout'", RelativeLayout.class);
    target.searchTitle = Utils.findRequiredViewAsType(source, R.id.search_title_text, "field 'searchTitle'", TextView.class);
    target.searchHistoryLayout = Utils.findRequiredViewAsType(source, R.id.search_history_layout, "field 'searchHistoryLayout'", RelativeLayout.class);
    // From here on the views only get a listener and no activity field, so the description
    // mentions only the method. The saved reference is the only handle unbind has on these views.
    view = Utils.findRequiredView(source, R.id.search_title_back_layout, "method 'onViewClicked'");
    titleBackLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.search_back_layout, "method 'onViewClicked'");
    backLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The tab layouts and their matching background layouts (sort, condition, service) each get
    // their own listener, so onViewClicked receives a distinct view for a tab tap and for a
    // background tap.
    view = Utils.findRequiredView(source, R.id.view_filter_tab_sort_type_layout, "method 'onViewClicked'");
    sortTypeTabLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_sort_filter_bg_layout, "method 'onViewClicked'");
    sortFilterBgLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_filter_tab_condition_filter_layout, "method 'onViewClicked'");
    conditionFilterTabLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_condition_filter_bg_layout, "method 'onViewClicked'");
    conditionFilterBgLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_filter_tab_service_type_layout, "method 'onViewClicked'");
    serviceTypeTabLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_service_filter_bg_layout, "method 'onViewClicked'");
    serviceFilterBgLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Reset and confirm of the condition filter are bound last; like the others, they differ only
    // in the view passed to onViewClicked.
    view = Utils.findRequiredView(source, R.id.view_condition_filter_reset_layout, "method 'onViewClicked'");
    conditionFilterResetLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_condition_filter_confirm_layout, "method 'onViewClicked'");
    conditionFilterConfirmLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchActivity target = this.target;
    // A second call finds target already null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the loop below so the guard above trips on a repeat call even if a later step
    // in this method fails.
    this.target = null;

    // Nulling the 27 fields lets the activity drop its view references. Activity code that runs
    // after unbind will find null in these fields.
    target.searchSearchLayout = null;
    target.searchTopLayout = null;
    target.searchHistoryClearLayout = null;
    target.searchView = null;
    target.searchEditText = null;
    target.hotSearchRecyclerView = null;
    target.historySearchText = null;
    target.historySearchRecyclerView = null;
    target.searchResultLayout = null;
    target.searchDataLayout = null;
    target.searchResultRecyclerView = null;
    target.xRefreshView = null;
    target.conditionRecyclerView = null;
    target.sortFilterLayout = null;
    target.conditionFilterLayout = null;
    target.serviceFilterLayout = null;
    target.sortTypeLayout = null;
    target.serviceTypeLayout = null;
    target.sortTypeGoArrow = null;
    target.conditionFilterGoArrow = null;
    target.serviceTypeGoArrow = null;
    target.sortFilterBtn = null;
    target.conditionFilterBtn = null;
    target.serviceFilterBtn = null;
    target.searchTitleLayout = null;
    target.searchTitle = null;
    target.searchHistoryLayout = null;

    // Each listener captured the activity, so detaching it removes the view's path back to the
    // activity; the saved field is then nulled too. These calls rely on the constructor having
    // completed, because the constructor is what set all thirteen fields.
    searchSearchLayoutView.setOnClickListener(null);
    searchSearchLayoutView = null;
    searchHistoryClearLayoutView.setOnClickListener(null);
    searchHistoryClearLayoutView = null;
    searchEditTextView.setOnClickListener(null);
    searchEditTextView = null;
    titleBackLayoutView.setOnClickListener(null);
    titleBackLayoutView = null;
    backLayoutView.setOnClickListener(null);
    backLayoutView = null;
    sortTypeTabLayoutView.setOnClickListener(null);
    sortTypeTabLayoutView = null;
    sortFilterBgLayoutView.setOnClickListener(null);
    sortFilterBgLayoutView = null;
    conditionFilterTabLayoutView.setOnClickListener(null);
    conditionFilterTabLayoutView = null;
    conditionFilterBgLayoutView.setOnClickListener(null);
    conditionFilterBgLayoutView = null;
    serviceTypeTabLayoutView.setOnClickListener(null);
    serviceTypeTabLayoutView = null;
    serviceFilterBgLayoutView.setOnClickListener(null);
    serviceFilterBgLayoutView = null;
    conditionFilterResetLayoutView.setOnClickListener(null);
    conditionFilterResetLayoutView = null;
    conditionFilterConfirmLayoutView.setOnClickListener(null);
    conditionFilterConfirmLayoutView = null;
  }
}
