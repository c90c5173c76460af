/*
 * Shows a pull-to-refresh, load-more list of skill orders requested with the category argument
 * "1", updated only through event-bus events. Reload triggers, including BATCH_INVITATION, which
 * OrderInvitedFragment does not handle, all go through requestOrders. requestOrders sets
 * refreshing and requests page 1; a load-more gesture requests the next page and sets loadingMore.
 * Answers arrive as GET_SKILL_ORDER_LIST_PAGE events; the two flags choose between replacing
 * orderList, appending to it or dropping the answer, and the immediate part of that handling runs
 * inside a try/catch. Scrolling sends SKILL_ORDER_SLIDE events with the dominant direction.
 */
package cn.norrador.app.main.order;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import cn.norrador.app.AppConfig;
import cn.norrador.app.main.model.FragmentPresenter;
import cn.norrador.app.mvp.presenter.BasePresenter;
import cn.norrador.app.mvp.view.impl.base.BaseFragment;
import cn.norrador.app.publish.category.SkillCategoryActivity;
import cn.norrador.app.superWebView.SuperWebViewActivity;
import cn.norrador.app.util.NetworkUtil;
import cn.norrador.app.view.MyRefreshViewFooter;
import cn.norrador.app.view.MyRefreshViewHeader;
import cn.norrador.app.xintian.R;

import com.andview.refreshview.XRefreshView;
import com.mcxtzhang.commonadapter.rv.ViewHolder;
import com.netease.nim.uikit.event.Event;
import com.netease.nim.uikit.event.EventBusUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 技能订单列表：未邀请的订单
 */
public class OrderNotInvitedFragment extends BaseFragment {
    private XRefreshView refreshView;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private LinearLayout noOrderLayout;
    private LinearLayout networkErrorLayout;
    /**
     * Shared by reference with the adapter; it is mutated only in delayed handler tasks, each
     * followed by notifyDataSetChanged.
     */
    private List<com.mcxtzhang.commonadapter.rv.mul.IMulTypeHelper> orderList;
    private com.mcxtzhang.commonadapter.rv.HeaderFooterAdapter adapter;
    private FragmentPresenter presenter;

    /**
     * Set from a page-1 request until its answer is handled; it makes that answer replace the list
     * and blocks next-page requests.
     */
    private boolean refreshing = false;
    /**
     * Set while a next-page request is outstanding; cleared by the delayed append or when a reload
     * answer arrives first.
     */
    private boolean loadingMore = false;
    /**
     * Guards the load triggered by the first GET_CITY_NAME event.
     */
    private boolean firstLoad = true;

    @Override
    public BasePresenter createPresenter() {
        // Delegates so that the returned presenter and the presenter field are the same object.
        return newPresenter();
    }

    @Override
    public void initViews() {
        refreshView = (XRefreshView) findView(R.id.fragment_order_not_invited_refresh_view);
        recyclerView = (RecyclerView) findView(R.id.fragment_order_not_invited_recycler_view);
        noOrderLayout = (LinearLayout) findView(R.id.include_no_order_layout);
        networkErrorLayout = (LinearLayout) findView(R.id.include_network_error_layout);
    }

    @Override
    public void initData() {
        findView(R.id.include_no_order_publish_skill).setOnClickListener(v -> SkillCategoryActivity.start(getActivity()));
        findView(R.id.include_no_order_add_auth).setOnClickListener(view -> SuperWebViewActivity.openPage(getActivity(), "widget/html/u_authentication.html"));
        findView(R.id.include_no_order_send_photo).setOnClickListener(view -> SuperWebViewActivity.openPage(getActivity(), "widget/html/u_trends_add.html"));
        findView(R.id.include_no_order_send_video).setOnClickListener(view -> SuperWebViewActivity.openPage(getActivity(), "widget/html/u_trends_add.html"));
        findView(R.id.include_network_error_go_to_setting).setOnClickListener(view -> NetworkUtil.openSettings(getContext()));

        // initRefresh relies on refreshView found in initViews; initRecyclerView creates the
        // orderList and adapter that answers fill.
        initRefresh();
        initRecyclerView();
    }

