/*
 * Shows a pull-to-refresh list of orders that the user can tick and then answer in one batch.
 * Requests go through the FragmentPresenter held in model, and results come back as events, which
 * onEvent routes to the handlers for list pages, network changes and invitation replies. The
 * isRefreshing and isLoadingMore flags are set before a request and read when its event arrives,
 * to decide whether the page replaces orderList or is added to it; the adapter shares that same
 * list. Checked state lives on each bean, so select-all, the commit button and inviteSelected all
 * read it from orderList. inviteSelected sends one request per checked bean, and
 * onBatchInvitationDone counts the replies until they match.
 */
package cn.norrador.app.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.norrador.app.main.model.FragmentPresenter;
import cn.norrador.app.main.model.bean.OrderBaseBean;
import cn.norrador.app.main.model.bean.OrderNotInvitedBean;
import cn.norrador.app.mvp.presenter.BasePresenter;
import cn.norrador.app.mvp.view.impl.base.BaseActivity;
import cn.norrador.app.publish.category.SkillCategoryActivity;
import cn.norrador.app.superWebView.SuperWebViewActivity;
import cn.norrador.app.util.NetworkUtil;
import cn.norrador.app.view.ListDialog;
import cn.norrador.app.view.MyRadioButton;
import cn.norrador.app.view.MyRefreshViewFooter;
import cn.norrador.app.view.MyRefreshViewHeader;
import cn.norrador.app.xintian.R;

import com.andview.refreshview.XRefreshView;
import com.mcxtzhang.commonadapter.rv.ViewHolder;
import com.netease.nim.uikit.event.Event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 批量应邀未受邀的需求列表
 */
public class BatchInvitationActivity extends BaseActivity {

    private XRefreshView refreshView;
    private RecyclerView recyclerView;
    private TextView allSelectButton;
    /**
     * Wraps a multi-type adapter built over orderList, so changes to orderList show only after
     * notifyDataSetChanged.
     */
    private com.mcxtzhang.commonadapter.rv.HeaderFooterAdapter adapter;
    private TextView commitButton;
    //是否正在下拉更新
    private boolean isRefreshing =false;
    //是否正在上拉加载
    private boolean isLoadingMore=false;
    //记录邀约数目
    private int receivedCount = 0;
    //记录期望邀约数目
    private int expectedCount = 0;
    private LinearLayout noOrderLayout;
    private LinearLayout networkErrorLayout;
    /**
     * Shared by the adapter and every handler; it is created in initRecyclerView and is never
     * replaced afterwards, only cleared and refilled.
     */
    private List<com.mcxtzhang.commonadapter.rv.mul.IMulTypeHelper> orderList;
    private FragmentPresenter model;


    @Override
    public BasePresenter createPresenter() {
        // Returns the presenter built by newPresenter, which also stores it in model.
        return newPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_invitation);

        refreshView = (XRefreshView) findViewById(R.id.batch_invitation_x_refresh_view);
        recyclerView = (RecyclerView) findViewById(R.id.batch_invitation_recycler_view);
        noOrderLayout = (LinearLayout) findViewById(R.id.include_no_order_layout);
        networkErrorLayout = (LinearLayout) findViewById(R.id.include_network_error_layout);
        allSelectButton = (TextView) findViewById(R.id.batch_invitation_all_select_or_not);
        commitButton = (TextView) findViewById(R.id.batch_invitation_btn_commit);

        //全选或取消全选
        allSelectButton.setOnClickListener(view->{
            // The state is read before it is toggled: with 2 of 3 items checked, isAllSelect is
            // false, so all three get checked, the label becomes 取消全选 and the commit button is
            // shown.
            boolean isAllSelect = isAllSelected();
            selectAll(!isAllSelect);
            allSelectButton.setText(isAllSelect?"全选":"取消全选");
            commitButton.setVisibility(isAllSelect?View.GONE:View.VISIBLE);
        });

        //无订单界面
        findViewById(R.id.include_no_order_publish_skill).setOnClickListener( view -> SkillCategoryActivity.start(getActivity()));
        findViewById(R.id.include_no_order_add_auth).setOnClickListener(view -> SuperWebViewActivity.openPage(getActivity(),"widget/html/u_authentication.html"));
        findViewById(R.id.include_no_order_send_photo).setOnClickListener(view -> SuperWebViewActivity.openPage(getActivity(),"widget/html/u_trends_add.html"));
        findViewById(R.id.include_no_order_send_video).setOnClickListener(view -> SuperWebViewActivity.openPage(getActivity(),"widget/html/u_trends_add.html"));

