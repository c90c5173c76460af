/*
 * Shows a paged, pull-to-refresh list of nearby user service rows beneath a tab bar with three
 * drop-down filter panels, at most one of which is open at a time. Filter choices, pull-to-refresh
 * and reconnection all send the one shared requestParams map through
 * fragmentPresenter.loadDynamicPage after setting needRefresh, while footer load-more goes through
 * fragmentPresenter.loadMoreDynamics and sets loadingMore. Answers come back through onEvent,
 * where these two flags decide whether a page replaces dataList, is appended to it, or is dropped.
 * Scrolling pauses Glide image requests, and pausing the fragment stops audio in the visible rows.
 */
package cn.norrador.app.main.order;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.norrador.app.AppConfig;
import cn.norrador.app.main.model.FragmentPresenter;
import cn.norrador.app.main.model.bean.FilterConditionBean;
import cn.norrador.app.main.model.bean.UserServiceBaseBean;
import cn.norrador.app.main.model.bean.UserServiceBean12;
import cn.norrador.app.main.model.bean.UserServiceBean22;
import cn.norrador.app.main.model.bean.UserServiceBean32;
import cn.norrador.app.main.model.bean.UserServiceBean42;
import cn.norrador.app.main.model.bean.UserServiceBean52;
import cn.norrador.app.mvp.view.impl.base.BaseFragment;
import cn.norrador.app.util.NetworkUtil;
import cn.norrador.app.view.MyRadioButton;
import cn.norrador.app.view.MyRefreshViewFooter;
import cn.norrador.app.view.MyRefreshViewHeader;
import cn.norrador.app.xintian.R;

import com.andview.refreshview.XRefreshView;
import com.bumptech.glide.Glide;
import com.netease.nim.uikit.event.Event;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Nearby list with three filter panels: sort, condition and service type. Every refresh or filter
 * change sends requestParams through fragmentPresenter, and the result comes back as a
 * GET_NEARBY_DYNAMIC_LIST event. Like and collection events keep the counts in the rows in step.
 */
public class NearbyFragment extends BaseFragment<FragmentPresenter> implements View.OnClickListener {

    private XRefreshView refreshView;
    private RecyclerView recyclerView;
    private LinearLayout networkErrorLayout;
    private RelativeLayout scrollToTopLayout;

    private MyRadioButton sortTypeButton;
    private ImageView sortArrow;
    private RelativeLayout sortFilterLayout;
    private LinearLayout sortFilterContainer;

    private MyRadioButton conditionFilterButton;
    private ImageView conditionArrow;
    private RelativeLayout conditionFilterLayout;
    private RecyclerView filterRecyclerView;
    private com.mcxtzhang.commonadapter.rv.HeaderFooterAdapter listAdapter;
    /**
     * Holds the rows of the main list. The inner adapter built in setupListAdapter is given this
     * same instance, so every change to it is followed by a notify call on listAdapter.
     */
    private List<com.mcxtzhang.commonadapter.rv.mul.IMulTypeHelper> dataList;

    private MyRadioButton serviceTypeButton;
    private ImageView serviceFilterArrow;
    private RelativeLayout serviceFilterLayout;
    private LinearLayout serviceFilterContainer;

    private LinearLayoutManager layoutManager;
    private FragmentPresenter fragmentPresenter;
    /**
     * The three panel flags are written only by the toggle methods. Each toggle first closes any
     * other open panel, so after any toggle at most one flag is true.
     */
    private boolean sortPanelOpen = false;
    private boolean conditionPanelOpen = false;
    private boolean servicePanelOpen = false;
    private boolean isScrolling = false;

    private Animation openArrowAnim;
    private Animation closeArrowAnim;
    private Animation scaleInAnim;
    private Animation scaleOutAnim;

    private com.mcxtzhang.commonadapter.rv.mul.BaseMulTypeAdapter<com.mcxtzhang.commonadapter.rv.mul.IMulTypeHelper> filterAdapter;
    /**
     * Holds the condition rows. The confirm and reset branches of onClick cast every element to
     * FilterConditionBean and read indexes 0 to 4 as gender, age, distance, rz and dmt, so any
     * replacement list must keep that type and order.
     */
    private List<com.mcxtzhang.commonadapter.rv.mul.IMulTypeHelper> filterList;

