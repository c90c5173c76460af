/*
 * Runs a home screen: a pull-to-refresh RecyclerView with four header views above a paged list of
 * service items, fed by a FragmentPresenter whose results come back as named events through
 * onEvent. initData needs the views bound by initViews and the presenter from createPresenter. It
 * wires listeners, builds the adapter and headers, then asks for header data; the first list page
 * waits for a city-name event. The refreshing and loadingMore flags, shared by the refresh
 * listener and onHomeServiceList, decide whether a returned page replaces or extends dataList.
 * Like and collection events patch matching items in place, audio in visible items is stopped on
 * pause, and a one-time guide is tried after each resume.
 */
package cn.norrador.app.main.order;

import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.norrador.app.AppConfig;
import cn.norrador.app.MainApp;
import cn.norrador.app.dto.NoticeDto;
import cn.norrador.app.main.MainActivity;
import cn.norrador.app.main.model.FragmentPresenter;
import cn.norrador.app.main.model.bean.UserServiceBaseBean;
import cn.norrador.app.main.model.bean.UserServiceBean12;
import cn.norrador.app.main.model.bean.UserServiceBean22;
import cn.norrador.app.main.model.bean.UserServiceBean32;
import cn.norrador.app.main.model.bean.UserServiceBean42;
import cn.norrador.app.main.model.bean.UserServiceBean52;
import cn.norrador.app.main.model.header.BroadcastHeader;
import cn.norrador.app.main.model.header.GridHeader;
import cn.norrador.app.main.model.header.HotMeetingHeader;
import cn.norrador.app.main.model.header.ViewPagerHeader;
import cn.norrador.app.mvp.presenter.BasePresenter;
import cn.norrador.app.mvp.view.impl.base.BaseFragment;
import cn.norrador.app.util.VersionUtil;
import cn.norrador.app.util.PreferenceUtil;
import cn.norrador.app.util.DisplayUtil;
import cn.norrador.app.util.StatusBarUtils;
import cn.norrador.app.util.NetworkUtil;
import cn.norrador.app.view.MyRefreshViewFooter;
import cn.norrador.app.view.MyRefreshViewHeader;
import cn.norrador.app.xintian.R;

import com.andview.refreshview.XRefreshView;
import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.mcxtzhang.commonadapter.rv.ViewHolder;
import com.netease.nim.uikit.event.Event;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 功能描述：星球Fragment
 */

public class StarFragment extends BaseFragment {

    //是否处于刷新状态
    private boolean refreshing = false;

    //是否处于加载更多状态
    private boolean loadingMore = false;

    //是否第一次加载数据
    private boolean firstLoad = true;

    //Model实例
    private FragmentPresenter presenter;

    //定义控件
    private XRefreshView refreshView;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private LinearLayout networkErrorLayout;
    /**
     * Shown by the onScrolled listener in initRecyclerView once the first visible position passes
     * 10, and hidden again below that.
     */
    private RelativeLayout scrollToTopLayout;

    //定义Adapter
    private com.mcxtzhang.commonadapter.rv.HeaderFooterAdapter adapter;

    //定义Header
    private ViewPagerHeader viewPagerHeader;
    /**
     * initRecyclerView adds the headers at adapter positions 0 to 3, in the order viewPagerHeader,
     * gridHeader, broadcastHeader, hotMeetingHeader. Each header receives its own data event.
     */
    private GridHeader gridHeader;
    private BroadcastHeader broadcastHeader;
    private HotMeetingHeader hotMeetingHeader;

    /**
     * 数据源
     */
    private List<com.mcxtzhang.commonadapter.rv.mul.IMulTypeHelper> dataList;

    //头部个数
    private int headerCount = 0;

    @Override
    public BasePresenter createPresenter() {
        // Delegates to createModel, which also stores the result in the presenter field that every
        // load call in this class uses.
        return createModel();
    }

