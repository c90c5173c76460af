/*
 * Shows the user's favorites in a pull-to-refresh list fed by NearbyDynamicDelegate. onCreate
 * requests page 1 and the refresh view's listener asks for later pages; each result arrives as a
 * GET_NEARBY_DYNAMIC_LIST event, and onEvent routes it to onNearbyDynamicList, which replaces or
 * appends to dataList depending on the refreshing and loadingMore flags set before the request.
 * Other events remove a user's items or change their like state in place. Every change goes
 * through the one adapter that wraps dataList. onPause stops audio on the items currently on
 * screen.
 */
package cn.norrador.app.favorite;

import android.content.Context;
import android.content.Intent;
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

import cn.norrador.app.favorite.nearby.NearbyDynamicDelegate;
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

/**
 * Screen listing favorites page by page. Results come back as event-bus events rather than return
 * values, so list state changes only inside onEvent handlers.
 */
public class FavoriteActivity extends CompatStatusBarActivity {

    /**
     * Both views are assigned by ButterKnife.bind in onCreate, so they are null before that call.
     */
    @BindView(R.id.favorite_recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.favorite_refresh_view)
    XRefreshView xRefreshView;

    /**
     * Also serves as this screen's presenter; it runs the list requests and paging, and is created
     * by newPresenter.
     */
    private NearbyDynamicDelegate dynamicDelegate;

    /**
     * Request parameters reused for every call; only pageNum is set, and it is reset to "1" on
     * each refresh.
     */
    private Map<String, String> params;
    /**
     * refreshing and loadingMore record which kind of request is pending, so the next list event
     * knows whether to replace or append; if neither is set, a non-null result is ignored.
     */
    private boolean refreshing = false;
    private boolean loadingMore = false;

    /**
     * Backing list shared by reference with the adapter, so it is changed in place and never
     * reassigned after initRecyclerView.
     */
    private List<com.mcxtzhang.commonadapter.rv.mul.IMulTypeHelper> dataList;
    private com.mcxtzhang.commonadapter.rv.HeaderFooterAdapter adapter;

    private LinearLayoutManager layoutManager;

    /**
     * Launches this screen with no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, FavoriteActivity.class);
        context.startActivity(intent);
    }

    @Override
    public BasePresenter createPresenter() {
        // Returns the same instance that is stored in dynamicDelegate.
        return newPresenter();
    }

    /**
     * dynamicDelegate is assigned only here. onCreate calls it unguarded, so this must run before that
     * call.
     */
    public NearbyDynamicDelegate newPresenter() {
        dynamicDelegate = new NearbyDynamicDelegate(this);
        return dynamicDelegate;
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStatusBarColor(StatusBarDarkMode.setStatusBarMode(getActivity(), true, 0));
        setContentView(R.layout.activity_favorite);
        // Binding has to come before the two init calls, which use recyclerView and xRefreshView.
        ButterKnife.bind(this);

        initRefreshView();
        initRecyclerView();

        // Double-brace initialization makes an anonymous HashMap subclass that holds a reference
        // to this activity; it starts on page 1.
        params = new HashMap<String, String>() {
            {
                put("pageNum", "1");
            }
        };
        // Set before the request so the first result fills the empty list instead of being
        // ignored.
        refreshing = true;
        dynamicDelegate.requestNearbyDynamicList(this, params);
    }

