/*
 * Shows a list of notices in a pull-to-refresh RecyclerView. onCreate binds the views and sets up
 * the refresh header and the list. It then fills the list from a SystemNoticeListDto passed in the
 * launching Intent, or calls the presenter when none was passed. Pull-down refresh calls the
 * presenter again. An event named GET_NOTICE_MESSAGE_LIST addressed to this class stops the
 * refresh animation and, 400 ms later, replaces the rows; every update clears and refills the
 * single items list in place before notifying the adapter.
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

import cn.norrador.app.dto.SystemNoticeListDto;
import cn.norrador.app.mvp.presenter.BasePresenter;
import cn.norrador.app.mvp.view.impl.base.CompatStatusBarActivity;
import cn.norrador.app.notice.model.NoticePresenter;
import cn.norrador.app.notice.model.bean.NoticeBean;
import cn.norrador.app.util.StatusBarDarkMode;
import cn.norrador.app.view.MyRefreshViewHeader;
import cn.norrador.app.xintian.R;

import com.andview.refreshview.XRefreshView;
import com.mcxtzhang.commonadapter.rv.mul.BaseMulTypeAdapter;
import com.mcxtzhang.commonadapter.rv.mul.IMulTypeHelper;
import com.mcxtzhang.commonadapter.rv.ViewHolder;
import com.netease.nim.uikit.event.Event;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知
 */
public class NoticeActivity extends CompatStatusBarActivity {
    /**
     * Filled by ButterKnife.bind in onCreate and null until then, which is why the init methods
     * run after the bind.
     */
    @BindView(R.id.notice_recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.notice_refresh_view)
    XRefreshView xRefreshView;
    private List<IMulTypeHelper> items;
    private BaseMulTypeAdapter<IMulTypeHelper> adapter;
    private SystemNoticeListDto noticeListDto;
    private NoticePresenter presenter;

    /**
     * Stores the DTO under the key "SystemNoticeListDto" that loadNotices reads back; passing null
     * makes the activity fetch the list through the presenter instead.
     */
    public static void start(Context context, SystemNoticeListDto mLongColumnHomeListDto) {
        Intent intent = new Intent(context, NoticeActivity.class);
        intent.putExtra("SystemNoticeListDto", mLongColumnHomeListDto);
        context.startActivity(intent);
    }

    /**
     * Goes through newPresenter so the presenter field is set as a side effect; loadNotices and
     * the refresh listener call that field.
     */
    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(StatusBarDarkMode.setStatusBarMode(getActivity(), true, 0));
        setContentView(R.layout.activity_notice);
        ButterKnife.bind(this);
        // The refresh view and the list are set up before loading, because loadNotices writes into
        // the items list and the adapter that initRecyclerView creates.
        initRefreshView();
        initRecyclerView();
        loadNotices();

    }

    @Override
    protected void onEvent(Event event) {
        switch (event.getName()) {
            case "GET_NOTICE_MESSAGE_LIST":
                // The message tab posts the same name with a SystemNoticeListDto to itself.
                if (getClass() != event.getTo()) break;
                // stopRefresh() is called before the null check, so it runs even when the event
                // carries no list.
                if(xRefreshView !=null){
                    xRefreshView.stopRefresh();
                }
                // Unchecked cast: the event payload is taken to be a list of IMulTypeHelper rows.
                List<IMulTypeHelper> data = (List<IMulTypeHelper>) event.getData();
                if (data == null) {
                    return;
                }
                // The swap runs 400 ms later on the main handler, after the refresh animation has
                // already been told to stop; a null list returns above and leaves the current rows
                // in place.
                getMainHandler().postDelayed(() -> {
                    items.clear();
                    items.addAll(data);
                    adapter.notifyDataSetChanged();
                }, 400);
                break;
        }
    }

    private void loadNotices() {
        noticeListDto = (SystemNoticeListDto) getIntent().getSerializableExtra("SystemNoticeListDto");
        if (noticeListDto == null) {
            presenter.loadSystemNoticeList(getActivity());
        } else {
            List<SystemNoticeListDto.Record> list = noticeListDto.getRecordList();
            List<IMulTypeHelper> data= new ArrayList<>();
            // Each record becomes one NoticeBean carrying its create time, title, icon and id.
            for (SystemNoticeListDto.Record r : list) {
                data.add(new NoticeBean(
                        getActivity(), r.getCreatetime(), r.getTitle(),r.getIcon(), r.getId()));
            }
            // An empty record list leaves items untouched, and since this branch does not call the
            // presenter, the screen stays empty until a pull-down refresh.
            if (data.size() > 0) {
                items.clear();
                items.addAll(data);
                adapter.notifyDataSetChanged();
            }

        }

    }

    private void initRefreshView() {
        xRefreshView.setPullRefreshEnable(true);
        // Only pull-down refresh is enabled; this screen has no paging.
        xRefreshView.setPullLoadEnable(false);
        xRefreshView.setMoveForHorizontal(true);
        xRefreshView.setCustomHeaderView(new MyRefreshViewHeader(getActivity()));
        initRefreshListener();
    }

    private void initRefreshListener() {
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // isPullDown is ignored: every refresh reloads the whole list, and the result
                // comes back through onEvent.
                presenter.loadSystemNoticeList(getActivity());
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
                // Only the last adapter position gets a bottom gap of the y20 dimension; with 5
                // items, position 4 gets the gap and positions 0 to 3 get 0.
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
     * Creates a presenter bound to this activity and keeps it in the field; each call replaces the
     * previous one.
     */
    public NoticePresenter newPresenter() {
        presenter = new NoticePresenter(this);
        return presenter;
    }
}
