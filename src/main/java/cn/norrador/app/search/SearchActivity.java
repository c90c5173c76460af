/*
 * Runs a service search screen with two panes: a keyword box above hot and history chips, and a
 * paged result list under three drop-down filter panels (sort order, conditions and service type).
 * Each trigger (a submitted query, a chip tap, a filter choice or a pull-down) writes into the
 * shared requestParams map, sets isRefreshing or isLoadingMore, and asks ServiceSearchPresenter to
 * load. Results arrive later as bus events, and onEvent routes them to handlers that replace or
 * extend resultList according to those flags. Search history is kept in preferences as one
 * comma-joined string, most recent first, with at most ten entries. When launched with a category
 * id, the screen hides the search bar and loads that category at once, with nearby mode off.
 */
package cn.norrador.app.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.norrador.app.main.model.bean.UserServiceBaseBean;
import cn.norrador.app.main.model.bean.UserServiceBean12;
import cn.norrador.app.main.model.bean.UserServiceBean22;
import cn.norrador.app.main.model.bean.UserServiceBean32;
import cn.norrador.app.main.model.bean.UserServiceBean42;
import cn.norrador.app.main.model.bean.UserServiceBean52;
import cn.norrador.app.mvp.presenter.BasePresenter;
import cn.norrador.app.mvp.view.impl.base.CompatStatusBarActivity;
import cn.norrador.app.search.model.ServiceSearchPresenter;
import cn.norrador.app.search.model.bean.FilterConditionBean;
import cn.norrador.app.util.ActivityStack;
import cn.norrador.app.util.DimenUtil;
import cn.norrador.app.util.ListUtil;
import cn.norrador.app.util.PreferenceUtil;
import cn.norrador.app.util.StatusBarDarkMode;
import cn.norrador.app.view.ListDialog;
import cn.norrador.app.view.MyRadioButton;
import cn.norrador.app.view.MyRefreshViewFooter;
import cn.norrador.app.view.MyRefreshViewHeader;
import cn.norrador.app.view.MySearchView;
import cn.norrador.app.xintian.R;