    @Override
    protected void onEvent(Event event) {
        // Dispatch is by event name; list answers meant for other classes are discarded in
        // onOrderListLoaded.
        switch (event.getName()) {
            case "USER_LOGIN_IN":
                onUserLogin(event); //用户登录
                break;
            case "GET_CITY_NAME":
                onCityNameChanged(event); //获取到城市名
                break;
            case "GET_SKILL_ORDER_LIST_PAGE":
                onOrderListLoaded(event);//获取订单列表返回
                break;
            case "REQUIRE_GET_SKILL_ORDER_LIST":
                onRequireOrderList(event);//获取订单列表的请求
                break;
            case "NETWORK_STATUE_CHANGE":
                onNetworkStateChanged(event);
                break;
            case "BATCH_INVITATION": //刷邀请
                onBatchInvitation(event);
                break;
            case "SCREEN_CONDITION": //筛选
                onScreenCondition(event);
                break;
        }
    }

    private void onNetworkStateChanged(Event<Boolean> event) {
        // A connected state triggers a page-1 reload; a disconnected state shows the error layout.
        if (event.getData()) {
            requestOrders();
        }
        networkErrorLayout.setVisibility(event.getData() ? View.GONE : View.VISIBLE);
    }

    private void onBatchInvitation(Event event) {
        // An invitation batch reloads from page 1 so the list reflects it.
        requestOrders();
    }

    private void onScreenCondition(Event event) {
        requestOrders();
    }

    private void requestOrders() {
        // Setting refreshing before the request makes the answer replace the list; the page is
        // always 1 and the filters come from AppConfig.filterParams.
        refreshing = true;
        presenter.loadSkillOrders(this, "1", 1, AppConfig.filterParams);
    }

    private void onUserLogin(Event event) {
        requestOrders();
    }

    private void onCityNameChanged(Event<String> event) {
        // After the first city name, firstLoad is false, so further city events do nothing.
        if (firstLoad) {
            requestOrders();
            firstLoad = false;
        }
    }