    /**
     * 初始化View
     */
    @Override
    public void initViews() {
        // Every id is looked up in the fragment_star layout returned by getLayoutId. The casts
        // must match the view types declared there.
        refreshView = (XRefreshView) findView(R.id.fragment_star_refresh_layout);
        recyclerView = (RecyclerView) findView(R.id.fragment_star_recycler_view);
        networkErrorLayout = (LinearLayout) findView(R.id.include_network_error_layout);
        scrollToTopLayout = (RelativeLayout) findView(R.id.fragment_star_scroll_to_top_layout);
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        // The button inside the network error layout opens the system network settings through
        // NetworkUtil.
        findView(R.id.include_network_error_go_to_setting).setOnClickListener(v -> NetworkUtil.openSettings(getContext()));
        // A tap jumps straight to position 0 with no animation. The SCROLL_TO_TOP event in
        // onScrollToTop animates instead.
        scrollToTopLayout.setOnClickListener(v -> {
            if (recyclerView != null) {
                recyclerView.scrollToPosition(0);
            }
        });
        // initRecyclerView must run before any load request, because it creates dataList, the
        // adapter and the headers that the returned events write into.
        initRefresh();
        initRecyclerView();
        initGlideScroll();
        // When AppConfig.isNetworkConnected is false these calls are skipped. onNetworkChange issues them later
        // for headers whose getIsFirstLoadData is still true.
        if (AppConfig.isNetworkConnected) {
            // Only header data is requested here. The service list is first requested from
            // onCityName.
            presenter.loadActivityList(this);
            presenter.loadSkillCategories(this);
            presenter.loadNotices(this);
        }
    }

