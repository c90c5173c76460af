/*
 * Shows the user's notices as a paged, pull-to-refresh list. onCreate requests page "1" with
 * reloading set, and a pull-down does the same after resetting pageNum. A pull-up asks the
 * presenter for the next page and sets loadingMore only when the presenter reports that a request
 * was made. Results arrive as GET_SYSTEM_NOTICE_MESSAGE_LIST events addressed to this class.
 * handleNotices replaces or appends rows according to those two flags, then stops the header and
 * footer animations.
 */
package cn.norrador.app.notice;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.norrador.app.mvp.presenter.BasePresenter;
import cn.norrador.app.mvp.view.impl.base.CompatStatusBarActivity;
import cn.norrador.app.notice.model.NoticePresenter;
import cn.norrador.app.util.StatusBarDarkMode;
import cn.norrador.app.view.MyRefreshViewFooter;
import cn.norrador.app.view.MyRefreshViewHeader;
import cn.norrador.app.xintian.R;

import com.andview.refreshview.XRefreshView;
import com.mcxtzhang.commonadapter.rv.mul.BaseMulTypeAdapter;
import com.mcxtzhang.commonadapter.rv.mul.IMulTypeHelper;
import com.mcxtzhang.commonadapter.rv.ViewHolder;
import com.netease.nim.uikit.event.Event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SystemNoticeActivity extends CompatStatusBarActivity {
    @BindView(R.id.system_notice_recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.system_notice_refresh_view)
    XRefreshView xRefreshView;
    private BaseMulTypeAdapter<IMulTypeHelper> adapter;
    /**
     * Created once in initRecyclerView; handleNotices only clears and refills it in place.
     */
    private List<IMulTypeHelper> items;
    /**
     * reloading makes the next result replace items, loadingMore makes it append; reloading is
     * cleared only when a non-null list arrives, loadingMore by any result.
     */
    private boolean reloading = false;
    private boolean loadingMore = false;
    /**
     * Request parameters for the first page; only pageNum is set, and load-more calls neither read
     * nor change this map.
     */
    private Map<String, String> params;
    private NoticePresenter presenter;

    public static void start(Context context) {
        Intent intent = new Intent(context, SystemNoticeActivity.class);
        context.startActivity(intent);
    }

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(StatusBarDarkMode.setStatusBarMode(getActivity(), true, 0));
        setContentView(R.layout.activity_system_notice);
        ButterKnife.bind(this);
        initRefreshView();
        initRecyclerView();
        params = new HashMap<String, String>() {{
            put("pageNum", "1");
        }};
        // Set before the request so the first result replaces the empty list; with neither flag
        // set, a non-null result would be ignored.
        this.reloading = true;
        presenter.loadUserNoticeList(getActivity(), params);
    }

    @Override
    protected void onEvent(Event event) {
        switch (event.getName()) {
            case "GET_SYSTEM_NOTICE_MESSAGE_LIST":
                handleNotices(event);
                break;
        }
    }

    /**
     * The raw Event from onEvent is passed in unchecked. Worked case: with reloading set, rows [a,
     * b] and data [c] give [c]; with loadingMore set, they give [a, b, c].
     */
    private void handleNotices(Event<List<IMulTypeHelper>> event) {
        // Events addressed to any other class are ignored entirely, so neither animation is
        // stopped for them.
        if (getClass() == event.getTo()) {
            List<IMulTypeHelper> data = event.getData();
            if (data != null) {
                if (reloading) {
                    items.clear();
                    items.addAll(data);
                    adapter.notifyDataSetChanged();
                    reloading = false;
                }

                if (loadingMore) {
                    items.addAll(data);
                    adapter.notifyDataSetChanged();
                    xRefreshView.stopLoadMore();
                    loadingMore = false;
                }
            } else if (loadingMore) {
                xRefreshView.stopLoadMore();
                loadingMore = false;
            }
            // stopRefresh() runs for every matching event, even when data is null.
            if(xRefreshView !=null){
                xRefreshView.stopRefresh();
            }
        }
    }

    private void initRefreshView() {
        xRefreshView.setPullRefreshEnable(true);
        // Pull-up loading is on but not automatic, and the header and footer both use the app's
        // custom views.
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setMoveForHorizontal(true);
        xRefreshView.setCustomHeaderView(new MyRefreshViewHeader(getActivity()));
        xRefreshView.setAutoLoadMore(false);
        xRefreshView.setCustomFooterView(new MyRefreshViewFooter(getActivity()));
        initRefreshListener();
    }

    private void initRefreshListener() {
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // Only a pull-down reloads; any other refresh callback does nothing.
                if (isPullDown) {
                    reloading = true;
                    params.put("pageNum", "1");
                    // Re-enables the footer in case an earlier load-more marked the list complete.
                    xRefreshView.setLoadComplete(false);
                    presenter.loadUserNoticeList(getActivity(), params);
                }
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // A false return means no request was made, so no result is awaited and the footer
                // is marked complete; setLoadComplete(false) on the next pull-down undoes this.
                if (presenter.loadNextPage(getActivity())) {
                    loadingMore = true;
                } else {
                    xRefreshView.setLoadComplete(true);
                }
            }
        });
    }

    private void initRecyclerView() {
        items = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        initAdapter();
        initItemDecoration();
        recyclerView.setAdapter(adapter);
    }

    private void initAdapter() {
        adapter = new BaseMulTypeAdapter<IMulTypeHelper>(getActivity(), items) {
            @Override
            public void convert(ViewHolder helper, IMulTypeHelper item) {
                super.convert(helper, item);
            }
        };
    }

    private void initItemDecoration() {
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Same rule as in NoticeActivity: only the last position gets the y20 bottom gap.
                outRect.bottom = (parent.getChildAdapterPosition(view) == adapter.getItemCount() - 1) ?
                        (int) getResources().getDimension(R.dimen.y20) : 0;
            }
        };
        recyclerView.addItemDecoration(itemDecoration);
    }

    /**
     * Opts this activity in to event delivery, which onEvent depends on.
     */
    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    /**
     * Keeps the presenter in a field for onCreate and the refresh listener; createPresenter
     * returns this same instance.
     */
    public NoticePresenter newPresenter() {
        presenter = new NoticePresenter(this);
        return presenter;
    }
}