import com.andview.refreshview.XRefreshView;
import com.bumptech.glide.Glide;
import com.mcxtzhang.commonadapter.rv.CommonAdapter;
import com.mcxtzhang.commonadapter.rv.ViewHolder;
import com.mcxtzhang.commonadapter.rv.mul.IMulTypeHelper;
import com.netease.nim.uikit.event.Event;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchActivity extends CompatStatusBarActivity {

    @BindView(R.id.search_title_layout)
    RelativeLayout searchTitleLayout;

    @BindView(R.id.search_title_text)
    TextView searchTitle;

    @BindView(R.id.search_top_layout)
    RelativeLayout searchTopLayout;

    @BindView(R.id.search_search_layout)
    RelativeLayout searchSearchLayout;

    @BindView(R.id.search_search_edit_text)
    EditText searchEditText;

    @BindView(R.id.search_history_clear_layout)
    RelativeLayout searchHistoryClearLayout;

    @BindView(R.id.search_history_layout)
    RelativeLayout searchHistoryLayout;

    @BindView(R.id.search_history_search_text)
    TextView historySearchText;

    @BindView(R.id.search_history_search_recycler_view)
    RecyclerView historySearchRecyclerView;

    @BindView(R.id.search_hot_search_recycler_view)
    RecyclerView hotSearchRecyclerView;

    @BindView(R.id.search_search_data_layout)
    RelativeLayout searchDataLayout;

    @BindView(R.id.search_search_result_layout)
    RelativeLayout searchResultLayout;

    @BindView(R.id.search_search_result_refresh_view)
    XRefreshView xRefreshView;

    @BindView(R.id.search_search_result_recycler_view)
    RecyclerView searchResultRecyclerView;

    @BindView(R.id.search_sort_filter_layout)
    RelativeLayout sortFilterLayout;

    @BindView(R.id.view_sort_filter_layout)
    LinearLayout sortTypeLayout;

    @BindView(R.id.view_filter_tab_sort_type_btn)
    MyRadioButton sortFilterBtn;

    @BindView(R.id.view_filter_tab_sort_type_go_arrow_image)
    ImageView sortTypeGoArrow;

    @BindView(R.id.search_condition_filter_layout)
    RelativeLayout conditionFilterLayout;

    @BindView(R.id.view_filter_tab_condition_filter_btn)
    MyRadioButton conditionFilterBtn;

    @BindView(R.id.view_filter_tab_condition_filter_go_arrow_image)
    ImageView conditionFilterGoArrow;

    @BindView(R.id.view_condition_filter_recycler_view)
    RecyclerView conditionRecyclerView;

    @BindView(R.id.search_service_filter_layout)
    RelativeLayout serviceFilterLayout;

    @BindView(R.id.view_service_filter_layout)
    LinearLayout serviceTypeLayout;

    @BindView(R.id.view_filter_tab_service_type_btn)
    MyRadioButton serviceFilterBtn;

    @BindView(R.id.view_filter_tab_service_type_go_arrow_image)
    ImageView serviceTypeGoArrow;

    @BindView(R.id.search_view)
    MySearchView searchView;

    /**
     * Presenter behind every load; newPresenter assigns it, and onCreate, the filter handlers, the
     * chip taps and the refresh listener all call it.
     */
    private ServiceSearchPresenter searchModel;

    /**
     * These built-in words reach only the search view's suggestions, because initSearchView reads
     * them before initHotSearch replaces this field with the list stored in preferences.
     */
    private List<String> hotSearchWords = new ArrayList<>(Arrays.asList("男士SPA", "足疗", "看电影", "中医推拿", "陪聊天", "交友", "代喝酒", "模特", "享美食", "导游"));

    /**
     * Backing list of historyAdapter; refreshHistory refills this same object in place, so the
     * adapter never needs to be rebuilt.
     */
    private List<String> historyList;

    private CommonAdapter<String> historyAdapter;

    private CommonAdapter<String> hotAdapter;

    private com.mcxtzhang.commonadapter.rv.HeaderFooterAdapter resultAdapter;

    /**
     * Rows of resultAdapter: a refresh replaces its contents, load-more appends to it, and like or
     * collection events edit its beans in place.
     */
    private List<IMulTypeHelper> resultList;

    private com.mcxtzhang.commonadapter.rv.mul.BaseMulTypeAdapter<IMulTypeHelper> conditionAdapter;

    /**
     * Condition beans sent by the presenter; the confirm handler reads them by index, so their
     * order decides which request key each one fills.
     */
    private List<IMulTypeHelper> conditionList;

    private Animation scaleInAnim;

    private Animation scaleOutAnim;

    private Animation arrowOpenAnim;

    private Animation arrowCloseAnim;

    /**
     * Open state of each drop-down panel; each toggle method first closes any other open panel, so
     * at most one of these three is true after a toggle.
     */
    private boolean sortFilterShown = false;

    private boolean conditionFilterShown = false;

    private boolean serviceFilterShown = false;

    private boolean isScrolling = false;

    /**
     * Together with isLoadingMore this tells handleSearchServiceList whether an arriving page
     * replaces or extends the list; each flag is cleared once its page is handled.
     */
    private boolean isRefreshing = false;

    private boolean isLoadingMore = false;

    /**
     * Parameters shared by every request. A key set by one control (keyword, sort, fw or a
     * condition value) stays until that control overwrites it, so each request combines all
     * current choices.
     */
    private Map<String, String> requestParams;

    private LinearLayoutManager layoutManager;

    /**
     * Passed to every presenter load; it stays true for a plain search and becomes false only when
     * initFromIntent finds a category id.
     */
    private boolean isNearbyMode = true;

    /**
     * One handler for every bound click, dispatched by view id.
     */
    @OnClick({R.id.search_back_layout,
            R.id.search_title_back_layout,
            R.id.view_sort_filter_bg_layout,
            R.id.view_condition_filter_bg_layout,
            R.id.view_service_filter_bg_layout,
            R.id.search_search_layout,
            R.id.view_filter_tab_sort_type_layout,
            R.id.view_filter_tab_condition_filter_layout,
            R.id.view_filter_tab_service_type_layout,
            R.id.search_history_clear_layout,
            R.id.search_search_edit_text,
            R.id.view_condition_filter_reset_layout,
            R.id.view_condition_filter_confirm_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.search_history_clear_layout:
                // Confirmation dialog: the listener compares the tapped label with the two button
                // texts and, only for the delete choice, clears stored history and reloads the
                // visible grid before closing.
                ListDialog dialog = new ListDialog(getActivity(), Arrays.asList("取消", "删除"));
                dialog.setMessage("确定删除历史记录？");
                dialog.setColors(new ArrayList<>(Arrays.asList(R.color.black)));
                dialog.setListener((String text, int position) -> {
                    if (text.equals("取消")) {
                        dialog.cancel();
                    } else if (text.equals("删除")) {
                        clearHistory();
                        refreshHistory();
                        dialog.cancel();
                    }
                });
                dialog.show();
                break;
            case R.id.search_search_layout:
            case R.id.search_search_edit_text:
                // Tapping the bar or the edit text copies whatever is typed into searchView, so
                // the search view starts from the current keyword.
                String keyword = searchEditText.getText().toString();
                searchView.setOpen(false);
                searchView.setText(keyword);
                break;
            case R.id.search_back_layout:
            case R.id.search_title_back_layout:
                finish();
                break;
            // A tap on the dim background behind the open panel calls that panel's toggle, which
            // closes it because it is the one showing.
            case R.id.view_sort_filter_bg_layout:
                toggleSortFilter();
                break;
            case R.id.view_condition_filter_bg_layout:
                toggleConditionFilter();
                break;
            case R.id.view_service_filter_bg_layout:
                toggleServiceFilter();
                break;
            // Tab taps scroll the results back to position 0, then open or close the panel for
            // that tab.
            case R.id.view_filter_tab_sort_type_layout:
                searchResultRecyclerView.smoothScrollToPosition(0);
                toggleSortFilter();
                break;
            case R.id.view_filter_tab_condition_filter_layout:
                searchResultRecyclerView.smoothScrollToPosition(0);
                toggleConditionFilter();
                break;
            case R.id.view_filter_tab_service_type_layout:
                searchResultRecyclerView.smoothScrollToPosition(0);
                toggleServiceFilter();
                break;
            // Reset only clears each condition's selection; no request is sent until confirm is
            // pressed.
            case R.id.view_condition_filter_reset_layout:
                for (IMulTypeHelper item : conditionList) {
                    FilterConditionBean condition = (FilterConditionBean) item;
                    condition.reset();
                }
                break;
            // Confirm turns each condition's selected position into a request value by list index.
            // When every position is 0 the defaults are in use and the tab text is grey, otherwise
            // black. The third condition is scaled to a distance, so position 3 sends "15000". The
            // panel then closes and the list reloads with the current params.
            case R.id.view_condition_filter_confirm_layout:
                xRefreshView.startRefresh();
                isRefreshing = true;
                boolean isUseDefaults = true;
                for (int index = 0; index < conditionList.size(); index++) {
                    FilterConditionBean condition = (FilterConditionBean) conditionList.get(index);
                    int selectedPosition = condition.getSelectedPosition();
                    if (selectedPosition != 0) {
                        isUseDefaults = false;
                    }
                    switch (index) {
                        case 0:
                            requestParams.put("gender", "" + selectedPosition);
                            break;
                        case 1:
                            requestParams.put("age", "" + selectedPosition);
                            break;
                        case 2:
                            requestParams.put("distance", "" + selectedPosition * 5000);
                            break;
                        case 3:
                            requestParams.put("rz", "" + selectedPosition);
                            break;
                        case 4:
                            requestParams.put("dmt", "" + selectedPosition);
                            break;
                    }
                }
                if (isUseDefaults) {
                    conditionFilterBtn.setTextColor(getResources().getColor(R.color.text_gray));
                } else {
                    conditionFilterBtn.setTextColor(getResources().getColor(R.color.text_black));
                }
                toggleConditionFilter();
                // Re-enables load-more, which onLoadMore switches off once the previous query runs
                // out of pages.
                xRefreshView.setLoadComplete(false);
                searchModel.loadServiceList(SearchActivity.this, requestParams, isNearbyMode);
                break;
        }
    }

    /**
     * Opens the screen with no extras, which initFromIntent treats as plain search mode.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        context.startActivity(intent);
    }

    /**
     * Puts the two extras that initFromIntent reads; any id other than -1 switches the screen to
     * category mode.
     */
    public static void startWithCategory(Context context, int categoryId, String name) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("categoryId", categoryId);
        intent.putExtra("name", name);
        context.startActivity(intent);
    }

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Keeps the presenter as its concrete type in searchModel. onCreate calls it right after
     * super.onCreate, so it must already be assigned through this method by then.
     */
    public ServiceSearchPresenter newPresenter() {
        searchModel = new ServiceSearchPresenter(this);
        return searchModel;
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound before any init method touches them. initFromIntent runs last because it
        // creates requestParams and may start a load that needs the list, adapter and refresh view
        // built above. Filter conditions are requested once here in both modes.
        super.onCreate(savedInstanceState);
        setStatusBarColor(StatusBarDarkMode.setStatusBarMode(getActivity(), true, 0));
        setContentView(R.layout.activity_search);
        ButterKnife.bind(this);
        initSearchView();
        initHotSearch();
        initHistorySearch();
        initRefreshView();
        initResultList();
        initSortFilter();
        initConditionFilter();
        initServiceFilter();
        initAnimations();
        searchModel.loadFilterConditions(this);
        initFromIntent();
    }

    @Override
    protected void onEvent(Event event) {
        try {
            switch (event.getName()) {
                case "GET_FILTER_CONDITION_LIST":
                    handleFilterConditionList(event);
                    break;
                case "GET_SEARCH_SERVICE_LIST":
                    handleSearchServiceList(event);
                    break;
                case "LIKE":
                    handleLike(event);
                    break;
                case "CANCEL_LIKE":
                    handleCancelLike(event);
                    break;
                case "COLLECTION":
                    handleCollection(event);
                    break;
                case "CANCEL_COLLECTION":
                    handleCancelCollection(event);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the condition rows only when the event is addressed to this class, so the same
     * event sent to another screen is ignored here.
     */
    private void handleFilterConditionList(Event<List<IMulTypeHelper>> event) {
        if (getClass() == event.getTo()) {
            conditionList.clear();
            List<IMulTypeHelper> data = event.getData();
            conditionList.addAll(data);
            conditionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only events addressed to this class count. A refresh replaces the rows and a load-more
     * appends them. Null data leaves the list untouched but still stops the spinner or footer and
     * clears the flag. stopRefresh runs only while the view reports a pull refresh in progress.
     */
    private void handleSearchServiceList(Event<List<IMulTypeHelper>> event) {
        if (getClass() == event.getTo()) {
            List<IMulTypeHelper> data = event.getData();
            if (isRefreshing) {
                if (data != null) {
                    resultList.clear();
                    resultList.addAll(data);
                    resultAdapter.notifyDataSetChanged();
                }
                if (xRefreshView.mPullRefreshing) xRefreshView.stopRefresh();
                isRefreshing = false;
            }
            if (isLoadingMore) {
                if (data != null) {
                    resultList.addAll(data);
                    resultAdapter.notifyDataSetChanged();
                }
                xRefreshView.stopLoadMore();
                isLoadingMore = false;
            }
        }
    }

    /**
     * Marks every result of the user named in the event as liked and adds one to its count, which
     * is stored as text, so "5" becomes "6". Several entries of the same user are all updated, and
     * one redraw follows only if anything changed. A count that does not parse ends the loop at
     * that entry, and the exception is printed.
     */
    private void handleLike(Event<String> event) {
        try {
            String userId = event.getData();
            if (TextUtils.isEmpty(userId)) return;
            boolean hasUpdate = false;
            for (IMulTypeHelper item : resultList) {
                UserServiceBaseBean i = (UserServiceBaseBean) item;
                if (userId.equals(i.getUserId())) {
                    i.setLikeStatus("1");
                    i.setLikeNum("" + (Integer.valueOf(i.getLikeNum()) + 1));
                    hasUpdate = true;
                }
            }
            if (hasUpdate && null != resultAdapter) {
                resultAdapter.notifyDataSetChanged();
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reverse of handleLike: each matching entry gets like status "0" and its count lowered by
     * one, e.g. "5" becomes "4".
     */
    private void handleCancelLike(Event<String> event) {
        try {
            String userId = event.getData();
            if (TextUtils.isEmpty(userId)) return;
            boolean hasUpdate = false;
            for (IMulTypeHelper item : resultList) {
                UserServiceBaseBean i = (UserServiceBaseBean) item;
                if (userId.equals(i.getUserId())) {
                    i.setLikeStatus("0");
                    i.setLikeNum("" + (Integer.valueOf(i.getLikeNum()) - 1));
                    hasUpdate = true;
                }
            }
            if (hasUpdate && null != resultAdapter) {
                resultAdapter.notifyDataSetChanged();
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as handleLike for collections: each entry of that user gets status "1" and its
     * collection count raised by one.
     */
    private void handleCollection(Event<String> event) {
        try {
            String userId = event.getData();
            if (TextUtils.isEmpty(userId)) return;
            boolean hasUpdate = false;
            for (IMulTypeHelper item : resultList) {
                UserServiceBaseBean i = (UserServiceBaseBean) item;
                if (userId.equals(i.getUserId())) {
                    i.setCollectionStatus("1");
                    i.setCollectionNum("" + (Integer.valueOf(i.getCollectionNum()) + 1));
                    hasUpdate = true;
                }
            }
            if (hasUpdate && null != resultAdapter) {
                resultAdapter.notifyDataSetChanged();
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reverse of handleCollection: each matching entry gets status "0" and its collection count
     * lowered by one.
     */
    private void handleCancelCollection(Event<String> event) {
        try {
            String userId = event.getData();
            if (TextUtils.isEmpty(userId)) return;
            boolean hasUpdate = false;
            for (IMulTypeHelper item : resultList) {
                UserServiceBaseBean i = (UserServiceBaseBean) item;
                if (userId.equals(i.getUserId())) {
                    i.setCollectionStatus("0");
                    i.setCollectionNum("" + (Integer.valueOf(i.getCollectionNum()) - 1));
                    hasUpdate = true;
                }
            }
            if (hasUpdate && null != resultAdapter) {
                resultAdapter.notifyDataSetChanged();
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates requestParams at page 1. When the intent has no categoryId the default -1 keeps
     * plain search mode, and nothing loads until a query is entered. With an id, nearby mode is
     * off, the category name replaces the search bar, the results pane shows at once and the first
     * page is requested.
     */
    private void initFromIntent() {
        requestParams = new HashMap<String, String>() {{
            put("pageNum", "1");
        }};
        int categoryId = getIntent().getIntExtra("categoryId", -1);
        String name = getIntent().getStringExtra("name");
        if (categoryId != -1) {
            isNearbyMode = false;
            requestParams.put("categoryid", "" + categoryId);
            searchTitle.setText(name);
            searchTitle.setOnClickListener(v -> {
                // A title tap returns the list to the top. Beyond position 20 the list first jumps
                // to 20, so the smooth scroll never covers more than 20 rows: from row 150 it
                // jumps to 20 and then glides to 0.
                if (layoutManager.findFirstCompletelyVisibleItemPosition() > 20) {
                    searchResultRecyclerView.scrollToPosition(20);
                    searchResultRecyclerView.smoothScrollToPosition(0);
                } else {
                    searchResultRecyclerView.smoothScrollToPosition(0);
                }
            });
            searchTitleLayout.setVisibility(View.VISIBLE);
            searchTopLayout.setVisibility(View.GONE);
            searchResultLayout.setVisibility(View.VISIBLE);
            searchDataLayout.setVisibility(View.GONE);
            isRefreshing = true;
            searchModel.loadServiceList(SearchActivity.this, requestParams, isNearbyMode);
        }
    }

    /**
     * Configures searchView's look and suggestions and wires its submit handler.
     */
    private void initSearchView() {
        searchView.setVoiceSearch(false);
        searchView.setCursorDrawable(R.drawable.custom_cursor);
        searchView.setEllipsize(true);
        searchView.setTextSize(DimenUtil.getResourceFloat(this, R.dimen.font12));
        searchView.setSuggestions(ListUtil.toStringArray(hotSearchWords));
        searchView.setOnQueryTextListener(new MySearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchEditText.setText(query);
                saveHistory(query);
                searchResultLayout.setVisibility(View.VISIBLE);
                searchDataLayout.setVisibility(View.GONE);
                xRefreshView.startRefresh();
                isRefreshing = true;
                requestParams.put("pageNum", "1");
                requestParams.put("keyword", query);
                xRefreshView.setLoadComplete(false);
                searchModel.loadServiceList(SearchActivity.this, requestParams, isNearbyMode);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
    }

    /**
     * Hot search grid, four per row, filled from the comma-separated preference string. Because
     * this replaces hotSearchWords after initSearchView has run, the grid and the search view's
     * suggestions can show different words.
     */
    private void initHotSearch() {
        hotSearchRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        String hotSearchListStr = PreferenceUtil.getString(this, "hotSearchListStr");
        hotSearchWords = ListUtil.splitToList(hotSearchListStr, ",");
        hotAdapter = new CommonAdapter<String>(this, hotSearchWords, R.layout.item_search_hot_search_layout) {
            @Override
            public void convert(ViewHolder holder, String s) {
                bindItem(holder, s);
            }

            public void bindItem(ViewHolder holder, String s) {
                // The position is captured at bind time. The click reads hotSearchWords at that
                // position for the edit text and history, while the keyword sent is the bound text
                // s.
                int i = holder.getAdapterPosition();
                holder.setText(R.id.item_search_hot_search_text, s);
                // A hot chip tap runs the same fresh page-1 search as a submitted query.
                holder.setOnClickListener(R.id.item_search_hot_search_layout, v -> {
                    searchEditText.setText(hotSearchWords.get(i));
                    saveHistory(hotSearchWords.get(i));
                    searchResultLayout.setVisibility(View.VISIBLE);
                    searchDataLayout.setVisibility(View.GONE);
                    xRefreshView.startRefresh();
                    isRefreshing = true;
                    requestParams.put("pageNum", "1");
                    requestParams.put("keyword", s);
                    xRefreshView.setLoadComplete(false);
                    searchModel.loadServiceList(SearchActivity.this, requestParams, isNearbyMode);
                });
            }
        };
        hotSearchRecyclerView.setAdapter(hotAdapter);
    }

    /**
     * History grid, four per row; the section is hidden when preferences hold no entries.
     */
    private void initHistorySearch() {
        String filter = "";
        historyList = filterHistory(filter);
        historySearchRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        historyAdapter = new CommonAdapter<String>(this, historyList, R.layout.item_search_history_search_layout) {
            @Override
            public void convert(ViewHolder holder, String s) {
                bindItem(holder, s);
            }

            public void bindItem(ViewHolder holder, String s) {
                int i = holder.getAdapterPosition();
                holder.setText(R.id.item_search_history_search_text, s);
                // Tapping a history chip moves that entry to the front of stored history through
                // saveHistory and searches it from page 1.
                holder.setOnClickListener(R.id.item_search_history_search_layout, v -> {
                    searchEditText.setText(historyList.get(i));
                    saveHistory(historyList.get(i));
                    searchResultLayout.setVisibility(View.VISIBLE);
                    searchDataLayout.setVisibility(View.GONE);
                    xRefreshView.startRefresh();
                    isRefreshing = true;
                    requestParams.put("pageNum", "1");
                    requestParams.put("keyword", s);
                    xRefreshView.setLoadComplete(false);
                    searchModel.loadServiceList(SearchActivity.this, requestParams, isNearbyMode);
                });
                // The delete icon removes this entry from preferences and reloads the grid, which
                // hides the section once it becomes empty.
                holder.setOnClickListener(R.id.item_search_history_search_delete_layout, v -> {
                    removeHistory(s);
                    refreshHistory();
                });
            }
        };
        historySearchRecyclerView.setAdapter(historyAdapter);
        searchHistoryLayout.setVisibility(historyList.size() == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Refills historyList in place rather than replacing the field, because historyAdapter holds
     * this same list object.
     */
    private void refreshHistory() {
        String filter = "";
        List<String> newList = filterHistory(filter);
        historyList.clear();
        historyList.addAll(newList);
        historyAdapter.notifyDataSetChanged();
        searchHistoryLayout.setVisibility(historyList.size() == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Sets up pull-down refresh and manual load-more (auto load-more is off) with the app's own
     * header and footer views.
     */
    private void initRefreshView() {
        xRefreshView.setPullRefreshEnable(true);
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setMoveForHorizontal(true);
        MyRefreshViewHeader header = new MyRefreshViewHeader(getActivity());
        xRefreshView.setCustomHeaderView(header);
        xRefreshView.setAutoLoadMore(false);
        MyRefreshViewFooter footer = new MyRefreshViewFooter(getActivity());
        xRefreshView.setCustomFooterView(footer);
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // Only a pull-down resets the list to page 1 and reloads with the current params;
                // clearing load-complete lets paging work again.
                if (isPullDown) {
                    isRefreshing = true;
                    requestParams.put("pageNum", "1");
                    xRefreshView.setLoadComplete(false);
                    searchModel.loadServiceList(SearchActivity.this, requestParams, isNearbyMode);
                }
            }

            @Override
            public void onLoadMore(boolean silent) {
                // The presenter decides whether another page exists. If it starts one,
                // isLoadingMore routes the reply to be appended; otherwise the footer is marked
                // complete and shows no more loading.
                if (searchModel.loadNextPage(SearchActivity.this, isNearbyMode)) {
                    isLoadingMore = true;
                } else {
                    xRefreshView.setLoadComplete(true);
                }
            }
        });
    }

    /**
     * Builds the result list. layoutManager is kept because onPause and the category title scroll
     * both read positions from it.
     */
    private void initResultList() {
        resultList = new ArrayList<>();
        layoutManager = new LinearLayoutManager(getActivity());
        searchResultRecyclerView.setLayoutManager(layoutManager);
        initResultAdapter();
        initItemDecoration();
        searchResultRecyclerView.setAdapter(resultAdapter);
        initScrollListener();
    }

    private void initResultAdapter() {
        // Result rows are wrapped in HeaderFooterAdapter. The inner multi-type adapter binds each
        // row through super.convert using the item's own layout, then wires the description
        // expander.
        resultAdapter = new com.mcxtzhang.commonadapter.rv.HeaderFooterAdapter(new com.mcxtzhang.commonadapter.rv.mul.BaseMulTypeAdapter<IMulTypeHelper>(getActivity(), resultList) {
            @Override
            public void convert(ViewHolder holder, IMulTypeHelper listItem) {
                super.convert(holder, listItem);
                UserServiceBaseBean bean = (UserServiceBaseBean) listItem;
                TextView descriptionView = (TextView) holder.getView(R.id.item_home_user_service_description);
                TextView allTextView = (TextView) holder.getView(R.id.item_home_user_service_description_all_text);
                // A TextView's line count is known only after layout, so the check runs in a
                // pre-draw listener that removes itself on first call and so runs once per bind.
                // More than two lines shows the toggle, and the bean's show-all state chooses
                // between a two-line limit and no limit, with the matching label.
                descriptionView.getViewTreeObserver().addOnPreDrawListener(
                        new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                descriptionView.getViewTreeObserver().removeOnPreDrawListener(this);
                                if (descriptionView.getLineCount() > 2) {
                                    allTextView.setVisibility(View.VISIBLE);
                                    if (!bean.isShowAllText()) {
                                        descriptionView.setMaxLines(2);
                                        allTextView.setText(getResources().getString(R.string.string_main_show_all_text));
                                    } else {
                                        descriptionView.setMaxLines(Integer.MAX_VALUE);
                                        allTextView.setText(getResources().getString(R.string.string_main_hint_all_text));
                                    }
                                } else {
                                    allTextView.setVisibility(View.GONE);
                                }
                                return true;
                            }
                        });
                // The toggle flips the bean's state and rebinds every row, so the pre-draw check
                // runs again with the new state.
                allTextView.setOnClickListener(v -> {
                    bean.setShowAllText();
                    resultAdapter.notifyDataSetChanged();
                });
            }
        });
    }

    private void initItemDecoration() {
        RecyclerView.ItemDecoration dividerItemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int i = parent.getChildAdapterPosition(view);
                // Adds a y21 gap above each row except adapter position 0, giving spacing between
                // rows but none above the first.
                outRect.top = i > 0 ? (int) getResources().getDimension(R.dimen.y21) : 0;
            }
        };
        searchResultRecyclerView.addItemDecoration(dividerItemDecoration);
    }

    /**
     * Pauses Glide image requests while the list is dragged or settling and resumes them when it
     * goes idle. Both calls run only while ActivityStack reports this screen active, and any
     * exception is printed.
     */
    private void initScrollListener() {
        searchResultRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                try {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        isScrolling = false;
                        if (ActivityStack.isActive(SearchActivity.class)) {
                            Glide.with(SearchActivity.this).resumeRequests();
                        }
                    } else {
                        isScrolling = true;
                        if (ActivityStack.isActive(SearchActivity.class)) {
                            Glide.with(SearchActivity.this).pauseRequests();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initSortFilter() {
        // Sort panel: six labels laid into sortTypeLayout by VGUtil. selectedIndex starts at 0, so
        // the first label is highlighted until another is picked.
        com.mcxtzhang.commonadapter.viewgroup.adapter.single.SingleAdapter adapter = new com.mcxtzhang.commonadapter.viewgroup.adapter.single.SingleAdapter(getActivity(), Arrays.asList("智能排序", "最新发布", "人气最高", "距离最近", "价格最优", "评价最高"), R.layout.item_sort_type_layout) {

            private int selectedIndex = 0;

            @Override
            public void onBindViewHolder(ViewGroup parent, com.mcxtzhang.commonadapter.viewgroup.adapter.cache.ViewHolder holder, Object listItem, int position) {
                bindItem(parent, holder, (String) listItem, position);
            }

            public void bindItem(ViewGroup parent, com.mcxtzhang.commonadapter.viewgroup.adapter.cache.ViewHolder holder, String listItem, int position) {
                holder.setText(R.id.item_sort_type_text, listItem);
                // The selected row is green and all others are grey; notifyDatasetChanged after a
                // pick redraws every row with the new selection.
                if (selectedIndex == position) {
                    holder.setTextColor(R.id.item_sort_type_text, getResources().getColor(R.color.text_green));
                } else {
                    holder.setTextColor(R.id.item_sort_type_text, getResources().getColor(R.color.text_gray));
                }
                // Picking a row marks it, closes the panel and shows its label on the tab, grey
                // for the first (default) label and black otherwise. It then reloads with the
                // matching sort key in requestParams.
                holder.itemView.setOnClickListener(v -> {
                    selectedIndex = position;
                    notifyDatasetChanged();
                    toggleSortFilter();
                    sortFilterBtn.setText(listItem);
                    if (listItem.equals("智能排序")) {
                        sortFilterBtn.setTextColor(getResources().getColor(R.color.text_gray));
                    } else {
                        sortFilterBtn.setTextColor(getResources().getColor(R.color.text_black));
                    }
                    xRefreshView.startRefresh();
                    isRefreshing = true;
                    switch (listItem) {
                        case "最新发布":
                            requestParams.put("sort", "createtime");
                            break;
                        case "人气最高":
                            requestParams.put("sort", "hot");
                            break;
                        case "距离最近":
                            requestParams.put("sort", "distance");
                            break;
                        case "价格最优":
                            requestParams.put("sort", "price");
                            break;
                        case "智能排序":
                            requestParams.put("sort", "defaulthot");
                            break;
                        case "评价最高":
                            requestParams.put("sort", "commentnum");
                            break;
                        default:
                            requestParams.put("sort", "defaulthot");
                            break;
                    }
                    xRefreshView.setLoadComplete(false);
                    searchModel.loadServiceList(SearchActivity.this, requestParams, isNearbyMode);
                });
            }
        };

        new com.mcxtzhang.commonadapter.viewgroup.VGUtil(sortTypeLayout, adapter).bind();
    }

    private void initConditionFilter() {
        // Condition panel list; its rows are filled by handleFilterConditionList once the
        // presenter replies.
        conditionList = new ArrayList<>();
        conditionRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        initConditionAdapter();
        conditionRecyclerView.setAdapter(conditionAdapter);
    }

    private void initConditionAdapter() {
        // Multi-type adapter: each condition bean supplies its own layout, and super.convert binds
        // it.
        conditionAdapter = new com.mcxtzhang.commonadapter.rv.mul.BaseMulTypeAdapter<IMulTypeHelper>(getActivity(), conditionList) {
            @Override
            public void convert(ViewHolder holder, IMulTypeHelper listItem) {
                super.convert(holder, listItem);
                switch (listItem.getItemLayoutId()) {

                }
            }
        };
    }

    private void initServiceFilter() {
        // Service type panel, built the same way as the sort panel; the chosen label becomes an
        // "fw" value from 0 to 4, and the first label greys the tab.
        com.mcxtzhang.commonadapter.viewgroup.adapter.single.SingleAdapter adapter = new com.mcxtzhang.commonadapter.viewgroup.adapter.single.SingleAdapter(getActivity(), Arrays.asList("全部服务", "电话咨询", "线下服务", "视频咨询", "远程服务"), R.layout.item_service_type_layout) {

            private int selectedIndex = 0;

            @Override
            public void onBindViewHolder(ViewGroup parent, com.mcxtzhang.commonadapter.viewgroup.adapter.cache.ViewHolder holder, Object listItem, int position) {
                bindItem(parent, holder, (String) listItem, position);
            }

            public void bindItem(ViewGroup parent, com.mcxtzhang.commonadapter.viewgroup.adapter.cache.ViewHolder holder, String listItem, int position) {
                holder.setText(R.id.item_service_type_text, listItem);
                if (selectedIndex == position) {
                    holder.setTextColor(R.id.item_service_type_text, getResources().getColor(R.color.text_green));
                } else {
                    holder.setTextColor(R.id.item_service_type_text, getResources().getColor(R.color.text_gray));
                }
                holder.itemView.setOnClickListener(v -> {
                    selectedIndex = position;
                    notifyDatasetChanged();
                    toggleServiceFilter();
                    serviceFilterBtn.setText(listItem);
                    if (listItem.equals("全部服务")) {
                        serviceFilterBtn.setTextColor(getResources().getColor(R.color.text_gray));
                    } else {
                        serviceFilterBtn.setTextColor(getResources().getColor(R.color.text_black));
                    }
                    xRefreshView.startRefresh();
                    isRefreshing = true;
                    // Maps labels to fw codes in list order: the second label sends 1 up to the
                    // fifth label sending 4, while the first label and any other text send 0.
                    switch (listItem) {
                        case "电话咨询":
                            requestParams.put("fw", "1");
                            break;
                        case "线下服务":
                            requestParams.put("fw", "2");
                            break;
                        case "视频咨询":
                            requestParams.put("fw", "3");
                            break;
                        case "远程服务":
                            requestParams.put("fw", "4");
                            break;
                        case "全部服务":
                            requestParams.put("fw", "0");
                            break;
                        default:
                            requestParams.put("fw", "0");
                            break;
                    }
                    xRefreshView.setLoadComplete(false);
                    searchModel.loadServiceList(SearchActivity.this, requestParams, isNearbyMode);
                });
            }
        };

        new com.mcxtzhang.commonadapter.viewgroup.VGUtil(serviceTypeLayout, adapter).bind();
    }

    /**
     * Loaded once; the same four animations are reused by all three panels and their arrows.
     */
    private void initAnimations() {
        scaleInAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_view_scale_in);
        scaleOutAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_view_scale_out);
        arrowOpenAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_go_arrow_open);
        arrowCloseAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_go_arrow_close);
    }

    /**
     * Opens or closes the sort panel, first closing any other open panel so only one shows.
     * Opening makes it visible and animates in at once. Closing plays the close animations and
     * hides the panel 200 ms later so the scale-out can finish, while the flag flips immediately.
     */
    private void toggleSortFilter() {
        if (conditionFilterShown) {
            toggleConditionFilter();
        }
        if (serviceFilterShown) {
            toggleServiceFilter();
        }
        if (!sortFilterShown) {
            sortFilterLayout.setVisibility(View.VISIBLE);
            sortTypeGoArrow.startAnimation(arrowOpenAnim);
            sortFilterLayout.startAnimation(scaleInAnim);
            sortFilterShown = true;
        } else {
            sortTypeGoArrow.setAnimation(arrowCloseAnim);
            sortTypeGoArrow.startAnimation(arrowCloseAnim);
            sortFilterLayout.setAnimation(scaleOutAnim);
            sortFilterLayout.startAnimation(scaleOutAnim);
            sortFilterLayout.postDelayed(() -> {
                sortTypeGoArrow.clearAnimation();
                sortFilterLayout.clearAnimation();
                sortFilterLayout.setVisibility(View.GONE);
            }, 200);
            sortFilterShown = false;
        }
    }

    /**
     * Same open and close sequence as toggleSortFilter, for the condition panel, closing the sort
     * and service panels first.
     */
    private void toggleConditionFilter() {
        if (sortFilterShown) {
            toggleSortFilter();
        }
        if (serviceFilterShown) {
            toggleServiceFilter();
        }
        if (!conditionFilterShown) {
            conditionFilterLayout.setVisibility(View.VISIBLE);
            conditionFilterGoArrow.startAnimation(arrowOpenAnim);
            conditionFilterLayout.startAnimation(scaleInAnim);
            conditionFilterShown = true;
        } else {
            conditionFilterGoArrow.setAnimation(arrowCloseAnim);
            conditionFilterGoArrow.startAnimation(arrowCloseAnim);
            conditionFilterLayout.setAnimation(scaleOutAnim);
            conditionFilterLayout.startAnimation(scaleOutAnim);
            conditionFilterLayout.postDelayed(() -> {
                conditionFilterGoArrow.clearAnimation();
                conditionFilterLayout.clearAnimation();
                conditionFilterLayout.setVisibility(View.GONE);
            }, 200);
            conditionFilterShown = false;
        }
    }

    /**
     * Same open and close sequence as toggleSortFilter, for the service panel, closing the sort
     * and condition panels first.
     */
    private void toggleServiceFilter() {
        if (sortFilterShown) {
            toggleSortFilter();
        }
        if (conditionFilterShown) {
            toggleConditionFilter();
        }
        if (!serviceFilterShown) {
            serviceFilterLayout.setVisibility(View.VISIBLE);
            serviceTypeGoArrow.startAnimation(arrowOpenAnim);
            serviceFilterLayout.startAnimation(scaleInAnim);
            serviceFilterShown = true;
        } else {
            serviceTypeGoArrow.setAnimation(arrowCloseAnim);
            serviceTypeGoArrow.startAnimation(arrowCloseAnim);
            serviceFilterLayout.setAnimation(scaleOutAnim);
            serviceFilterLayout.startAnimation(scaleOutAnim);
            serviceFilterLayout.postDelayed(() -> {
                serviceTypeGoArrow.clearAnimation();
                serviceFilterLayout.clearAnimation();
                serviceFilterLayout.setVisibility(View.GONE);
            }, 200);
            serviceFilterShown = false;
        }
    }

    /**
     * Loads stored history and builds a filtered copy. Callers pass an empty word, and every
     * string contains the empty string, so the loop keeps every entry in stored order.
     */
    private List<String> filterHistory(String word) {
        List<String> historyList = loadHistory();
        if (!TextUtils.isEmpty(word)) {
            return historyList;
        }
        List<String> filterList = new ArrayList<>();
        for (String item : historyList) {
            if (item.contains(word)) {
                filterList.add(item);
            }
        }
        return filterList;
    }

    /**
     * Keeps history most recent first with at most ten entries. A new key with ten already stored
     * drops the last (oldest) entry and is inserted at the front, so the size stays 10. A key
     * already at index 3 is moved to index 0 with no duplicate. The list is saved back as one
     * comma-joined string.
     */
    private void saveHistory(String key) {
        List<String> historyList = loadHistory();
        int historyIndex = indexOfHistory(key, historyList);
        int historySize = historyList.size();
        if (historyIndex == -1) {
            if (historySize >= 10) {
                historyList.remove(historySize - 1);
            }
            historyList.add(0, key);
        } else {
            historyList.remove(historyIndex);
            historyList.add(0, key);
        }
        PreferenceUtil.putString(this, "SearchCacheList", ListUtil.joinList(historyList, ","));
    }

    /**
     * Removes the first exact match if there is one; either way the list is written back to
     * preferences.
     */
    private void removeHistory(String key) {
        List<String> historyList = loadHistory();
        int historyIndex = indexOfHistory(key, historyList);
        if (historyIndex != -1) {
            historyList.remove(historyIndex);
        }
        PreferenceUtil.putString(this, "SearchCacheList", ListUtil.joinList(historyList, ","));
    }

    /**
     * A result of exactly one empty entry is treated as no history, so a cleared store shows no
     * blank chip.
     */
    private List<String> loadHistory() {
        String historyListStr = PreferenceUtil.getString(this, "SearchCacheList");
        List<String> historyList = ListUtil.splitToList(historyListStr, ",");
        if (historyList.size() == 1 && historyList.get(0).equals("")) {
            historyList = new ArrayList<>();
        }
        return historyList;
    }

    /**
     * Linear exact-match search by equals; returns -1 when the key is absent.
     */
    private int indexOfHistory(String key, List<String> historyList) {
        for (int i = 0; i < historyList.size(); i++) {
            if (key.equals(historyList.get(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Stores an empty string, which loadHistory reads back as an empty list.
     */
    private void clearHistory() {
        PreferenceUtil.putString(this, "SearchCacheList", "");
    }

    @Override
    public void onPause() {
        // Stops audio on every visible row of the five bean types that play it, so playback ends
        // when the screen pauses. With no visible rows the positions are -1 and get throws; the
        // catch prints it and the loop ends.
        super.onPause();
        try {
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
            int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
            for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
                IMulTypeHelper listItem = resultList.get(i);
                if (listItem instanceof UserServiceBean12) {
                    UserServiceBean12 bean = (UserServiceBean12) listItem;
                    bean.stopAudio();
                } else if (listItem instanceof UserServiceBean22) {
                    UserServiceBean22 bean = (UserServiceBean22) listItem;
                    bean.stopAudio();
                } else if (listItem instanceof UserServiceBean32) {
                    UserServiceBean32 bean = (UserServiceBean32) listItem;
                    bean.stopAudio();
                } else if (listItem instanceof UserServiceBean42) {
                    UserServiceBean42 bean = (UserServiceBean42) listItem;
                    bean.stopAudio();
                } else if (listItem instanceof UserServiceBean52) {
                    UserServiceBean52 bean = (UserServiceBean52) listItem;
                    bean.stopAudio();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open search view; only a press with it closed leaves the screen.
        if (searchView.isOpen()) {
            searchView.close();
        } else {
            super.onBackPressed();
        }
    }
}