    @Override
    protected void onEvent(Event event) {
        // Any exception from a handler, such as a ClassCastException from an unexpected payload,
        // is printed and swallowed, so one bad event does not crash the screen.
        try {
            // Switching on a String throws NullPointerException for a null name, which the catch
            // below absorbs.
            switch (event.getName()) {
                case "GET_NEARBY_DYNAMIC_LIST":
                    onNearbyDynamicList(event);
                    break;
                case "USER_CANCEL_COLLECTION":
                    onUserCancelCollection(event);
                    break;
                case "LIKE":
                    onLike(event);
                    break;
                case "CANCEL_LIKE":
                    onCancelLike(event);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onNearbyDynamicList(Event<List<com.mcxtzhang.commonadapter.rv.mul.IMulTypeHelper>> event) {
        // Events aimed at another class are ignored.
        if (getClass() == event.getTo()) {
            List<com.mcxtzhang.commonadapter.rv.mul.IMulTypeHelper> data = event.getData();
            // A null payload ends a pending load-more and leaves a pending refresh set.
            if (data != null) {
                if (refreshing) {
                    dataList.clear();
                    dataList.addAll(data);
                    adapter.notifyDataSetChanged();
                    refreshing = false;
                } else if (loadingMore) {
                    dataList.addAll(data);
                    adapter.notifyDataSetChanged();
                    xRefreshView.stopLoadMore();
                    loadingMore = false;
                }
            } else if (loadingMore) {
                xRefreshView.stopLoadMore();
                loadingMore = false;
            }

            // Whatever the payload, a running pull-refresh animation is stopped so the header does
            // not keep spinning.
            if (xRefreshView.mPullRefreshing) {
                xRefreshView.stopRefresh();
            }
        }
    }

    private void onUserCancelCollection(Event<String> event) {
        if (getClass() == event.getTo()) {
            String userId = event.getData();
            if (TextUtils.isEmpty(userId)) {
                return;
            }

            removeUserFromList(dataList, userId);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    // Removes one matching item, then starts over so the iteration never sees a modified list
    private void removeUserFromList(List<com.mcxtzhang.commonadapter.rv.mul.IMulTypeHelper> dataList, String userId) {
        for (com.mcxtzhang.commonadapter.rv.mul.IMulTypeHelper item : dataList) {
            // Every item must be a UserServiceBaseBean, or the cast throws and onEvent's catch
            // swallows it.
            UserServiceBaseBean bean = (UserServiceBaseBean) item;
            // Example: items for users A, B, A with userId A: the first pass removes index 0 and
            // recurses, the second removes the other A, and the third finds none and returns.
            if (userId.equals(bean.getUserId())) {
                dataList.remove(bean);
                removeUserFromList(dataList, userId);
                return;
            }
        }
    }

    private void onLike(Event<String> event) {
        // This handler has no target-class check, so any LIKE event updates every item of that
        // user.
        try {
            String userId = event.getData();
            if (TextUtils.isEmpty(userId)) {
                return;
            }

            boolean updateAdapter = false;
            for (com.mcxtzhang.commonadapter.rv.mul.IMulTypeHelper item : dataList) {
                UserServiceBaseBean bean = (UserServiceBaseBean) item;
                if (userId.equals(bean.getUserId())) {
                    bean.setLikeStatus("1");
                    // Example: likeNum "4" becomes "5". A non-numeric count throws
                    // NumberFormatException and ends the loop early; earlier matches keep their
                    // change, but the adapter is not notified.
                    bean.setLikeNum("" + (Integer.valueOf(bean.getLikeNum()) + 1));
                    updateAdapter = true;
                }
            }
            if (updateAdapter && adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    private void onCancelLike(Event<String> event) {
        try {
            String userId = event.getData();
            if (TextUtils.isEmpty(userId)) {
                return;
            }

            boolean updateAdapter = false;
            for (com.mcxtzhang.commonadapter.rv.mul.IMulTypeHelper item : dataList) {
                UserServiceBaseBean bean = (UserServiceBaseBean) item;
                if (userId.equals(bean.getUserId())) {
                    bean.setLikeStatus("0");
                    // Same as onLike with the count lowered by one, so "5" becomes "4".
                    bean.setLikeNum("" + (Integer.valueOf(bean.getLikeNum()) - 1));
                    updateAdapter = true;
                }
            }
            if (updateAdapter && adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    private void initRefreshView() {
        xRefreshView.setPullRefreshEnable(true);
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setMoveForHorizontal(true);

        xRefreshView.setCustomHeaderView(new MyRefreshViewHeader(getActivity()));
        // With auto load-more off, the next page is requested only when the user pulls up and
        // onLoadMore fires.
        xRefreshView.setAutoLoadMore(false);
        xRefreshView.setCustomFooterView(new MyRefreshViewFooter(getActivity()));

        setRefreshListener();
    }

    private void setRefreshListener() {
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isRefresh) {
                if (isRefresh) {
                    refreshing = true;
                    // A refresh always restarts at page 1 and clears the load-complete state, so
                    // load-more works again after the last page was reached.
                    params.put("pageNum", "1");
                    xRefreshView.setLoadComplete(false);
                    dynamicDelegate.requestNearbyDynamicList(getActivity(), params);
                }
            }

            @Override
            public void onLoadMore(boolean isLoadMore) {
                // loadNextPage reports whether another page was requested; when it returns false,
                // the footer is marked complete and loadingMore stays false.
                if (dynamicDelegate.loadNextPage(getActivity())) {
                    loadingMore = true;
                } else {
                    xRefreshView.setLoadComplete(true);
                }
            }
        });
    }

    private void initRecyclerView() {
        // Created before initAdapter, which wraps this exact list.
        dataList = new ArrayList<>();
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        initAdapter();
        initItemDecoration();
        recyclerView.setAdapter(adapter);
    }

    private void initAdapter() {
        // The multi-type adapter is wrapped in HeaderFooterAdapter, and notifications go to the
        // wrapper held in adapter.
        adapter = new com.mcxtzhang.commonadapter.rv.HeaderFooterAdapter(new com.mcxtzhang.commonadapter.rv.mul.BaseMulTypeAdapter(getActivity(), dataList) {
            @Override
            public void convert(ViewHolder holder, final com.mcxtzhang.commonadapter.rv.mul.IMulTypeHelper item) {
                super.convert(holder, item);

                final UserServiceBaseBean bean = (UserServiceBaseBean) item;
                final TextView descriptionText = (TextView) holder.getView(R.id.item_home_user_service_description);
                final TextView allTextView = (TextView) holder.getView(R.id.item_home_user_service_description_all_text);

                // Once laid out, collapse long descriptions to two lines and offer a toggle
                descriptionText.getViewTreeObserver().addOnPreDrawListener(
                        new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                // Removed first so the listener runs once per bind instead of
                                // before every frame.
                                descriptionText.getViewTreeObserver().removeOnPreDrawListener(this);
                                // The line count is known only after layout, which is why a
                                // pre-draw hook is used; text longer than two lines shows the
                                // toggle, and the bean's isShowAllText picks between the collapsed
                                // "show all" state and the fully expanded one.
                                if (descriptionText.getLineCount() > 2) {
                                    allTextView.setVisibility(View.VISIBLE);
                                    if (!bean.isShowAllText()) {
                                        descriptionText.setMaxLines(2);
                                        allTextView.setText(FavoriteActivity.this.getResources().getString(R.string.string_main_show_all_text));
                                    } else {
                                        descriptionText.setMaxLines(Integer.MAX_VALUE);
                                        allTextView.setText(FavoriteActivity.this.getResources().getString(R.string.string_main_hint_all_text));
                                    }
                                } else {
                                    allTextView.setVisibility(View.GONE);
                                }

                                // Returning true lets the current frame draw.
                                return true;
                            }
                        }
                );

                // Updates the bean through setShowAllText, then rebinds every item so convert
                // reapplies the line limit and toggle text.
                allTextView.setOnClickListener(view -> {
                    bean.setShowAllText();
                    adapter.notifyDataSetChanged();
                });
            }
        });
    }

    private void initItemDecoration() {
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                // Every item except position 0 gets a top gap of the y21 dimension, so space
                // appears only between items.
                int position = parent.getChildAdapterPosition(view);
                outRect.left = 0;
                outRect.right = 0;
                outRect.bottom = 0;
                if (position > 0)
                    outRect.top = (int) getResources().getDimension(R.dimen.y21);
                else
                    outRect.top = 0;
            }
        };
        recyclerView.addItemDecoration(itemDecoration);
    }

    @Override
    public void onPause() {
        super.onPause();

        try {
            // Adapter positions are used directly as dataList indexes; an index out of range, such
            // as -1 when nothing is visible, throws and is caught below, which ends the loop.
            int firstPos = layoutManager.findFirstVisibleItemPosition();
            int lastPos = layoutManager.findLastVisibleItemPosition();

            while (firstPos <= lastPos) {
                com.mcxtzhang.commonadapter.rv.mul.IMulTypeHelper item = dataList.get(firstPos);
                // Each of the five bean types has its own stopAudio, so each needs its own cast;
                // items of other types are skipped.
                if (item instanceof UserServiceBean12) {
                    UserServiceBean12 bean = (UserServiceBean12) item;
                    bean.stopAudio();
                } else if (item instanceof UserServiceBean22) {
                    UserServiceBean22 bean = (UserServiceBean22) item;
                    bean.stopAudio();
                } else if (item instanceof UserServiceBean32) {
                    UserServiceBean32 bean = (UserServiceBean32) item;
                    bean.stopAudio();
                } else if (item instanceof UserServiceBean42) {
                    UserServiceBean42 bean = (UserServiceBean42) item;
                    bean.stopAudio();
                } else if (item instanceof UserServiceBean52) {
                    UserServiceBean52 bean = (UserServiceBean52) item;
                    bean.stopAudio();
                }
                firstPos++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
