/*
 * Shows a paged list of user service items under a scrollable row of category titles that filter
 * it. onCreate builds the title row, the pull-to-refresh wrapper and the list, then asks
 * ClassificationPresenter for page 1 and for the categories. Results come back as events through
 * onEvent, which routes them by name to handlers that fill dataList or categoryNodes and redraw.
 * The isRefresh and isLoadingMore flags, set before each request, tell onDynamicListLoaded whether
 * to replace or append. Like, unlike and cancelled-collection events edit loaded items in place,
 * and onPause stops audio on the visible items.
 */
package cn.norrador.app.classification;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.norrador.app.classification.presenter.ClassificationPresenter;
import cn.norrador.app.dto.GetYeCategoryHotListDto;
import cn.norrador.app.main.model.bean.UserServiceBaseBean;
import cn.norrador.app.main.model.bean.UserServiceBean12;
import cn.norrador.app.main.model.bean.UserServiceBean22;
import cn.norrador.app.main.model.bean.UserServiceBean32;
import cn.norrador.app.main.model.bean.UserServiceBean42;
import cn.norrador.app.main.model.bean.UserServiceBean52;
import cn.norrador.app.mvp.presenter.BasePresenter;
import cn.norrador.app.mvp.view.impl.base.CompatStatusBarActivity;
import cn.norrador.app.util.StatusBarDarkMode;
import cn.norrador.app.view.MyRefreshViewFooter;
import cn.norrador.app.view.MyRefreshViewHeader;
import cn.norrador.app.xintian.R;