    /**
     * 事件集中处理
     *
     * @param event 事件
     */
    @Override
    protected void onEvent(Event event) {
        try {
            // Handlers are chosen by event name, and unknown names are ignored. Any exception a
            // handler throws, such as a failed cast or a null payload, is printed and swallowed
            // here, so later events are still handled.
            switch (event.getName()) {
                case "USER_LOGIN_IN":
                    onLoginIn(event);
                    break;
                case "USER_LOGIN_OUT_REFRESH_UI":
                    onLoginOut(event);
                    break;
                case "GET_HOME_SERVICE_LIST":
                    onHomeServiceList(event);
                    break;
                case "GET_CITY_NAME":
                    onCityName(event);
                    break;
                case "SCROLL_TO_TOP":
                    onScrollToTop(event);
                    break;
                case "GET_ACT_LIST":
                    onActList(event);
                    break;
                case "GET_NOTICE_LIST":
                    onNoticeList(event);
                    break;
                case "GET_HOT_MEETING_LIST":
                    onHotMeetingList(event);
                    break;
                case "GET_SKILL_CATEGORY_LIST":
                    onSkillCategoryList(event);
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
                    onNetworkChange(event);
                    break;
                case "PAUSE_AUDIO":
                    onPauseAudio(event);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 登录事件
     */
    private void onLoginIn(Event event) {
        // Login only makes the grid header refresh whatever it shows based on login state.
        if (gridHeader != null) {
            gridHeader.refreshLogin();
        }
    }

    /**
     * 登出事件
     */
    private void onLoginOut(Event event) {
        // Logout takes the same path as login, so gridHeader rechecks the current state either
        // way.
        if (gridHeader != null) {
            gridHeader.refreshLogin();
        }
    }

    /**
     * 首页列表
     *
     * @param event 携带数据
     */
    private void onHomeServiceList(Event<List<com.mcxtzhang.commonadapter.rv.mul.IMulTypeHelper>> event) {
        // The pull-down indicator stops even when the payload is null, so a failed load still ends
        // the refresh animation.
        if (refreshView != null) {
            refreshView.stopRefresh();
        }
        List<com.mcxtzhang.commonadapter.rv.mul.IMulTypeHelper> eventData = event.getData();
        if (eventData != null) {
            // A refresh replaces dataList, and a load-more appends to it. If neither flag is set,
            // the page is dropped. Both changes run 500 ms later on the handler, and the flags
            // clear only inside those runnables, so onLoadMore keeps refusing pull-ups until then.
            // For example, 10 items plus a 10-item page appended gives 20.
            if (refreshing) {
                getHandler().postDelayed(() -> {
                    dataList.clear();
                    dataList.addAll(eventData);
                    adapter.notifyDataSetChanged();
                    refreshing = false;
                }, 500);
            }
            if (loadingMore) {
                getHandler().postDelayed(() -> {
                    dataList.addAll(eventData);
                    adapter.notifyDataSetChanged();
                    // Only the load-more path stops the footer here, because the refresh header
                    // was already stopped above.
                    refreshView.stopLoadMore();
                    loadingMore = false;
                }, 500);
            }
        }
    }

    /**
     * 定位返回事件
     *
     * @param event 携带数据
     */
    private void onCityName(Event<String> event) {
        // Only the first location result after start triggers loading. While AppConfig.isNetworkConnected is
        // false, firstLoad stays true so a later result can still load.
        if (firstLoad && AppConfig.isNetworkConnected) {
            presenter.loadHotMeetings(this);
            refreshing = true;
            presenter.loadServicePage(this, 1);
            firstLoad = false;
        }
    }

    /**
     * 滚动到顶部
     *
     * @param event 携带数据
     */
    private void onScrollToTop(Event event) {
        // Acts only when the event is addressed to this class. From far down, say position 150,
        // the list first jumps to 20 and then animates 20 items back to the top instead of 150. A
        // result of -1, when no item is fully visible, takes the plain smooth-scroll branch.
        if (getClass() == event.getTo()) {
            if (layoutManager.findFirstCompletelyVisibleItemPosition() > 20) {
                recyclerView.scrollToPosition(20);
                recyclerView.smoothScrollToPosition(0);
            } else {
                recyclerView.smoothScrollToPosition(0);
            }
        }
    }

    /**
     * 活动页数据返回
     *
     * @param event 携带数据
     */
    private void onActList(Event<List<ViewPagerHeader.ACTBean>> event) {
        if (getClass() == event.getTo()) {
            // Applies only to events addressed to this class. The activity list reaches the pager
            // header after the same 500 ms delay used for the other headers.
            getHandler().postDelayed(() -> viewPagerHeader.reset(event.getData()), 500);
        }
    }

    /**
     * 公告数据返回
     *
     * @param event 携带数据
     */
    private void onNoticeList(Event<List<NoticeDto>> event) {
        // Notice events are not filtered by getTo. Any GET_NOTICE_LIST payload is handed to the
        // broadcast header after 500 ms.
        getHandler().postDelayed(() -> broadcastHeader.refresh(event.getData()), 500);
    }

    /**
     * 热门活动数据返回
     *
     * @param event 携带数据
     */
    private void onHotMeetingList(Event<List<com.mcxtzhang.commonadapter.viewgroup.adapter.mul.IMulTypeHelper>> event) {
        if (hotMeetingHeader != null) {
            // The payload is captured now and applied 500 ms later, matching the delay used for
            // the list and the other headers.
            getHandler().postDelayed(() -> hotMeetingHeader.refresh(event.getData()), 500);
        }
    }

    /**
     * 技能分类数据返回
     *
     * @param event 携带数据
     */
    private void onSkillCategoryList(Event<List<GridHeader.SkillCategoryBean>> event) {
        if (gridHeader != null) {
            // Skill categories reset the grid header's entries. showGuide later needs at least 10
            // of them to run.
            getHandler().postDelayed(() -> gridHeader.reset(event.getData()), 500);
        }
    }

    /**
     * 点赞
     *
     * @param event 携带数据
     */
    private void onLike(Event<String> event) {
        // Null or empty ids return at once. Otherwise every item whose userId equals the id is
        // marked liked, and its string count is parsed and incremented, for example "7" to "8". A
        // non-numeric count throws NumberFormatException, caught below. Items already changed by
        // then keep their change, and the adapter is not notified.
        try {
            String data = event.getData();
            if (TextUtils.isEmpty(data)) {
                return;
            }
            boolean isChange = false;
            for (com.mcxtzhang.commonadapter.rv.mul.IMulTypeHelper item : dataList) {
                // Every dataList item must be a UserServiceBaseBean. Any other type throws
                // ClassCastException, which is not caught here but is caught in onEvent.
                UserServiceBaseBean bean = (UserServiceBaseBean) item;
                if (data.equals(bean.getUserId())) {
                    bean.setLikeStatus("1");
                    bean.setLikeNum("" + (Integer.valueOf(bean.getLikeNum()) + 1));
                    isChange = true;
                }
            }
            // The full list is rebound only when at least one item matched.
            if (isChange) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        } catch (NumberFormatException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * 取消点赞
     *
     * @param event 携带数据
     */
    private void onCancelLike(Event<String> event) {
        // Mirrors onLike with status "0" and a decrement, for example "5" to "4", applied to every
        // item with the matching userId.
        try {
            String data = event.getData();
            if (TextUtils.isEmpty(data)) {
                return;
            }
            boolean isChange = false;
            for (com.mcxtzhang.commonadapter.rv.mul.IMulTypeHelper item : dataList) {
                UserServiceBaseBean bean = (UserServiceBaseBean) item;
                if (data.equals(bean.getUserId())) {
                    bean.setLikeStatus("0");
                    bean.setLikeNum("" + (Integer.valueOf(bean.getLikeNum()) - 1));
                    isChange = true;
                }
            }
            if (isChange) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        } catch (NumberFormatException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * 收藏
     *
     * @param event 携带数据
     */
    private void onCollection(Event<String> event) {
        // Same matching as onLike, applied to collectionStatus and collectionNum. For example, a
        // count of "3" becomes "4".
        try {
            String data = event.getData();
            if (TextUtils.isEmpty(data)) {
                return;
            }
            boolean isChange = false;
            for (com.mcxtzhang.commonadapter.rv.mul.IMulTypeHelper item : dataList) {
                UserServiceBaseBean bean = (UserServiceBaseBean) item;
                if (data.equals(bean.getUserId())) {
                    bean.setCollectionStatus("1");
                    bean.setCollectionNum("" + (Integer.valueOf(bean.getCollectionNum()) + 1));
                    isChange = true;
                }
            }
            if (isChange) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        } catch (NumberFormatException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * 取消收藏
     *
     * @param event 携带数据
     */
    private void onCancelCollection(Event<String> event) {
        // Mirrors onCollection with status "0" and a decrement of the string count, for example
        // "4" to "3".
        try {
            String data = event.getData();
            if (TextUtils.isEmpty(data)) {
                return;
            }
            boolean isChange = false;
            for (com.mcxtzhang.commonadapter.rv.mul.IMulTypeHelper item : dataList) {
                UserServiceBaseBean bean = (UserServiceBaseBean) item;
                if (data.equals(bean.getUserId())) {
                    bean.setCollectionStatus("0");
                    bean.setCollectionNum("" + (Integer.valueOf(bean.getCollectionNum()) - 1));
                    isChange = true;
                }
            }
            if (isChange) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        } catch (NumberFormatException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * 网络状态改变事件
     *
     * @param event 携带数据
     */
    private void onNetworkChange(Event<Boolean> event) {
        // The Boolean is unboxed. A null payload throws here and is caught in onEvent, so the
        // error layout is then left unchanged.
        if (event.getData()) {
            // Each header reports whether it has yet to receive data, and only those are reloaded.
            // The service list is always reloaded from page 1 with refreshing set, so the result
            // replaces dataList.
            if (viewPagerHeader.getIsFirstLoadData()) {
                presenter.loadActivityList(this);
            }
            if (gridHeader.getIsFirstLoadData()) {
                presenter.loadSkillCategories(this);
            }
            if (broadcastHeader.getIsFirstLoadData()) {
                presenter.loadNotices(this);
            }
            if (hotMeetingHeader.getIsFirstLoadData()) {
                presenter.loadHotMeetings(this);
            }
            refreshing = true;
            presenter.loadServicePage(this, 1);
        }
        // The error layout is shown whenever the payload is false and hidden when it is true.
        networkErrorLayout.setVisibility(event.getData() ? View.GONE : View.VISIBLE);
    }

    /**
     * 停止播放音频
     *
     * @param event 携带数据
     */
    private void onPauseAudio(Event event) {
        // Stops the same visible-item audio as onPause.
        stopAllAudio();
    }

    /**
     * 初始化刷新
     */
    private void initRefresh() {
        //下拉刷新开启
        refreshView.setPullRefreshEnable(true);
        //上拉加载开启
        refreshView.setPullLoadEnable(true);
        //设置是否可以横向移动
        refreshView.setMoveForHorizontal(true);
        //设置自定义头部
        refreshView.setCustomHeaderView(new MyRefreshViewHeader(getActivity()));
        //当滑动到最底部时，自动加载更多
        refreshView.setAutoLoadMore(false);
        //设置自定义底部
        refreshView.setCustomFooterView(new MyRefreshViewFooter(getActivity()));
        //初始化监听
        initRefreshListener();
    }

    /**
     * 初始化上拉下来监听
     */
    private void initRefreshListener() {
        // Only the listener's refresh and load-more callbacks are overridden. The rest keep
        // SimpleXRefreshListener's defaults.
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            /**
             * 下拉刷新
             *
             * @param isPullDown 是否是下拉
             */
            @Override
            public void onRefresh(boolean isPullDown) {
                // A pull-down reloads all four headers and the first list page. Unlike
                // onNetworkChange, it does not check getIsFirstLoadData.
                if (isPullDown) {
                    presenter.loadActivityList(StarFragment.this);
                    presenter.loadSkillCategories(StarFragment.this);
                    presenter.loadHotMeetings(StarFragment.this);
                    presenter.loadNotices(StarFragment.this);
                    // This is set before loadServicePage for the same reason as in onNetworkChange.
                    // Without it the returned list would be dropped.
                    refreshing = true;
                    presenter.loadServicePage(StarFragment.this, 1);
                    // This reopens loading after onLoadMore() marked it complete, since a pull-down
                    // starts the list over.
                    refreshView.setLoadComplete(false);
                }
            }

            /**
             * 上拉加载更多
             *
             * @param isSilence 是否静默加载
             */
            @Override
            public void onLoadMore(boolean isSilence) {
                // When loadMoreServices returns false, loadingMore stays false and loading is
                // marked complete, so further pull-ups stop until the next pull-down.
                if (refreshing) {
                    // A pull-up during a refresh is cancelled at once, so an appended page can't
                    // mix with the page that is about to replace the list.
                    refreshView.stopLoadMore();
                } else if (presenter.loadMoreServices(StarFragment.this)) {
                    // A true result from loadMoreServices is taken to mean a request was sent. The
                    // flag then makes onHomeServiceList append the page.
                    loadingMore = true;
                } else {
                    refreshView.setLoadComplete(true);
                }
            }
        });
    }

    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {
        //数据
        dataList = new ArrayList<>();
        //布局管理器
        layoutManager = new LinearLayoutManager(getActivity());
        // A vertical LinearLayoutManager. The find*VisibleItemPosition calls used for the
        // scroll-to-top button, audio stopping and the guide all depend on it.
        recyclerView.setLayoutManager(layoutManager);
        //初始化Adapter
        initAdapter();
        //初始化Header的数量
        headerCount = 0;
        //添加头部
        viewPagerHeader = new ViewPagerHeader(getActivity(), this);
        // Each header goes in at the current headerCount, which then grows by one. This keeps
        // positions 0 to 3 and leaves headerCount at 4, the offset stopAllAudio uses to map
        // positions to dataList indexes.
        adapter.setHeaderView(headerCount, viewPagerHeader);
        headerCount += 1;
        gridHeader = new GridHeader(getActivity());
        adapter.setHeaderView(headerCount, gridHeader);
        headerCount += 1;
        broadcastHeader = new BroadcastHeader(getActivity());
        adapter.setHeaderView(headerCount, broadcastHeader);
        headerCount += 1;
        hotMeetingHeader = new HotMeetingHeader(getActivity());
        adapter.setHeaderView(headerCount, hotMeetingHeader);
        headerCount += 1;
        //初始化ItemDecoration
        initItemDecoration();
        // The decoration is added before the adapter is attached. Headers are registered before
        // this too.
        recyclerView.setAdapter(adapter);
        // This listener and the one added in initGlideScroll both receive scroll callbacks.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Positions include the four headers, so the button appears once position 11 is
                // the first visible one, which is dataList index 7.
                if (layoutManager.findFirstVisibleItemPosition() > 10) {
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

    /**
     * 初始化Adapter
     */
    private void initAdapter() {
        // The inner adapter wraps the same dataList object, so changes made to dataList show after
        // notifyDataSetChanged. Every item is cast to UserServiceBaseBean, and each item layout
        // must contain both description views.
        adapter = new com.mcxtzhang.commonadapter.rv.HeaderFooterAdapter(new com.mcxtzhang.commonadapter.rv.mul.BaseMulTypeAdapter(getActivity(), dataList) {

            @Override
            public void convert(ViewHolder holder, com.mcxtzhang.commonadapter.rv.mul.IMulTypeHelper item) {
                super.convert(holder, item);
                UserServiceBaseBean bean = (UserServiceBaseBean) item;

                TextView descriptionView = (TextView) holder.getView(R.id.item_home_user_service_description);
                TextView descriptionAllView = (TextView) holder.getView(R.id.item_home_user_service_description_all_text);
                // The line count is known only after layout, so a pre-draw listener measures it.
                // The listener removes itself first, so it runs once for each bind.
                descriptionView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        descriptionView.getViewTreeObserver().removeOnPreDrawListener(this);
                        // More than two lines shows the toggle. The text is then held to two
                        // lines, or unlimited lines, depending on the bean's isShowAllText. Text
                        // of two lines or fewer hides the toggle.
                        if (descriptionView.getLineCount() > 2) {
                            descriptionAllView.setVisibility(View.VISIBLE);
                            if (!bean.isShowAllText()) {
                                descriptionView.setMaxLines(2);
                                descriptionAllView.setText(getResources().getString(R.string.string_main_show_all_text));
                            } else {
                                descriptionView.setMaxLines(Integer.MAX_VALUE);
                                descriptionAllView.setText(getResources().getString(R.string.string_main_hint_all_text));
                            }
                        } else {
                            descriptionAllView.setVisibility(View.GONE);
                        }
                        return true;
                    }
                });
                // The bean's show-all state changes, and every row is rebound, so the pre-draw
                // check runs again and applies it.
                descriptionAllView.setOnClickListener(v -> {
                    bean.setShowAllText();
                    adapter.notifyDataSetChanged();
                });
            }
        });
    }

    /**
     * 初始化ItemDecoration
     */
    private void initItemDecoration() {
        RecyclerView.ItemDecoration itemDecoration1 = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adapter positions 4 and up are list items, after the four headers, and get y21
                // of top spacing. Headers get none, and so does an unattached view whose position
                // is -1.
                int pos = parent.getChildAdapterPosition(view);
                outRect.left = 0;
                outRect.right = 0;
                outRect.bottom = 0;
                if (pos >= 4) {
                    outRect.top = (int) getResources().getDimension(R.dimen.y21);
                } else {
                    outRect.top = 0;
                }
            }
        };
        recyclerView.addItemDecoration(itemDecoration1);
    }

    /**
     * 第一次引导图
     */
    private void showGuide() {
        try {
            // The guide is only tried for a logged-in user.
            if (!MainApp.getInstance().isUserLogin()) {//仅登录后显示引导
                return;
            }
            //获取当前本地版本号
            PackageInfo packageInfo = VersionUtil.getPackageInfo(getContext());
            // The key includes the version code, falling back to 1 without package info. A version
            // code of 23 reads "GuideShow23", so each new version can show the guide once.
            int localVersion = 1;
            if (packageInfo != null) {
                localVersion = packageInfo.versionCode;
            }
            boolean isFirstOpenApp = PreferenceUtil.getBoolean(getActivity(), "GuideShow" + localVersion, true);
            if (!isFirstOpenApp) {
                return;
            }
            // The flag is cleared before the checks below. If any of them returns, for example
            // when the list isn't at the top, the guide is not tried again for this version.
            PreferenceUtil.putBoolean(getActivity(), "GuideShow" + localVersion, false);

            if (layoutManager != null) {
                // The guide runs only when position 0 is fully visible, so the highlighted header
                // views are on screen.
                if (layoutManager.findFirstCompletelyVisibleItemPosition() != 0) {
                    return;
                }
                Map<Integer, View> gridMap = gridHeader.getViewMap();
                View hotMeetingView = hotMeetingHeader.getViewLayout();
                // Assumes the host activity is MainActivity. Any other host throws
                // ClassCastException, which is caught at the end.
                View releaseView = ((MainActivity) getActivity()).getPublishView();
                if (gridMap != null) {
                    // Keys 0 to 9 of the grid map are highlighted below, so fewer than 10 entries
                    // returns early.
                    if (gridMap.size() < 10) {
                        return;
                    }
                } else {
                    return;
                }
                if (hotMeetingView == null) {
                    return;
                }
                if (releaseView == null) {
                    return;
                }
                // Screen metrics and bar heights are read once and captured by the three layout
                // callbacks.
                DisplayMetrics dm = DisplayUtil.getDisplayMetrics(getActivity());
                int statusHeight = StatusBarUtils.getStatusBarHeight(getContext());
                int navigationBarHeight = DisplayUtil.getNavigationBarHeight(getActivity());
                // With alwaysShow(true), showing only once per version rests on the GuideShow
                // preference above. The three pages highlight the grid items, the hot-meeting
                // header and the publish view, in that order.
                NewbieGuide.with(this)
                        .setLabel("homeGuide")
                        .alwaysShow(true)
                        .addGuidePage(GuidePage.newInstance()
                                .addHighLight(gridMap.get(0), HighLight.Shape.CIRCLE)
                                .addHighLight(gridMap.get(1), HighLight.Shape.CIRCLE)
                                .addHighLight(gridMap.get(2), HighLight.Shape.CIRCLE)
                                .addHighLight(gridMap.get(3), HighLight.Shape.CIRCLE)
                                .addHighLight(gridMap.get(4), HighLight.Shape.CIRCLE)
                                .addHighLight(gridMap.get(5), HighLight.Shape.CIRCLE)
                                .addHighLight(gridMap.get(6), HighLight.Shape.CIRCLE)
                                .addHighLight(gridMap.get(7), HighLight.Shape.CIRCLE)
                                .addHighLight(gridMap.get(8), HighLight.Shape.CIRCLE)
                                .addHighLight(gridMap.get(9), HighLight.Shape.CIRCLE)
                                .setLayoutRes(R.layout.view_guide1_layout, new int[0])
                                .setOnLayoutInflatedListener(view -> {
                                    // Top padding equal to the status bar and bottom padding equal
                                    // to the navigation bar keep the guide content between the two
                                    // bars.
                                    view.setPadding(0, statusHeight, 0, navigationBarHeight);
                                    LinearLayout guide1_layout1 = (LinearLayout) view.findViewById(R.id.guide1_layout1);
                                    RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    // Offset is (screen width − x100) × 445 / 1080 plus y165. With
                                    // a 1080 px screen and x100 at 100 px, the first term is 980 ×
                                    // 445 / 1080 ≈ 403 px. Each page uses the same first term plus
                                    // its own y dimension.
                                    params1.setMargins(0, (int) (((dm.widthPixels - getResources().getDimension(R.dimen.x100)) * 445.0 / 1080) + getResources().getDimension(R.dimen.y165)), 0, 0);
                                    guide1_layout1.setLayoutParams(params1);
                                    LinearLayout guide1_layout2 = (LinearLayout) view.findViewById(R.id.guide1_layout2);
                                    RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    params2.setMargins(0, (int) (((dm.widthPixels - getResources().getDimension(R.dimen.x100)) * 445.0 / 1080) + getResources().getDimension(R.dimen.y405)), 0, 0);
                                    guide1_layout2.setLayoutParams(params2);
                                }))
                        .addGuidePage(GuidePage.newInstance()
                                .addHighLight(hotMeetingView, HighLight.Shape.RECTANGLE)
                                .setLayoutRes(R.layout.view_guide2_layout, new int[0])
                                .setOnLayoutInflatedListener(view -> {
                                    // The second page uses the same padding and the same
                                    // width-based term, plus y405.
                                    view.setPadding(0, statusHeight, 0, navigationBarHeight);
                                    LinearLayout guide2_layout1 = (LinearLayout) view.findViewById(R.id.guide2_layout1);
                                    RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    params1.setMargins(0, (int) (((dm.widthPixels - getResources().getDimension(R.dimen.x100)) * 445.0 / 1080) + getResources().getDimension(R.dimen.y405)), 0, 0);
                                    guide2_layout1.setLayoutParams(params1);
                                }))
                        .addGuidePage(GuidePage.newInstance()
                                .addHighLight(releaseView, HighLight.Shape.CIRCLE)
                                .setLayoutRes(R.layout.view_guide3_layout, new int[0])
                                .setOnLayoutInflatedListener(view -> {
                                    // The third page positions a centred TextView, adding y655 to
                                    // the same width-based term.
                                    view.setPadding(0, statusHeight, 0, navigationBarHeight);
                                    TextView guide3_layout1 = (TextView) view.findViewById(R.id.guide3_layout1);
                                    RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    params1.setMargins(0, (int) (((dm.widthPixels - getResources().getDimension(R.dimen.x100)) * 445.0 / 1080) + getResources().getDimension(R.dimen.y655)), 0, 0);
                                    params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
                                    guide3_layout1.setLayoutParams(params1);
                                    // Whole-pixel dimensions are used here because setPadding
                                    // takes ints.
                                    int hP = getResources().getDimensionPixelSize(R.dimen.x60);
                                    int vP = getResources().getDimensionPixelSize(R.dimen.y20);
                                    guide3_layout1.setPadding(hP, vP, hP, vP);
                                }))
                        .show();
            }
        } catch (Exception exception) {
            // Any failure while building or showing the guide is printed and ignored. The
            // preference may already have been cleared by then.
            exception.printStackTrace();
        }
    }

    /**
     * 初始化Glide滚动效果
     */
    private void initGlideScroll() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Glide requests for this fragment pause during any drag or fling and resume only
                // once scrolling is idle.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    com.bumptech.glide.Glide.with(StarFragment.this).resumeRequests();
                } else {
                    com.bumptech.glide.Glide.with(StarFragment.this).pauseRequests();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The error layout follows AppConfig.isNetworkConnected on each resume. onNetworkChange updates it
        // while the fragment is shown.
        networkErrorLayout.setVisibility(AppConfig.isNetworkConnected ? View.GONE : View.VISIBLE);
        // Tried 2 s after every resume. showGuide's login, preference and position checks decide
        // whether anything appears.
        getHandler().postDelayed(() -> showGuide(), 2000);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the audio of visible items when the fragment leaves the foreground.
        stopAllAudio();
    }

    /**
     * 停止所有音频播放
     */
    private void stopAllAudio() {
        try {
            // Headers sit ahead of the list items, so headerCount (4 after initRecyclerView) is
            // subtracted to turn layout positions into dataList indexes. For example, visible
            // positions 5 to 7 map to dataList 1 to 3. While any header is still on screen, start
            // is clamped to 0 so the visible items are still stopped.
            int start = Math.max(0, layoutManager.findFirstVisibleItemPosition() - headerCount);
            // With only headers visible, end is negative and nothing runs. For example, positions
            // 2 to 3 give start 0 and end −1.
            int end = layoutManager.findLastVisibleItemPosition() - headerCount;
            if (start >= 0 && end >= 0) {
                for (int i = start; i <= end; i++) {
                    com.mcxtzhang.commonadapter.rv.mul.IMulTypeHelper item = dataList.get(i);
                    // Only these five bean types have stopAudio. Other visible items are skipped.
                    if (item instanceof UserServiceBean12) {
                        ((UserServiceBean12) item).stopAudio();
                    } else if (item instanceof UserServiceBean22) {
                        ((UserServiceBean22) item).stopAudio();
                    } else if (item instanceof UserServiceBean32) {
                        ((UserServiceBean32) item).stopAudio();
                    } else if (item instanceof UserServiceBean42) {
                        ((UserServiceBean42) item).stopAudio();
                    } else if (item instanceof UserServiceBean52) {
                        ((UserServiceBean52) item).stopAudio();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public FragmentPresenter createModel() {
        // Built with the host activity. Created only here, and referenced by every load call and
        // by loadMoreServices.
        presenter = new FragmentPresenter(getActivity());
        return presenter;
    }

    @Override
    public int getLayoutId() {
        // Supplies the layout holding every view id looked up in initViews and initData.
        return R.layout.fragment_star;
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        // Returning true subscribes this fragment to events, which is how every presenter result
        // and app-wide notice reaches onEvent.
        return true;
    }

}