        //网络异常界面
        findViewById(R.id.include_network_error_go_to_setting).setOnClickListener(view -> NetworkUtil.openSettings(getActivity()));

        //提交批量邀约
        commitButton.setOnClickListener(view -> inviteSelected());

        //初始化刷新
        initRefreshView();
        //初始化列表
        initRecyclerView();
        //加载数据
        isRefreshing = true;
        // model is assigned only in newPresenter, so it must have run before this line or
        // this call fails. isRefreshing is set first so the response replaces the list rather than
        // appending to it.
        model.loadSkillOrdersForActivity(this,"1",1);
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    @Override
    protected void onEvent(Event event) {
        // Dispatches on the event name; any other name is ignored.
        switch (event.getName()) {
            //加载到列表数据
            case "GET_SKILL_ORDER_LIST_PAGE":
                onSkillOrderListLoaded(event);
                break;
            //网络状态变化
            case "NETWORK_STATUE_CHANGE":
                onNetworkStatusChanged(event);
                break;

            case "BATCH_INVITATION":
                onBatchInvitationDone(event);
                break;
            default:
                break;
        }
    }

    /**
     * 列表数据返回时：
     *
     * 1.判断是否有单子:
     * (1)有单子，隐藏“无订单界面”
     * (2)无单子，显示“无订单界面”
     *
     * 2.判断是否是下拉刷新:
     * (1)是下拉刷新,清空之前的数据列表的所有数据，以新数据填充
     * (2)是上拉加载，继续向后添加新的数据
     */
    //加载到列表数据
    private void onSkillOrderListLoaded(Event<List<com.mcxtzhang.commonadapter.rv.mul.IMulTypeHelper>> event) {
        try {
            // Only events addressed to this class are handled, so list pages loaded for other
            // screens under the same name are skipped.
            if(event.getTo()== getClass()){
                if (refreshView != null) {
                    refreshView.stopRefresh();
                }

                // A null page only stops the refresh indicator and leaves the list and the
                // no-order view unchanged.
                List<com.mcxtzhang.commonadapter.rv.mul.IMulTypeHelper> data = event.getData();

                // When both flags are set the page is dropped, but isRefreshing stays true, so the
                // next page is treated as the reload. Otherwise the no-order view is shown only
                // when the new page is empty and this is a reload or the list is already empty.
                // For example, a reload returning 0 items shows it, while a load-more returning 0
                // items after 10 existing ones hides it.
                if (isRefreshing && isLoadingMore) {
                    // The page asked for before this reload answers first: it is dropped.
                    refreshView.stopLoadMore();
                    isLoadingMore = false;
                } else if(data != null){
                    //判断是否有单子
                    if (data.size() > 0 || (!isRefreshing && !orderList.isEmpty())) {
                        //隐藏“无订单界面”
                        noOrderLayout.setVisibility(View.GONE);

                    } else {
                        //显示“无订单界面”
                        noOrderLayout.setVisibility(View.VISIBLE);
                    }

                    //下拉刷新替换列表数据，上拉加载追加到列表尾部
                    if (isRefreshing) {
                        // The list is replaced only after 500 ms; isRefreshing is cleared as the
                        // response is taken.
                        isRefreshing = false;
                        // Until this delayed task runs, orderList and the adapter still hold the
                        // old items. It then resets the select-all label and recomputes the commit
                        // button from the new beans.
                        getMainHandler().postDelayed(() -> {
                            orderList.clear();
                            orderList.addAll(data);
                            adapter.notifyDataSetChanged();
                            allSelectButton.setText("全选");
                            updateCommitButton();
                        },500);
                    }

                    // isLoadingMore is cleared only inside the delayed task, so a reload response
                    // that arrives during those 500 ms finds both flags set and is dropped by the
                    // first branch.
                    if (isLoadingMore) {
                        getMainHandler().postDelayed(() -> {
                            orderList.addAll(data);
                            adapter.notifyDataSetChanged();
                            refreshView.stopLoadMore();
                            allSelectButton.setText("全选");
                            isLoadingMore = false;
                            updateCommitButton();
                        },500);
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions are printed and swallowed, so a failed page leaves the list as it was.
            e.printStackTrace();
        }
    }

    /**
     * 当网络状态变化时：
     *
     * (1)有网络：刷新数据
     * (2)无网络：显示“网络错误”
     */
    private void onNetworkStatusChanged(Event<Boolean> event) {
        //如果有网络，刷新数据
        if(event.getData()){
            // Every change back to online triggers a full reload that replaces the list.
            reloadOrders();
        }

        //判断网络状态，显示/隐藏“无网络界面”
        networkErrorLayout.setVisibility(event.getData() ? View.GONE : View.VISIBLE);
    }


    /*
    * "批量邀约订单"返回成功时：
    *
    * 1.判断批量邀约是否完成
    * (1)邀约完成-显示邀约成功对话框，刷新列表
    * (2)邀约未完成-不执行任何操作
    * */
    private void onBatchInvitationDone(Event event){

        // The event data is not inspected, so each reply addressed here counts once. With three
        // ticked orders, expectedCount is 3 and the dialog and reload happen on the third reply.
        if(getClass()==event.getTo()){
            // 邀约次数+1
            receivedCount++;
            //判断是否批量邀约完成
            if(expectedCount==receivedCount){
                //显示邀约成功对话框
                ListDialog listDialog = new ListDialog(this, Collections.singletonList("确定"));
                listDialog.setTitle("批量应邀");
                listDialog.setMessage("批量应邀成功");
                // The single 确定 option only closes the dialog.
                listDialog.setListener((dialog, index) -> listDialog.cancel());
                listDialog.setOutsideTouchCancelable(true);
                listDialog.show();

                //刷新未受邀需求列表
                isRefreshing = true;
                // The flag is set first so that this page replaces the list, just as in
                // reloadOrders.
                model.loadSkillOrdersForActivity(this,"1",1);
            }
        }
    }

    /*
    * 初始化refreshView，包括下拉刷新和上拉加载
    * */
    private void initRefreshView(){

        // Both pulling down and pulling up are enabled, and loading more is not started
        // automatically at the end of the list.
        refreshView.setPullRefreshEnable(true);
        refreshView.setPullLoadEnable(true);
        refreshView.setMoveForHorizontal(true);
        refreshView.setCustomHeaderView(new MyRefreshViewHeader(getActivity()));
        refreshView.setAutoLoadMore(false);
        refreshView.setCustomFooterView(new MyRefreshViewFooter(getActivity()));

        setRefreshListener();

    }

    /**
     * 上拉、下拉刷新的监听
     */
    private void setRefreshListener() {
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {

            @Override
            public void onRefresh(boolean isSilence) {
                //判断是否下拉刷新
                if (isSilence) {
                    // A reload happens only when the flag passed in is true, and it re-enables the
                    // footer in case an earlier load-more marked the list complete.
                    reloadOrders();
                    refreshView.setLoadComplete(false);//下拉刷新后重新允许上拉加载
                }
            }
            @Override
            public void onLoadMore(boolean isSilence) {
                // isLoadingMore is set only when loadNextSkillOrderPageForActivity returns true.
                // Otherwise loading more is marked complete.
                if (isRefreshing) {
                    // While a reload is pending the footer is stopped at once, so no page request
                    // runs alongside the reload.
                    refreshView.stopLoadMore();
                } else if(model.loadNextSkillOrderPageForActivity(getActivity(),"1")){
                    isLoadingMore=true;
                }else{
                    refreshView.setLoadComplete(true);
                }
            }
        });
    }

    /**
     * 下拉刷新
     */
    private void reloadOrders() {

        isRefreshing = true;

        // Always requests page 1 with the same "1" argument used in onCreate and after a batch
        // completes.
        model.loadSkillOrdersForActivity(this,"1",1);

    }

    /*
    * 初始化recyclerView
    * */
    private void initRecyclerView(){
        //创建数据
        orderList = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Must follow the creation of orderList, because the adapter is built over that same list
        // object.
        initAdapter();
        initItemDecoration();

        recyclerView.setAdapter(adapter);
    }

    /*
    * 初始化列表布局
    * */
    private void initAdapter() {
        adapter = new com.mcxtzhang.commonadapter.rv.HeaderFooterAdapter(new com.mcxtzhang.commonadapter.rv.mul.BaseMulTypeAdapter(getActivity(), orderList) {
            @Override
            public void convert(final ViewHolder holder, final com.mcxtzhang.commonadapter.rv.mul.IMulTypeHelper item) {
                super.convert(holder, item);

                // Each bound row gets its own listener that holds this holder and this item.
                holder.setOnClickListener(R.id.item_order_batch_invitation_select_view, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyRadioButton radioButton = (MyRadioButton) holder.getView(R.id.item_order_batch_invitation_select_btn);
                        // The radio button is toggled first and its new state is then copied into
                        // the bean, which is what inviteSelected and updateCommitButton read.
                        radioButton.setChecked(!radioButton.isChecked());
                        ((OrderBaseBean) item).setChecked(radioButton.isChecked());
                        updateCommitButton();
                    }
                });
            }
        });
    }
    /**
     * 简单实现Item间距
     */
    private void initItemDecoration() {
        //Item间距
        final int horizontalSpace = getResources().getDimensionPixelOffset(R.dimen.x20);
        final int verticalSpace = getResources().getDimensionPixelOffset(R.dimen.y20);
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Only the first item gets a top gap. Every item has a bottom gap, so the space
                // between rows equals verticalSpace rather than twice it.
                int pos = parent.getChildAdapterPosition(view);

                outRect.left = horizontalSpace;
                outRect.right = horizontalSpace;
                outRect.bottom = verticalSpace;
                outRect.top = (pos == 0) ? verticalSpace : 0;
            }
        };
        recyclerView.addItemDecoration(itemDecoration);
    }

    /**
     * 应邀被选中的未受邀订单
     */
    private void inviteSelected() {
        try{
            if (orderList != null) {
                if (orderList.size() > 0) {
                    // Both counters are reset before sending, so replies to this batch are counted
                    // from zero. If nothing is checked, no request is sent and expectedCount stays
                    // 0.
                    expectedCount = 0;
                    receivedCount = 0;
                    //需求id
                    String id = "";
                    String skillId = "";

                    for (com.mcxtzhang.commonadapter.rv.mul.IMulTypeHelper item : orderList) {
                        OrderBaseBean bean = (OrderBaseBean) item;
                        if (bean.isChecked()) {
                            // id and skillId are overwritten on each checked bean and used only by
                            // the request sent in that same iteration.
                            id = bean.getNeedId();
                            skillId =bean.getSkillId();

                            //邀约次数自增
                            expectedCount += 1;

                            //应邀该需求
                            model.sendNeedInvitation(id, skillId);
                        }
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /*
    * 刷新订单列表视图时，更新邀约按钮
    * */
    private void updateCommitButton(){

        try{
            if (orderList != null) {
                // The button is shown as soon as one checked bean is found. It is hidden when none
                // is checked, including when the list is empty.
                for (com.mcxtzhang.commonadapter.rv.mul.IMulTypeHelper item : orderList){
                    if(((OrderBaseBean)item).isChecked()){
                        commitButton.setVisibility(View.VISIBLE);
                        return;
                    }
                }
                commitButton.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * 全选或取消全选
     */
    private void selectAll(boolean isSelected){
        try{
            // Sets every bean and then rebinds all rows so the radio buttons reflect the new
            // state.
            for (com.mcxtzhang.commonadapter.rv.mul.IMulTypeHelper item : orderList){
                ((OrderNotInvitedBean)item).setChecked(isSelected);
            }
            adapter.notifyDataSetChanged();

        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * 是否全选
     */
    private boolean isAllSelected(){
        boolean isAllSelected = false;
        try{
            // An empty list counts as all selected. The loop checks every item with no early exit,
            // and any exception makes the result false.
            isAllSelected = true;
            for (com.mcxtzhang.commonadapter.rv.mul.IMulTypeHelper item : orderList){
                if (!((OrderNotInvitedBean)item).isChecked()) {
                    isAllSelected = false;
                }
            }

        }catch (Exception e){
            e.printStackTrace();
            isAllSelected = false;
        }
        return isAllSelected;
    }

    /**
     * Launches this screen from any Context. No extras are passed, because everything is loaded by
     * the presenter.
     */
    public static void start(Context context){
        Intent intent = new Intent(context, BatchInvitationActivity.class);

        context.startActivity(intent);
    }

    public FragmentPresenter newPresenter() {
        // Stores the presenter in model and returns the same object, so the requests in this class
        // and createPresenter share one instance.
        model = new FragmentPresenter(this);
        return model;
    }
}