    /**
     * Set just before a page-1 request is sent, and cleared only when a non-null list for this
     * fragment replaces dataList. While it is true, onLoadMore declines to load.
     */
    private boolean needRefresh = false;
    /**
     * Set only when loadMoreDynamics returns true. handleNearbyList clears it when the appended
     * page arrives, or when that page is dropped in favour of a pending refresh.
     */
    private boolean loadingMore = false;
    /**
     * One map that is changed in place and passed to every loadDynamicPage call. Keys from
     * different panels add up, so picking a sort keeps the service and condition keys already set.
     * It is null until initData has run.
     */
    private Map<String, String> requestParams;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_nearby;
    }

    @Override
    public void initViews() {
        refreshView = findView(R.id.fragment_nearby_refresh_view);
        recyclerView = findView(R.id.fragment_nearby_recycler_view);
        networkErrorLayout = findView(R.id.include_network_error_layout);
        scrollToTopLayout = findView(R.id.fragment_nearby_scroll_to_top_layout);

        sortTypeButton = findView(R.id.view_filter_tab_sort_type_btn);
        sortArrow = findView(R.id.view_filter_tab_sort_type_go_arrow_image);
        sortFilterLayout = findView(R.id.fragment_nearby_sort_filter_layout);
        sortFilterContainer = findView(R.id.view_sort_filter_layout);

        conditionFilterButton = findView(R.id.view_filter_tab_condition_filter_btn);
        conditionArrow = findView(R.id.view_filter_tab_condition_filter_go_arrow_image);
        conditionFilterLayout = findView(R.id.fragment_nearby_condition_filter_layout);
        filterRecyclerView = findView(R.id.view_condition_filter_recycler_view);

        serviceTypeButton = findView(R.id.view_filter_tab_service_type_btn);
        serviceFilterArrow = findView(R.id.view_filter_tab_service_type_go_arrow_image);
        serviceFilterLayout = findView(R.id.fragment_nearby_service_filter_layout);
        serviceFilterContainer = findView(R.id.view_service_filter_layout);
    }

    @Override
    public void initData() {
        // The button inside the network error layout opens the system settings through
        // NetworkUtil.
        findView(R.id.include_network_error_go_to_setting).setOnClickListener(view -> NetworkUtil.openSettings(getContext()));
        scrollToTopLayout.setOnClickListener(view -> {
            if (recyclerView != null) {
                recyclerView.scrollToPosition(0);
            }
        });
        setupRefreshView();
        setupListRecycler();
        setupFilterClicks();
        setupSortFilter();
        setupFilterRecycler();
        setupServiceFilter();
        loadAnimations();
        setupScrollListener();

        // The double-brace form builds an anonymous HashMap subclass. At first only pageNum is
        // present, so sort, fw and the condition keys are missing until their panels are used.
        requestParams = new HashMap<String, String>() {{
            put("pageNum", "1");
        }};
    }

    @Override
    protected void onEvent(Event event) {
        try {
            // A null event name makes the String switch throw a NullPointerException, which the
            // catch below absorbs along with any failure in a handler.
            switch (event.getName()) {
                case "GET_CITY_NAME":
                    onCityReady();
                    break;
                case "SCROLL_TO_TOP":
                    scrollToTop(event);
                    break;
                case "GET_NEARBY_DYNAMIC_LIST":
                    handleNearbyList(event);
                    break;
                case "GET_FILTER_CONDITION_LIST":
                    handleFilterConditions(event);
                    break;
                case "LIKE":
                    onLike(event);
                    break;
                case "CANCEL_LIKE":
                    onCancelLike(event);
                    break;
                case "COLLECTION":
                    onCollection(event);
                    break;
                case "CANCEL_COLLECTION":
                    onCancelCollection(event);
                    break;
                case "NETWORK_STATUE_CHANGE":
                    onNetworkStatusChanged(event);
                    break;
                case "PAUSE_AUDIO":
                    onPauseAudio(event);
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Makes sure the city event triggers only one initial load.
     */
    private boolean firstLoad = true;

    /**
     * The first list loads only when a GET_CITY_NAME event arrives while AppConfig reports a
     * connection. When offline, firstLoad stays true, so a later city event tries again.
     */
    private void onCityReady() {
        if (firstLoad) {
            if (AppConfig.isNetworkConnected) {
                requestNearbyList();
                firstLoad = false;
            }
        }
    }

    private void scrollToTop(Event event) {
        // Only events whose target is this class are handled, which keeps other fragments on the
        // same bus from scrolling this list.
        if (getClass() == event.getTo()) {
            // For a long jump, the list first snaps to row 20 and then animates, so the smooth
            // scroll covers at most about 20 rows. For example, from row 150 it jumps to 20 and
            // animates to 0, while from row 12 it animates straight to 0.
            if (layoutManager.findFirstCompletelyVisibleItemPosition() > 20) {
                recyclerView.scrollToPosition(20);
                recyclerView.smoothScrollToPosition(0);
            } else {
                recyclerView.smoothScrollToPosition(0);
            }
        }
    }

    private void handleNearbyList(Event<List<com.mcxtzhang.commonadapter.rv.mul.IMulTypeHelper>> event) {
        if (getClass() == event.getTo()) {
            List<com.mcxtzhang.commonadapter.rv.mul.IMulTypeHelper> nearbyList = event.getData();
            if (needRefresh && loadingMore) {
                // The page asked for before this reload answers first and belongs to the old
                // choice: it is dropped, and the reload's answer that follows replaces the list.
                refreshView.stopLoadMore();
                loadingMore = false;
            } else if (nearbyList != null) {
                if (needRefresh) {
                    dataList.clear();
                    dataList.addAll(nearbyList);
                    listAdapter.notifyDataSetChanged();
                    needRefresh = false;
                } else if (loadingMore) {
                    dataList.addAll(nearbyList);
                    listAdapter.notifyDataSetChanged();
                    refreshView.stopLoadMore();
                    loadingMore = false;
                }
            }
            // mPullRefreshing is the refresh view's own field. The header animation is stopped
            // after any answer addressed to this fragment, including a dropped or null one.
            if (refreshView.mPullRefreshing) {
                refreshView.stopRefresh();
            }
        }
    }

    private void handleFilterConditions(Event<List<com.mcxtzhang.commonadapter.rv.mul.IMulTypeHelper>> event) {
        if (getClass() == event.getTo()) {
            // The condition list is replaced whole. A null data list makes addAll throw, which
            // ends in the catch in onEvent.
            filterList.clear();
            filterList.addAll(event.getData());
            filterAdapter.notifyDataSetChanged();
        }
    }

    private void onLike(Event<String> event) {
        try {
            String userId = event.getData();
            // A null or empty user id returns before the loop, so no row or count changes.
            if (TextUtils.isEmpty(userId)) {
                return;
            }
            boolean hasData = false;
            // Every row whose user id matches is updated; the loop does not stop at the first
            // match. Counts are held as strings, so "7" becomes "8". A non-numeric count throws
            // and ends the loop: rows already changed keep the change, but the adapter is not
            // notified. An element that is not a UserServiceBaseBean fails the cast, and that
            // exception reaches the catch in onEvent.
            for (com.mcxtzhang.commonadapter.rv.mul.IMulTypeHelper data : dataList) {
                UserServiceBaseBean item = (UserServiceBaseBean) data;
                if (userId.equals(item.getUserId())) {
                    item.setLikeStatus("1");
                    int likeNum = Integer.valueOf(item.getLikeNum());
                    item.setLikeNum(likeNum + 1 + "");
                    hasData = true;
                }
            }

            if (hasData && listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Mirrors onLike with status "0" and the count lowered by one, for example "7" to "6". Nothing
     * limits the result, so "0" becomes "-1".
     */
    private void onCancelLike(Event<String> event) {
        try {
            String userId = event.getData();
            if (TextUtils.isEmpty(userId)) {
                return;
            }
            boolean hasData = false;
            for (com.mcxtzhang.commonadapter.rv.mul.IMulTypeHelper data : dataList) {
                UserServiceBaseBean item = (UserServiceBaseBean) data;
                if (userId.equals(item.getUserId())) {
                    item.setLikeStatus("0");
                    int likeNum = Integer.valueOf(item.getLikeNum());
                    item.setLikeNum(likeNum - 1 + "");
                    hasData = true;
                }
            }

            if (hasData && listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Mirrors onLike but on the collection fields: status "1" and the collection count raised, for
     * example "3" to "4".
     */
    private void onCollection(Event<String> event) {
        try {
            String userId = event.getData();
            if (TextUtils.isEmpty(userId)) {
                return;
            }
            boolean hasData = false;
            for (com.mcxtzhang.commonadapter.rv.mul.IMulTypeHelper data : dataList) {
                UserServiceBaseBean item = (UserServiceBaseBean) data;
                if (userId.equals(item.getUserId())) {
                    item.setCollectionStatus("1");
                    int collectionNum = Integer.valueOf(item.getCollectionNum());
                    item.setCollectionNum(collectionNum + 1 + "");
                    hasData = true;
                }
            }

            if (hasData && listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Mirrors onCollection with status "0" and the collection count lowered by one, so "4" becomes
     * "3".
     */
    private void onCancelCollection(Event<String> event) {
        try {
            String userId = event.getData();
            if (TextUtils.isEmpty(userId)) {
                return;
            }
            boolean hasData = false;
            for (com.mcxtzhang.commonadapter.rv.mul.IMulTypeHelper data : dataList) {
                UserServiceBaseBean item = (UserServiceBaseBean) data;
                if (userId.equals(item.getUserId())) {
                    item.setCollectionStatus("0");
                    int collectionNum = Integer.valueOf(item.getCollectionNum());
                    item.setCollectionNum(collectionNum - 1 + "");
                    hasData = true;
                }
            }

            if (hasData && listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }
    }

    private void onNetworkStatusChanged(Event<Boolean> event) {
        // Going back online requests the list again with the current params, including whatever
        // pageNum they hold. getData() is unboxed here, so a null value throws and is caught in
        // onEvent.
        if (event.getData()) {
            requestNearbyList();
        }
        networkErrorLayout.setVisibility(event.getData() ? View.GONE : View.VISIBLE);
    }

    /**
     * Setting needRefresh before sending makes the answer replace dataList instead of being
     * appended. pageNum is left as the caller set it.
     */
    private void requestNearbyList() {
        needRefresh = true;
        fragmentPresenter.loadDynamicPage(this, requestParams);
    }

    /**
     * Unlike the list handlers, this reacts to every PAUSE_AUDIO event, whatever its target.
     */
    private void onPauseAudio(Event event) {
        stopVisibleAudio();
    }

    /*
     * 列表刷新相关
     */
    private void setupRefreshView() {
        // Both pull directions are enabled, but auto load-more is turned off, so the next page
        // loads only when the footer is pulled.
        refreshView.setPullRefreshEnable(true);
        refreshView.setPullLoadEnable(true);
        refreshView.setMoveForHorizontal(true);
        refreshView.setCustomHeaderView(new MyRefreshViewHeader(getActivity()));
        refreshView.setAutoLoadMore(false);
        refreshView.setCustomFooterView(new MyRefreshViewFooter(getActivity()));
        setRefreshListener();
    }

    private void setRefreshListener() {
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean carryOut) {
                // Only an actual refresh (carryOut true) resets to page 1. setLoadComplete(false)
                // turns load-more back on in case an earlier page marked the end of the list.
                if (carryOut) {
                    requestParams.put("pageNum", "1");
                    refreshView.setLoadComplete(false);
                    requestNearbyList();
                }
            }

            @Override
            public void onLoadMore(boolean carryOut) {
                // A true result from loadMoreDynamics marks the next list event as an append; a
                // false result marks loading as complete instead.
                if (needRefresh) {
                    // A page-1 request is still waiting, so the footer is stopped without asking
                    // for a further page.
                    refreshView.stopLoadMore();
                } else if (fragmentPresenter.loadMoreDynamics(NearbyFragment.this)) {
                    loadingMore = true;
                } else {
                    refreshView.setLoadComplete(true);
                }
            }
        });
    }

    /*
     * 列表相关
     */
    private void setupListRecycler() {
        dataList = new ArrayList<>();
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        setupListAdapter();
        setupItemDecoration();
        recyclerView.setAdapter(listAdapter);
        // setOnScrollListener keeps a single listener slot, apart from the list filled by
        // addOnScrollListener in setupScrollListener, so both listeners run.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The scroll-to-top button appears once the first visible row is past index 10,
                // for example at 11, and hides again at 10 or less. The visibility checks make
                // sure it is only set when it actually changes.
                int first = layoutManager.findFirstVisibleItemPosition();
                if (first > 10) {
                    if (scrollToTopLayout.getVisibility() == View.GONE) {
                        scrollToTopLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (scrollToTopLayout.getVisibility() == View.VISIBLE) {
                        scrollToTopLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    private void setupListAdapter() {
        // Each row is bound by the multi-type adapter over dataList, wrapped in a
        // HeaderFooterAdapter. All notify calls in this class go to the wrapper, listAdapter.
        listAdapter = new com.mcxtzhang.commonadapter.rv.HeaderFooterAdapter(new com.mcxtzhang.commonadapter.rv.mul.BaseMulTypeAdapter(getActivity(), dataList) {


            @Override
            public void convert(com.mcxtzhang.commonadapter.rv.ViewHolder holder, com.mcxtzhang.commonadapter.rv.mul.IMulTypeHelper data) {
                super.convert(holder, data);
                final UserServiceBaseBean bean = (UserServiceBaseBean) data;
                final TextView description = (TextView) holder.getView(R.id.item_home_user_service_description);
                final TextView allText = (TextView) holder.getView(R.id.item_home_user_service_description_all_text);
                // The line count is only known after layout, so it is read in the first pre-draw
                // pass and the listener then removes itself, running once per bind. For example, a
                // description of 5 lines with isShowAllText false is cut to 2 lines and the toggle
                // shows the show-all string.
                description.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        description.getViewTreeObserver().removeOnPreDrawListener(this);
                        int lineCount = description.getLineCount();
                        // Descriptions of 1 or 2 lines hide the toggle and keep whatever max-lines
                        // setting the view already has.
                        if (lineCount > 2) {
                            allText.setVisibility(View.VISIBLE);
                            if (!bean.isShowAllText()) {
                                description.setMaxLines(2);
                                allText.setText(getResources().getString(R.string.string_main_show_all_text));
                            } else {
                                description.setMaxLines(Integer.MAX_VALUE);
                                allText.setText(getResources().getString(R.string.string_main_hint_all_text));
                            }
                        } else {
                            allText.setVisibility(View.GONE);
                        }
                        return true;
                    }
                });

                // Tapping the toggle calls bean.setShowAllText() and rebinds every row, so the
                // pre-draw check runs again with the bean's new state.
                allText.setOnClickListener(view -> {
                    bean.setShowAllText();
                    listAdapter.notifyDataSetChanged();
                });
            }
        });

    }

    private void setupItemDecoration() {
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                outRect.left = 0;
                outRect.right = 0;
                outRect.bottom = 0;
                // Every row except the first gets a top gap of the y21 dimension. For example,
                // position 0 gets 0 and position 3 gets the full gap. A view with no adapter
                // position (-1) also gets 0.
                outRect.top = position > 0 ? (int) getResources().getDimension(R.dimen.y21) : 0;
            }
        };
        recyclerView.addItemDecoration(itemDecoration);
    }

    /*
     * 筛选按钮点击相关
     */
    private void setupFilterClicks() {
        // All eight views route to onClick(View) on this fragment, where they are told apart by
        // id.
        findView(R.id.view_filter_tab_sort_type_layout).setOnClickListener(this);
        findView(R.id.view_sort_filter_bg_layout).setOnClickListener(this);
        findView(R.id.view_filter_tab_condition_filter_layout).setOnClickListener(this);
        findView(R.id.view_condition_filter_bg_layout).setOnClickListener(this);
        findView(R.id.view_filter_tab_service_type_layout).setOnClickListener(this);
        findView(R.id.view_service_filter_bg_layout).setOnClickListener(this);
        findView(R.id.view_condition_filter_reset_layout).setOnClickListener(this);
        findView(R.id.view_condition_filter_confirm_layout).setOnClickListener(this);
    }

    /**
     * 排序筛选列表
     */
    private void setupSortFilter() {
        // The six labels map to sort values in the click handler below. selectedIndex belongs to
        // this adapter and starts at 0, so the first label shows green until another is picked.
        new com.mcxtzhang.commonadapter.viewgroup.VGUtil(sortFilterContainer, new com.mcxtzhang.commonadapter.viewgroup.adapter.single.SingleAdapter(getActivity(), Arrays.asList("智能排序", "最新发布", "人气最高", "距离最近", "价格最优", "评价最高"), R.layout.item_sort_type_layout) {

            private int selectedIndex = 0;

            @Override
            public void onBindViewHolder(ViewGroup parent, com.mcxtzhang.commonadapter.viewgroup.adapter.cache.ViewHolder holder, Object data, int position) {
                bindSortItem(parent, holder, (String) data, position);
            }

            public void bindSortItem(ViewGroup parent, com.mcxtzhang.commonadapter.viewgroup.adapter.cache.ViewHolder holder, String data, int position) {
                holder.setText(R.id.item_sort_type_text, data);
                holder.setTextColor(R.id.item_sort_type_text, selectedIndex == position ?
                        getResources().getColor(R.color.text_green) :
                        getResources().getColor(R.color.text_gray));

                // Picking an item recolours the labels with notifyDatasetChanged, closes the
                // panel, updates the tab text, then resets to page 1 and sends a request with the
                // new sort value.
                holder.itemView.setOnClickListener(view -> {
                    selectedIndex = position;
                    notifyDatasetChanged();
                    toggleSortPanel();    //排序筛选面板收起
                    sortTypeButton.setText(data);    //将按钮文字修改成选中的文字
                    //如果选中的是排序的默认选项，则修改文字颜色
                    if (data.equals("智能排序")) {
                        sortTypeButton.setTextColor(getResources().getColor(R.color.text_gray));
                    } else {
                        sortTypeButton.setTextColor(getResources().getColor(R.color.text_black));
                    }
                    refreshView.startRefresh();
                    needRefresh = true;
                    requestParams.put("pageNum", "1");
                    // The sort value comes from the label text, so the labels in the list and in
                    // these cases must match. An unmatched label falls back to "defaulthot", the
                    // same value as the first label.
                    switch (data) {
                        case "智能排序":
                            requestParams.put("sort", "defaulthot");
                            break;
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
                        case "评价最高":
                            requestParams.put("sort", "commentnum");
                            break;
                        default:
                            requestParams.put("sort", "defaulthot");
                            break;
                    }
                    // This turns load-more back on in case the previous query had reached its last
                    // page.
                    refreshView.setLoadComplete(false);
                    fragmentPresenter.loadDynamicPage(NearbyFragment.this, requestParams);
                });
            }
        }).bind();
    }

    private void setupFilterRecycler() {
        filterList = new ArrayList<>();
        // The order of these five groups fixes which request key each one drives in the confirm
        // branch of onClick. Option 0 of every group is the "no limit" choice.
        filterList.add(new FilterConditionBean(getActivity(), "性别", Arrays.asList("不限", "男", "女")));
        filterList.add(new FilterConditionBean(getActivity(), "年龄", Arrays.asList("不限", "25岁以下", "25-35岁之间", "35岁以上")));
        filterList.add(new FilterConditionBean(getActivity(), "距离", Arrays.asList("不限", "5公里内", "10公里内")));
        filterList.add(new FilterConditionBean(getActivity(), "认证", Arrays.asList("不限", "身份认证", "技能认证")));
        filterList.add(new FilterConditionBean(getActivity(), "多媒体", Arrays.asList("不限", "视频介绍", "语音介绍")));
        filterRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        setupFilterAdapter();
        filterRecyclerView.setAdapter(filterAdapter);
    }

    private void setupFilterAdapter() {
        // Condition rows are bound by the multi-type base adapter, which takes each row's layout
        // from its IMulTypeHelper.
        filterAdapter = new com.mcxtzhang.commonadapter.rv.mul.BaseMulTypeAdapter(getActivity(), filterList) {
            @Override
            public void convert(com.mcxtzhang.commonadapter.rv.ViewHolder holder, com.mcxtzhang.commonadapter.rv.mul.IMulTypeHelper data) {
                super.convert(holder, data);
                data.getItemLayoutId();
            }
        };
    }

    /**
     * 服务类型筛选列表
     */
    private void setupServiceFilter() {
        // Works like the sort list, but sets fw. The five labels map in order to "0" through "4",
        // and any unmatched label falls back to "0", the same value as the first label.
        new com.mcxtzhang.commonadapter.viewgroup.VGUtil(serviceFilterContainer, new com.mcxtzhang.commonadapter.viewgroup.adapter.single.SingleAdapter(getActivity(), Arrays.asList("全部服务", "电话咨询", "线下服务", "视频咨询", "远程服务"), R.layout.item_service_type_layout) {

            private int selectedIndex = 0;

            @Override
            public void onBindViewHolder(ViewGroup parent, com.mcxtzhang.commonadapter.viewgroup.adapter.cache.ViewHolder holder, Object data, int position) {
                bindServiceItem(parent, holder, (String) data, position);
            }

            public void bindServiceItem(ViewGroup parent, com.mcxtzhang.commonadapter.viewgroup.adapter.cache.ViewHolder holder, String data, int position) {
                holder.setText(R.id.item_service_type_text, data);
                holder.setTextColor(R.id.item_service_type_text, selectedIndex == position ?
                        getResources().getColor(R.color.text_green) :
                        getResources().getColor(R.color.text_gray));
                holder.itemView.setOnClickListener(view -> {
                    selectedIndex = position;
                    notifyDatasetChanged();
                    toggleServicePanel();    //服务筛选面板收起
                    serviceTypeButton.setText(data);    //将按钮文字修改成选中的文字
                    //如果选中的是服务类型的默认选项，则修改文字颜色
                    if (data.equals("全部服务")) {
                        serviceTypeButton.setTextColor(getResources().getColor(R.color.text_gray));
                    } else {
                        serviceTypeButton.setTextColor(getResources().getColor(R.color.text_black));
                    }
                    refreshView.startRefresh();
                    needRefresh = true;
                    requestParams.put("pageNum", "1");
                    switch (data) {
                        case "全部服务":
                            requestParams.put("fw", "0");
                            break;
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
                        default:
                            requestParams.put("fw", "0");
                            break;
                    }
                    refreshView.setLoadComplete(false);
                    fragmentPresenter.loadDynamicPage(NearbyFragment.this, requestParams);
                });
            }
        }).bind();
    }

    /**
     * 加载动画
     */
    private void loadAnimations() {
        // These four animations are loaded once and shared by all three panels' arrows and
        // layouts.
        scaleInAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_view_scale_in);
        scaleOutAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_view_scale_out);
        openArrowAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_go_arrow_open);
        closeArrowAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_go_arrow_close);
    }

    /**
     * 列表滚动时暂停图片加载，静止后恢复
     */
    private void setupScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any state other than idle, whether dragging or settling, pauses Glide image
                // requests for this fragment, and they resume once the list stops.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    isScrolling = false;
                    Glide.with(NearbyFragment.this).resumeRequests();
                } else {
                    isScrolling = true;
                    Glide.with(NearbyFragment.this).pauseRequests();    //列表滚动时暂停glide
                }
            }
        });
    }

    //排序筛选面板控制
    private void toggleSortPanel() {
        // Other panels are closed before this one changes. For example, with the condition panel
        // open, tapping sort calls toggleConditionPanel, which sees sortPanelOpen false and does
        // not call back, closing condition before sort opens.
        if (conditionPanelOpen) {
            toggleConditionPanel();
        }
        if (servicePanelOpen) {
            toggleServicePanel();
        }
        if (!sortPanelOpen) {
            sortFilterLayout.setVisibility(View.VISIBLE);
            sortArrow.startAnimation(openArrowAnim);
            sortFilterLayout.startAnimation(scaleInAnim);
            sortPanelOpen = true;
        } else {
            // The flag drops at once, but the view is set to GONE 200 ms later so the scale-out
            // animation can play first.
            sortArrow.setAnimation(closeArrowAnim);
            sortArrow.startAnimation(closeArrowAnim);
            sortFilterLayout.setAnimation(scaleOutAnim);
            sortFilterLayout.startAnimation(scaleOutAnim);
            sortFilterLayout.postDelayed(() -> {
                sortArrow.clearAnimation();
                sortFilterLayout.clearAnimation();
                sortFilterLayout.setVisibility(View.GONE);
            }, 200);
            sortPanelOpen = false;
        }
    }

    //条件筛选面板控制
    private void toggleConditionPanel() {
        // Same close-others-first pattern as toggleSortPanel, applied to the condition panel.
        if (sortPanelOpen) {
            toggleSortPanel();
        }
        if (servicePanelOpen) {
            toggleServicePanel();
        }
        if (!conditionPanelOpen) {
            conditionFilterLayout.setVisibility(View.VISIBLE);
            conditionArrow.startAnimation(openArrowAnim);
            conditionFilterLayout.startAnimation(scaleInAnim);
            conditionPanelOpen = true;
        } else {
            conditionArrow.setAnimation(closeArrowAnim);
            conditionArrow.startAnimation(closeArrowAnim);
            conditionFilterLayout.setAnimation(scaleOutAnim);
            conditionFilterLayout.startAnimation(scaleOutAnim);
            conditionFilterLayout.postDelayed(() -> {
                conditionArrow.clearAnimation();
                conditionFilterLayout.clearAnimation();
                conditionFilterLayout.setVisibility(View.GONE);
            }, 200);
            conditionPanelOpen = false;
        }
    }

    //服务筛选面板控制
    private void toggleServicePanel() {
        // Same close-others-first pattern as toggleSortPanel, applied to the service panel.
        if (sortPanelOpen) {
            toggleSortPanel();
        }
        if (conditionPanelOpen) {
            toggleConditionPanel();
        }
        if (!servicePanelOpen) {
            serviceFilterLayout.setVisibility(View.VISIBLE);
            serviceFilterArrow.startAnimation(openArrowAnim);
            serviceFilterLayout.startAnimation(scaleInAnim);
            servicePanelOpen = true;
        } else {
            serviceFilterArrow.setAnimation(closeArrowAnim);
            serviceFilterArrow.startAnimation(closeArrowAnim);
            serviceFilterLayout.setAnimation(scaleOutAnim);
            serviceFilterLayout.startAnimation(scaleOutAnim);
            serviceFilterLayout.postDelayed(() -> {
                serviceFilterArrow.clearAnimation();
                serviceFilterLayout.clearAnimation();
                serviceFilterLayout.setVisibility(View.GONE);
            }, 200);
            servicePanelOpen = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the error layout from AppConfig.isNetworkConnected each time the fragment resumes.
        networkErrorLayout.setVisibility(AppConfig.isNetworkConnected ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the foreground stops audio in the rows currently on screen.
        stopVisibleAudio();
    }

    private void stopVisibleAudio() {
        try {
            // Visible positions are used directly as dataList indexes. When nothing is laid out,
            // both positions are -1, so dataList.get(-1) throws and the catch below absorbs it.
            int firstItem = layoutManager.findFirstVisibleItemPosition();
            int lastItem = layoutManager.findLastVisibleItemPosition();
            for (int i = firstItem; i <= lastItem; i++) {
                com.mcxtzhang.commonadapter.rv.mul.IMulTypeHelper object = dataList.get(i);
                // Only the five listed bean types have their audio stopped. Rows of any other type
                // are skipped.
                if (object instanceof UserServiceBean12) {
                    ((UserServiceBean12) object).stopAudio();
                } else if (object instanceof UserServiceBean22) {
                    ((UserServiceBean22) object).stopAudio();
                } else if (object instanceof UserServiceBean32) {
                    ((UserServiceBean32) object).stopAudio();
                } else if (object instanceof UserServiceBean42) {
                    ((UserServiceBean42) object).stopAudio();
                } else if (object instanceof UserServiceBean52) {
                    ((UserServiceBean52) object).stopAudio();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public FragmentPresenter newPresenter() {
        // Every call builds a new FragmentPresenter and replaces fragmentPresenter. fragmentPresenter stays
        // null until newPresenter() or createPresenter has run.
        fragmentPresenter = new FragmentPresenter(getActivity());
        return fragmentPresenter;
    }

    @Override
    public FragmentPresenter createPresenter() {
        // Delegating to newPresenter keeps the fragmentPresenter field pointing at the presenter
        // returned here.
        return newPresenter();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.view_filter_tab_sort_type_layout:
                // Each tab first scrolls the list smoothly back to the top, then toggles its
                // panel. The background clicks below only toggle.
                recyclerView.smoothScrollToPosition(0);
                toggleSortPanel();
                break;
            case R.id.view_filter_tab_condition_filter_layout:
                recyclerView.smoothScrollToPosition(0);
                toggleConditionPanel();
                break;
            case R.id.view_filter_tab_service_type_layout:
                recyclerView.smoothScrollToPosition(0);
                toggleServicePanel();
                break;
            case R.id.view_sort_filter_bg_layout:
                toggleSortPanel();
                break;
            case R.id.view_condition_filter_bg_layout:
                toggleConditionPanel();
                break;
            case R.id.view_service_filter_bg_layout:
                toggleServicePanel();
                break;
            case R.id.view_condition_filter_reset_layout:
                // Reset clears the selections and greys the tab, but leaves requestParams alone
                // and sends no request. The list keeps the old conditions until confirm is tapped.
                for (com.mcxtzhang.commonadapter.rv.mul.IMulTypeHelper data : filterList) {
                    FilterConditionBean bean = (FilterConditionBean) data;
                    bean.reset();
                }
                conditionFilterButton.setTextColor(getResources().getColor(R.color.text_gray));
                break;
            case R.id.view_condition_filter_confirm_layout: {
                refreshView.startRefresh();
                needRefresh = true;
                requestParams.put("pageNum", "1");
                boolean hasFilter = false;
                // Each group's selected index is written under the key for its position in
                // filterList. Keys are written even when the index is 0, so choosing "no limit"
                // sends "0" and does not remove the key.
                for (int i = 0; i < filterList.size(); i++) {
                    FilterConditionBean bean = (FilterConditionBean) filterList.get(i);
                    int selectedPosition = bean.getSelectedPosition();
                    if (selectedPosition != 0) {
                        hasFilter = true;
                    }
                    switch (i) {
                        case 0: {
                            //性别
                            requestParams.put("gender", selectedPosition + "");
                            break;
                        }
                        case 1: {
                            //年龄
                            requestParams.put("age", selectedPosition + "");
                            break;
                        }
                        case 2: {
                            //距离
                            requestParams.put("distance", selectedPosition * 5000 + "");
                            break;
                        }
                        case 3: {
                            requestParams.put("rz", selectedPosition + "");
                            break;
                        }
                        case 4: {
                            requestParams.put("dmt", selectedPosition + "");
                            break;
                        }
                    }
                }
                // The tab text turns black only when at least one group has an index other than 0.
                // Otherwise it stays grey.
                if (hasFilter) {
                    conditionFilterButton.setTextColor(getResources().getColor(R.color.text_black));
                } else {
                    conditionFilterButton.setTextColor(getResources().getColor(R.color.text_gray));
                }
                // Closes the condition panel before load-more is re-enabled and the page-1 request
                // is sent.
                toggleConditionPanel();
                refreshView.setLoadComplete(false);
                fragmentPresenter.loadDynamicPage(this, requestParams);
                break;
            }
        }
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }
}
