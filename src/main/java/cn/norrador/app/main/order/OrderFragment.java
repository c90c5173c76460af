/*
 * Shows a pull-to-refresh list of skill orders. The presenter loads them, and they come back as
 * GET_SKILL_ORDER_LIST_PAGE bus events addressed to this class. loadOrders starts a full reload
 * with AppConfig.filterParams and onLoadMore asks the presenter for the next page; the loading and
 * loadingMore flags tell onOrdersLoaded whether a reply replaces the list or extends it. Reloads
 * are started by the first city name, a login, a filter change, a restored network and a
 * pull-down. Scrolling posts SKILL_ORDER_SLIDE events carrying the prevailing direction.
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

public class OrderFragment extends BaseFragment {

    private XRefreshView refreshView;
    private RecyclerView recyclerView;
    private com.mcxtzhang.commonadapter.rv.HeaderFooterAdapter adapter;
    private LinearLayoutManager layoutManager;
    private LinearLayout noOrderLayout;
    private LinearLayout networkErrorLayout;
    /**
     * Backing list for the adapter, created in initRecycler. The code changes it only with clear
     * and addAll followed by notifyDataSetChanged and never reassigns the field.
     */
    private List<com.mcxtzhang.commonadapter.rv.mul.IMulTypeHelper> orders;
    /**
     * Created by createFragmentPresenter; loadOrders and onLoadMore both call it, so
     * createPresenter has to have run first.
     */
    private FragmentPresenter presenter;

    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    @Override
    public BasePresenter createPresenter() {
        return createFragmentPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_order_is_deal;
    }

    /**
     * Set by loadOrders and cleared when a reload reply with data is accepted; while it is set,
     * onLoadMore refuses to start a page request.
     */
    private boolean loading = false;
    /**
     * Set when the presenter accepts a next-page request, and cleared once that page is appended
     * or dropped.
     */
    private boolean loadingMore = false;
    /**
     * Makes sure only the first GET_CITY_NAME event starts a load.
     */
    private boolean firstLoad = true;

    @Override
    public void initViews() {
        refreshView = (XRefreshView) findView(R.id.fragment_order_is_deal_refresh_view);
        recyclerView = (RecyclerView) findView(R.id.fragment_order_is_deal_recycler_view);
        noOrderLayout = (LinearLayout) findView(R.id.include_no_order_layout);
        networkErrorLayout = (LinearLayout) findView(R.id.include_network_error_layout);
    }

    @Override
    public void initData() {
        // The empty-state buttons open the skill category, authentication or posting pages; the
        // photo and video buttons open the same posting page.
        findView(R.id.include_no_order_publish_skill).setOnClickListener(view -> SkillCategoryActivity.start(getActivity()));
        findView(R.id.include_no_order_add_auth).setOnClickListener(view -> SuperWebViewActivity.openPage(getActivity(), "widget/html/u_authentication.html"));
        findView(R.id.include_no_order_send_photo).setOnClickListener(view -> SuperWebViewActivity.openPage(getActivity(), "widget/html/u_trends_add.html"));
        findView(R.id.include_no_order_send_video).setOnClickListener(view -> SuperWebViewActivity.openPage(getActivity(), "widget/html/u_trends_add.html"));
        findView(R.id.include_network_error_go_to_setting).setOnClickListener(view -> NetworkUtil.openSettings(getContext()));
        initRefresh();
        initRecycler();
    }

    @Override
    protected void onEvent(Event event) {
        switch (event.getName()) {
            case "USER_LOGIN_IN":
                onUserLogin(event);
                break;
            case "GET_CITY_NAME":
                onCityName(event);
                break;
            case "GET_SKILL_ORDER_LIST_PAGE":
                onOrdersLoaded(event);
                break;
            case "NETWORK_STATUE_CHANGE":
                onNetworkChanged(event);
                break;
            case "SCREEN_CONDITION":
                onScreenCondition(event);
                break;
            default:
                break;
        }
    }

    private void onUserLogin(Event event) {
        loadOrders();
    }

    /**
     * Later city events are ignored; after the first one, reloads come from login, filters, the
     * network or a pull-down.
     */
    private void onCityName(Event<String> event) {
        if (this.firstLoad) {
            loadOrders();
            firstLoad = false;
        }
    }

    /**
     * The flag is set before the request so the reply is treated as a replacement. Every reload
     * sends the same arguments with AppConfig.filterParams.
     */
    private void loadOrders() {
        loading = true;
        this.presenter.loadSkillOrders(this, "3", 1, AppConfig.filterParams);
    }

    private void onOrdersLoaded(Event<List<com.mcxtzhang.commonadapter.rv.mul.IMulTypeHelper>> event) {
        if (event.getTo() == this.getClass()) {
            // stopRefresh runs for every reply addressed here, before the flags are checked, so
            // the pull-down header closes even when the batch is dropped or null.
            if (this.refreshView != null) {
                refreshView.stopRefresh();
            }
            final List<com.mcxtzhang.commonadapter.rv.mul.IMulTypeHelper> data = event.getData();
            if (this.loading && this.loadingMore) {
                // The page asked for before this reload answers first: it is dropped.
                refreshView.stopLoadMore();
                // loading stays set here, so the reload reply that follows is still treated as a
                // replacement.
                loadingMore = false;
            } else if (data != null) {
                // The empty view shows only when the list will end up empty. A null batch leaves
                // the list as it is.
                noOrderLayout.setVisibility(data.size() > 0 || (!this.loading && !orders.isEmpty()) ? View.GONE : View.VISIBLE);
                if (this.loading) {
                    // The list update is delayed 500 ms; loading is cleared as the reply is taken.
                    loading = false;
                    // The batch is held in a final local, so the delayed task writes exactly the
                    // rows received in this reply.
                    this.getHandler().postDelayed(() -> {
                        orders.clear();
                        orders.addAll(data);
                        adapter.notifyDataSetChanged();
                    }, 500);
                }
                else if (this.loadingMore) {
                    // The rows are appended and the footer stopped 500 ms after the reply;
                    // loadingMore stays set until then.
                    this.getHandler().postDelayed(() -> {
                        orders.addAll(data);
                        adapter.notifyDataSetChanged();
                        refreshView.stopLoadMore();
                        loadingMore = false;
                    }, 500);
                }
            }
        }
    }

    private void onNetworkChanged(Event<Boolean> event) {
        // True means connected: a reload starts and the error view hides. False shows the error
        // view and leaves the list untouched.
        if (event.getData()) {
            loadOrders();
        }
        networkErrorLayout.setVisibility(event.getData() ? View.GONE : View.VISIBLE);
    }

    private void onScreenCondition(Event event) {
        loadOrders();
    }

    // 初始化Refresh控件
    private void initRefresh() {
        // 开启下拉刷新功能
        refreshView.setPullRefreshEnable(true);
        // 开启加载更多
        refreshView.setPullLoadEnable(true);
        // 支持左右滑动
        refreshView.setMoveForHorizontal(true);
        // 设置自定义的头部View
        refreshView.setCustomHeaderView(new MyRefreshViewHeader(getActivity()));
        // 关闭自动加载更多
        refreshView.setAutoLoadMore(false);
        // 设置自定义的底部View
        refreshView.setCustomFooterView(new MyRefreshViewFooter(getActivity()));
        // 设置下拉刷新监听器
        initRefreshListener();
    }

    // 初始化Refresh事件监听器
    private void initRefreshListener() {
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // Only pull-down refreshes are handled. setLoadComplete(false) turns load-more
                // back on after an earlier request found no further page.
                if (isPullDown) {
                    loadOrders();
                    refreshView.setLoadComplete(false);
                    EventBusUtil.sendEvent(new Event<>("SKILL_ORDER_SLIDE", "down"));
                }
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // When loadNextSkillOrderPage returns false, no load is marked and the footer is set complete.
                // Load-more then stays off until the next pull-down.
                if (loading) {
                    refreshView.stopLoadMore();
                } else if (presenter.loadNextSkillOrderPage(OrderFragment.this, "3")) {
                    loadingMore = true;
                } else {
                    refreshView.setLoadComplete(true);
                }
            }
        });
    }

    // 初始化View和数据
    private void initRecycler() {
        // The list must exist before initAdapter, which hands it to the adapter's constructor.
        this.orders = new ArrayList<>();
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        initAdapter();
        addDecoration();
        recyclerView.setAdapter(adapter);

        // 监听RecyclerView的滑动事件，通过EventBus发送滑动的方向
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            int upScrollCount = 0;
            int downScrollCount = 0;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // While the first row is fully visible, every scroll callback sends down and
                // leaves both counters unchanged.
                if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                    EventBusUtil.sendEvent(new Event<>("SKILL_ORDER_SLIDE", "down"));
                    return;
                }

                // Positive dy counts as up, and the sum is checked before incrementing. From 0 and
                // 0, nine upward callbacks bring the sum to 9; the tenth sends up and reseeds the
                // counts as 1 and 0. From then on an event goes out on every ninth callback,
                // naming the majority direction among the nine counted since the last event, so a
                // tie cannot occur.
                if (dy > 0) {
                    if (upScrollCount + downScrollCount > 8) {
                        String way;
                        if (upScrollCount > downScrollCount) {
                            way = "up";
                        } else {
                            way = "down";
                        }
                        upScrollCount = 1;
                        downScrollCount = 0;
                        EventBusUtil.sendEvent(new Event<>("SKILL_ORDER_SLIDE", way));
                    } else {
                        upScrollCount++;
                    }
                } else if (dy < 0) {
                    // The negative branch mirrors the positive one, reseeding the counts as 0 and
                    // 1 so the current downward callback counts toward the next window; a dy of 0
                    // changes nothing.
                    if (upScrollCount + downScrollCount > 8) {
                        String way;
                        if (upScrollCount > downScrollCount) {
                            way = "up";
                        } else {
                            way = "down";
                        }
                        upScrollCount = 0;
                        downScrollCount = 1;
                        EventBusUtil.sendEvent(new Event<>("SKILL_ORDER_SLIDE", way));
                    } else {
                        downScrollCount++;
                    }
                }
            }
        });
    }

    // 初始化Adapter
    private void initAdapter() {
        this.adapter = new com.mcxtzhang.commonadapter.rv.HeaderFooterAdapter(new com.mcxtzhang.commonadapter.rv.mul.BaseMulTypeAdapter(getActivity(), orders) {
            @Override
            public void convert(ViewHolder holder, com.mcxtzhang.commonadapter.rv.mul.IMulTypeHelper item) {
                super.convert(holder, item);
            }
        });
    }

    // 设置Item间距
    private void addDecoration() {
        final int horizontalSpace = getResources().getDimensionPixelOffset(R.dimen.x20);
        final int verticalSpace = getResources().getDimensionPixelOffset(R.dimen.y20);
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each row gets the side margins and a bottom gap, and only position 0 gets a top
                // gap. Rows therefore sit one vertical space apart, with equal space above the
                // first row and below the last.
                int position = parent.getChildAdapterPosition(view);
                outRect.left = horizontalSpace;
                outRect.right = horizontalSpace;
                outRect.bottom = verticalSpace;
                outRect.top = position == 0 ? verticalSpace : 0;
            }
        };
        recyclerView.addItemDecoration(itemDecoration);
    }

    @Override
    public void onResume() {
        // Each resume syncs the error view with AppConfig.isNetworkConnected, whether or not a
        // network event arrived.
        super.onResume();
        // 网络异常
        networkErrorLayout.setVisibility(!AppConfig.isNetworkConnected ? View.VISIBLE : View.GONE);
    }

    /**
     * Uses getContext rather than getActivity, and keeps the presenter for loadOrders and
     * onLoadMore.
     */
    public FragmentPresenter createFragmentPresenter() {
        presenter = new FragmentPresenter(getContext());
        return presenter;
    }
}