import com.andview.refreshview.XRefreshView;
import com.mcxtzhang.commonadapter.rv.ViewHolder;
import com.netease.nim.uikit.event.Event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class ClassificationActivity extends CompatStatusBarActivity {

    @BindView(R.id.classification_magic_indicator)
    MagicIndicator magicIndicator;
    @BindView(R.id.classification_recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.classification_refresh_view)
    XRefreshView xRefreshView;
    /**
     * Assigned only in newClassificationPresenter, so createPresenter must have run before
     * onCreate reaches its first getServiceList call.
     */
    private ClassificationPresenter classificationPresenter;
    /**
     * The same list instance is handed to the inner adapter, so handlers mutate it directly and
     * then call notifyDataSetChanged instead of giving the adapter a new list.
     */
    private List<com.mcxtzhang.commonadapter.rv.mul.IMulTypeHelper> dataList;
    private LinearLayoutManager layoutManager;
    private com.mcxtzhang.commonadapter.rv.HeaderFooterAdapter adapter;

    /**
     * Set before a page-1 request and cleared once its result replaces dataList; checked before
     * isLoadingMore, so a refresh wins if both are set.
     */
    private boolean isRefresh = false;
    /**
     * Set only when the presenter accepts a load-more, and cleared when the result arrives,
     * whether or not it carried data.
     */
    private boolean isLoadingMore = false;
    /**
     * Shared by every list request; a "categoryid" put here by a title tap stays in effect for
     * later pull-downs and load-mores.
     */
    private Map<String, String> params;
    /**
     * Backs the navigator adapter, which reads its size and titles on each notifyDataSetChanged.
     */
    private List<GetYeCategoryHotListDto.Node> categoryNodes;
    private CommonNavigator navigator;

    @Override
    public BasePresenter createPresenter() {
        // Goes through newClassificationPresenter so the returned presenter is also kept in the
        // field this class calls.
        return newClassificationPresenter();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(StatusBarDarkMode.setStatusBarMode(getActivity(), true, 0));
        setContentView(R.layout.activity_classification);
        ButterKnife.bind(this);

        // The title row, refresh view and list must exist before the requests below, because their
        // result events touch categoryNodes, navigator, dataList and adapter.
        initMagicIndicator();

        initRefreshView();
        initRecyclerView();

        // Paging starts at "1", and a pull-down or a category tap resets it to "1". Load-more goes
        // through the presenter, which writes the next pageNum into this map.
        params = new HashMap<String, String>() {{
            put("pageNum", "1");
        }};
        // Set before the request so the first result replaces the empty list instead of being
        // ignored (neither flag set means data is dropped).
        isRefresh = true;
        classificationPresenter.getServiceList(this, params);
        classificationPresenter.getCategoryList(this, 1);
    }

    @Override
    protected void onEvent(Event event) {
        try {
            // Unknown names fall through with no action; the like and unlike handlers, unlike the
            // others, do not check the event's target class.
            switch (event.getName()) {
                case "GET_NEARBY_DYNAMIC_LIST":
                    onDynamicListLoaded(event);
                    break;
                case "USER_CANCEL_COLLECTION":
                    onCollectionCancelled(event);
                    break;
                case "LIKE":
                    onLiked(event);
                    break;
                case "CANCEL_LIKE":
                    onLikeCancelled(event);
                    break;
                case "GET_CLASSIFICATION_LIST":
                    onCategoryListLoaded(event);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only on events addressed to this class. A null result ends a pending load-more; a
     * pending refresh stays set, so the next result is still merged as a refresh.
     */
    private void onDynamicListLoaded(Event<List<com.mcxtzhang.commonadapter.rv.mul.IMulTypeHelper>> event) {
        if (this.getClass() == event.getTo()) {
            List<com.mcxtzhang.commonadapter.rv.mul.IMulTypeHelper> data = event.getData();
            if (data != null) {
                if (isRefresh) {
                    dataList.clear();
                    dataList.addAll(data);
                    adapter.notifyDataSetChanged();
                    isRefresh = false;
                } else if (isLoadingMore) {
                    dataList.addAll(data);
                    adapter.notifyDataSetChanged();
                    xRefreshView.stopLoadMore();
                    isLoadingMore = false;
                }
            } else if (isLoadingMore) {
                xRefreshView.stopLoadMore();
                isLoadingMore = false;
            }
            // Runs for every result addressed here, even null, so a pull-down spinner is always
            // dismissed once a response arrives.
            if (xRefreshView.mPullRefreshing) {
                xRefreshView.stopRefresh();
            }
        }
    }



    /**
     * Removes every loaded item whose user id matches, then redraws; an empty or null id is
     * ignored.
     */
    private void onCollectionCancelled(Event<String> event) {
        if (this.getClass() == event.getTo()) {
            String userId = event.getData();
            if (TextUtils.isEmpty(userId)) {
                return;
            }
            removeItemByUserId(dataList, userId);
            if (null != adapter) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Every element is cast to UserServiceBaseBean, so a different item type throws, and onEvent
     * catches it. Each match costs one removal plus a fresh scan, so the recursion depth equals
     * the number of matching items.
     */
    private void removeItemByUserId(List<com.mcxtzhang.commonadapter.rv.mul.IMulTypeHelper> dataList, String userId) {
        for (com.mcxtzhang.commonadapter.rv.mul.IMulTypeHelper bean : dataList) {
            UserServiceBaseBean userServiceBaseBean = (UserServiceBaseBean) bean;
            if (userId.equals(userServiceBaseBean.getUserId())) {
                dataList.remove(userServiceBaseBean);
                // restart the scan, the list was modified while iterating
                removeItemByUserId(dataList, userId);
                return;
            }
        }
    }

    /**
     * Marks every item of the given user as liked and adds one to its count, redrawing only if at
     * least one item matched.
     */
    private void onLiked(Event<String> event) {
        try {
            String userId = event.getData();
            if (TextUtils.isEmpty(userId)) {
                return;
            }
            boolean flag = false;
            for (com.mcxtzhang.commonadapter.rv.mul.IMulTypeHelper bean : dataList) {
                UserServiceBaseBean userServiceBaseBean = (UserServiceBaseBean) bean;
                if (userId.equals(userServiceBaseBean.getUserId())) {
                    userServiceBaseBean.setLikeStatus("1");
                    // The count is kept as a string, so it is parsed, incremented and turned back
                    // into text: "4" becomes "5". A null or non-numeric count throws
                    // NumberFormatException, which ends the loop in the catch below without a
                    // redraw.
                    userServiceBaseBean.setLikeNum(Integer.valueOf(userServiceBaseBean.getLikeNum()) + 1 + "");
                    flag = true;
                }
            }
            if (flag && null != adapter) {
                adapter.notifyDataSetChanged();
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirror of onLiked: sets every matching item's status to "0" and takes one from its count.
     */
    private void onLikeCancelled(Event<String> event) {
        try {
            String userId = event.getData();
            if (TextUtils.isEmpty(userId)) {
                return;
            }
            boolean flag = false;
            for (com.mcxtzhang.commonadapter.rv.mul.IMulTypeHelper bean : dataList) {
                UserServiceBaseBean userServiceBaseBean = (UserServiceBaseBean) bean;
                if (userId.equals(userServiceBaseBean.getUserId())) {
                    userServiceBaseBean.setLikeStatus("0");
                    // "5" becomes "4"; nothing stops the count at zero, so "0" becomes "-1".
                    userServiceBaseBean.setLikeNum(Integer.valueOf(userServiceBaseBean.getLikeNum()) - 1 + "");
                    flag = true;
                }
            }
            if (flag && null != adapter) {
                adapter.notifyDataSetChanged();
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }


    private void onCategoryListLoaded(Event<List<GetYeCategoryHotListDto.Node>> event) {
        try {
            if (this.getClass() == event.getTo()) {
                categoryNodes.clear();
                // If the data is null, addAll throws after the clear, leaving the title row's
                // backing list empty while the navigator still shows the old titles.
                categoryNodes.addAll(event.getData());
                navigator.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initMagicIndicator() {
        categoryNodes = new ArrayList<>();
        navigator = new CommonNavigator(getActivity());
        // Turned off so titles keep their own widths and the row scrolls rather than stretching to
        // fill the screen.
        navigator.setAdjustMode(false);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return categoryNodes.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                ColorTransitionPagerTitleView commonPagerTitleView =
                        new ColorTransitionPagerTitleView(context);
                commonPagerTitleView.setNormalColor(ClassificationActivity.this.getResources().getColor(R.color.gray_7d7d7d));
                commonPagerTitleView.setSelectedColor(ClassificationActivity.this.getResources().getColor(R.color.purple_a857fe));
                commonPagerTitleView.setText(categoryNodes.get(index).getTitle());
                commonPagerTitleView.setOnClickListener(view -> {
                    // Nothing else drives the navigator's selection, so the tap itself moves the
                    // highlight to this title.
                    navigator.onPageSelected(index);
                    // Reloads the list from page 1 for the tapped category.
                    params.put("categoryid", categoryNodes.get(index).getId());
                    params.put("pageNum", "1");
                    isRefresh = true;
                    // Re-enables loading more in case an earlier category had reached its last
                    // page.
                    xRefreshView.setLoadComplete(false);
                    classificationPresenter.getServiceList(getActivity(), params);
                });
                return commonPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator =
                        new LinePagerIndicator(context);
                indicator.setColors(ClassificationActivity.this.getResources().getColor(R.color.purple_a857fe));
                indicator.setMode(2);
                indicator.setLineWidth(ClassificationActivity.this.getResources().getDimension(R.dimen.x100));
                return indicator;
            }
        });
        magicIndicator.setNavigator(navigator);
    }


    private void initRefreshView() {
        // Pull-down triggers onRefresh and pull-up triggers onLoadMore in the listener below.
        xRefreshView.setPullRefreshEnable(true);
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setMoveForHorizontal(true);
        xRefreshView.setCustomHeaderView(new MyRefreshViewHeader(getActivity()));
        // Load-more runs only when the user pulls up past the end, not automatically when the end
        // scrolls into view.
        xRefreshView.setAutoLoadMore(false);
        xRefreshView.setCustomFooterView(new MyRefreshViewFooter(getActivity()));
        setRefreshListener();
    }

    private void setRefreshListener() {
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // Only a user pull-down reloads; page 1 is requested with the current category
                // filter.
                if (isPullDown) {
                    isRefresh = true;
                    params.put("pageNum", "1");
                    xRefreshView.setLoadComplete(false);
                    classificationPresenter.getServiceList(getActivity(), params);
                }
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // The presenter decides whether another page exists; when it does, the flag makes
                // the coming result append.
                if (classificationPresenter.loadMore(getActivity())) {
                    isLoadingMore = true;
                } else {
                    // No further page, so the footer is put into its finished state and pulling up
                    // stops requesting.
                    xRefreshView.setLoadComplete(true);
                }
            }
        });
    }

    private void initRecyclerView() {
        // Must be created before initAdapter, which captures this instance.
        dataList = new ArrayList<>();
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        initAdapter();
        initItemDecoration();
        recyclerView.setAdapter(adapter);
    }


    private void initAdapter() {
        // The multi-type adapter is wrapped in a header/footer adapter, and the wrapper is what
        // the list displays and what handlers notify.
        adapter = new com.mcxtzhang.commonadapter.rv.HeaderFooterAdapter(
                new com.mcxtzhang.commonadapter.rv.mul.BaseMulTypeAdapter<com.mcxtzhang.commonadapter.rv.mul.IMulTypeHelper>(getActivity(), dataList) {
                    @Override
                    public void convert(ViewHolder holder, com.mcxtzhang.commonadapter.rv.mul.IMulTypeHelper item) {
                        // The base class binds the item by its type first; the code below adds
                        // only the collapsible description.
                        super.convert(holder, item);
                        UserServiceBaseBean bean = (UserServiceBaseBean) item;
                        TextView descriptionView = (TextView) holder.getView(R.id.item_home_user_service_description);
                        TextView allTextView = (TextView) holder.getView(R.id.item_home_user_service_description_all_text);
                        // decide on the "show all" toggle once the description has been laid out
                        descriptionView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                // Removed first so the listener runs once per bind and does not
                                // pile up on a reused row.
                                descriptionView.getViewTreeObserver().removeOnPreDrawListener(this);
                                // Example: a five-line description with isShowAllText false is cut
                                // to two lines and shows the expand label; with it true all five
                                // show with the collapse label; a two-line description hides the
                                // toggle.
                                if (descriptionView.getLineCount() > 2) {
                                    allTextView.setVisibility(View.VISIBLE);
                                    if (!bean.isShowAllText()) {
                                        descriptionView.setMaxLines(2);
                                        allTextView.setText(ClassificationActivity.this.getResources()
                                                .getString(R.string.string_main_show_all_text));
                                    } else {
                                        descriptionView.setMaxLines(Integer.MAX_VALUE);
                                        allTextView.setText(ClassificationActivity.this.getResources()
                                                .getString(R.string.string_main_hint_all_text));
                                    }
                                } else {
                                    allTextView.setVisibility(View.GONE);
                                }
                                // Returning true lets the pending draw go ahead with the new line
                                // limit.
                                return true;
                            }
                        });
                        allTextView.setOnClickListener(view -> {
                            // The bean holds the expanded state, so it survives row reuse; the
                            // full redraw rebinds the row and re-runs the line check.
                            bean.setShowAllText();
                            ClassificationActivity.this.adapter.notifyDataSetChanged();
                        });
                    }
                });
    }

    private void initItemDecoration() {
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                outRect.left = 0;
                outRect.right = 0;
                outRect.bottom = 0;
                // Every item except the first gets a top gap; a view with no adapter position (-1)
                // also gets none.
                outRect.top = position > 0 ? (int) getResources().getDimension(R.dimen.y21) : 0;
            }
        };
        recyclerView.addItemDecoration(itemDecoration);
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // With an empty list both positions are -1, so dataList.get(-1) throws and the catch
            // below swallows it.
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
            int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
            // Only items currently on screen are checked, and each of the five bean types is
            // tested separately to reach its stopAudio.
            for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
                Object data = dataList.get(i);
                if (data instanceof UserServiceBean12) {
                    ((UserServiceBean12) data).stopAudio();
                } else if (data instanceof UserServiceBean22) {
                    ((UserServiceBean22) data).stopAudio();
                } else if (data instanceof UserServiceBean32) {
                    ((UserServiceBean32) data).stopAudio();
                } else if (data instanceof UserServiceBean42) {
                    ((UserServiceBean42) data).stopAudio();
                } else if (data instanceof UserServiceBean52) {
                    ((UserServiceBean52) data).stopAudio();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    /**
     * Stores the new presenter in the field and returns that same instance, so createPresenter and
     * this class share it.
     */
    public ClassificationPresenter newClassificationPresenter() {
        return classificationPresenter = new ClassificationPresenter(this);
    }

}