    private void onOrderListLoaded(Event<List<com.mcxtzhang.commonadapter.rv.mul.IMulTypeHelper>> event) {
        // An exception thrown here is printed and not rethrown. This covers only the code
        // before the delayed tasks run; exceptions inside those tasks are not caught here.
        try {
            // Answers addressed to another class return here without touching the refresh header.
            if (event.getTo() != getClass()) return;
            if (refreshView != null) {
                refreshView.stopRefresh();
            }
            List<com.mcxtzhang.commonadapter.rv.mul.IMulTypeHelper> data = event.getData();
            // Three outcomes: dropped when a reload and a next page are both pending, a
            // replacement when refreshing, an append when loadingMore.
            if (refreshing && loadingMore) {
                // The page asked for before this reload answers first: it is dropped.
                refreshView.stopLoadMore();
                loadingMore = false;
            } else if (data != null) {
                // Example: a next page comes back empty while orderList holds 10 orders and
                // refreshing is false, so the second term is true and the empty layout stays
                // hidden; an empty reload answer shows it because refreshing is true. orderList is
                // read here before any pending delayed swap has run.
                noOrderLayout.setVisibility(data.size() > 0 || (!refreshing && orderList.size() > 0) ? View.GONE : View.VISIBLE);
                if (refreshing) {
                    // Cleared before the 500 ms swap, so a load-more gesture is accepted while the
                    // replacement is still pending.
                    refreshing = false;
                    getHandler().postDelayed(() -> {
                        orderList.clear();
                        orderList.addAll(data);
                        adapter.notifyDataSetChanged();
                    }, 500);

                }
                if (loadingMore) {
                    // loadingMore and the footer stay active until this delayed append has run.
                    getHandler().postDelayed(() -> {
                        orderList.addAll(data);
                        adapter.notifyDataSetChanged();
                        refreshView.stopLoadMore();
                        loadingMore = false;
                    }, 500);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onRequireOrderList(Event event) {
        // Waits 500 ms before reloading; unlike OrderInvitedFragment, it sets no flag for the
        // replacement.
        getHandler().postDelayed(() -> requestOrders(), 500);
    }

    private void initRefresh() {
        refreshView.setPullRefreshEnable(true);
        refreshView.setPullLoadEnable(true);
        refreshView.setMoveForHorizontal(true);
        refreshView.setCustomHeaderView(new MyRefreshViewHeader(getActivity()));
        // Auto load-more is disabled, so next pages come only from the footer gesture that reaches
        // onLoadMore.
        refreshView.setAutoLoadMore(false);
        refreshView.setCustomFooterView(new MyRefreshViewFooter(getActivity()));
        setRefreshListener();
    }

    private void setRefreshListener() {
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean b) {
                // Only when b is true: reload, re-enable paging after a last-page mark, and send
                // the same "down" event as reaching the top.
                if (b) {
                    requestOrders();
                    refreshView.setLoadComplete(false);
                    EventBusUtil.sendEvent(new Event<>("SKILL_ORDER_SLIDE", "down"));
                }
            }

            @Override
            public void onLoadMore(boolean b) {
                // When loadNextSkillOrderPage returns false, loading is marked complete and loadingMore
                // stays false.
                if (refreshing) {
                    // A pending reload will replace the list, so the next-page request is skipped
                    // and the footer stopped.
                    refreshView.stopLoadMore();
                } else if (presenter.loadNextSkillOrderPage(OrderNotInvitedFragment.this, "1")) {
                    // Marks the next addressed answer as a page to append rather than one that
                    // only updates the empty layout.
                    loadingMore = true;
                } else {
                    refreshView.setLoadComplete(true);
                }
            }
        });
    }

    private void initRecyclerView() {
        orderList = new ArrayList<>();
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        initAdapter();
        addItemDecoration();
        recyclerView.setAdapter(adapter);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // Windowed counters for dy > 0 and dy < 0 callbacks; when more than 8 are counted, the
            // next callback publishes the majority direction, with ties sending "down", and
            // restarts the window with itself counted. Example: 5 with dy > 0 and 4 with dy < 0,
            // then one more with dy > 0, sends "up" and resets the counters to 1 and 0.
            int upScrolls = 0;
            int downScrolls = 0;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Returns early without changing the counters.
                if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {//第一项完全可见时视为回到顶部
                    EventBusUtil.sendEvent(new Event<>("SKILL_ORDER_SLIDE", "down"));
                    return;
                }
                if (dy > 0) {
                    if (upScrolls + downScrolls <= 8) {
                        upScrolls++;
                    } else {
                        EventBusUtil.sendEvent(new Event<>("SKILL_ORDER_SLIDE", upScrolls > downScrolls ? "up" : "down"));
                        upScrolls = 1;
                        downScrolls = 0;
                    }
                } else if (dy < 0) {
                    if (upScrolls + downScrolls <= 8) {
                        downScrolls++;
                    } else {
                        EventBusUtil.sendEvent(new Event<>("SKILL_ORDER_SLIDE", upScrolls > downScrolls ? "up" : "down"));
                        upScrolls = 0;
                        downScrolls = 1;
                    }
                }
            }
        });
    }

    private void initAdapter() {
        adapter = new com.mcxtzhang.commonadapter.rv.HeaderFooterAdapter(new com.mcxtzhang.commonadapter.rv.mul.BaseMulTypeAdapter(getActivity(), orderList) {

            @Override
            public void convert(ViewHolder holder, com.mcxtzhang.commonadapter.rv.mul.IMulTypeHelper mo) {
                super.convert(holder, mo);
            }
        });
    }

    private void addItemDecoration() {
        int horizontalOffset = getResources().getDimensionPixelOffset(R.dimen.x20);
        int verticalOffset = getResources().getDimensionPixelOffset(R.dimen.y20);
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adapter position 0 gets a top offset too; other items take their spacing from
                // the bottom offset of the item above.
                int top = parent.getChildAdapterPosition(view);
                outRect.left = horizontalOffset;
                outRect.right = horizontalOffset;
                outRect.bottom = verticalOffset;
                outRect.top = top == 0 ? verticalOffset : 0;
            }
        };
        recyclerView.addItemDecoration(itemDecoration);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume copies the global connection flag into the error layout, independent of
        // NETWORK_STATUE_CHANGE events.
        networkErrorLayout.setVisibility(AppConfig.isNetworkConnected ? View.GONE : View.VISIBLE);
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_order_not_invited;
    }

    public FragmentPresenter newPresenter() {
        // Assigned to the field before returning, because requestOrders and onLoadMore call the
        // presenter through it.
        presenter = new FragmentPresenter(getContext());
        return presenter;
    }
}
