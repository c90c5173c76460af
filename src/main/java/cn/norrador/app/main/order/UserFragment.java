/*
 * Shows the signed-in user's profile tab: nickname, avatar, counters, wallet and income amounts,
 * order badges, a strip of recent post pictures and a server-driven list of function entries, most
 * of which open pages in SuperWebViewActivity. initViews binds the views and the fixed click
 * targets. initData sets up pull-to-refresh, the title fade and the two list adapters, then asks
 * FragmentPresenter for six loads if the user is logged in. Results come back as named events
 * through onEvent, which hands each one to a handler that writes into views or into the lists the
 * adapters share. The same six loads also run on login and on every pull-to-refresh.
 */
package cn.norrador.app.main.order;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.norrador.app.MainApp;
import cn.norrador.app.dto.BaseUserInfoDto;
import cn.norrador.app.dto.FUserIDAlbumListPageDto;
import cn.norrador.app.dto.GetUserBalanceDto;
import cn.norrador.app.dto.GetUserOrderNumDto;
import cn.norrador.app.dto.UserNavigationBarDto;
import cn.norrador.app.main.MainActivity;
import cn.norrador.app.main.model.FragmentPresenter;
import cn.norrador.app.main.model.bean.UserNavigationBarAuthBean;
import cn.norrador.app.main.model.bean.UserNavigationBarNormalBean;
import cn.norrador.app.mvp.view.impl.base.BaseFragment;
import cn.norrador.app.superWebView.SuperWebViewActivity;
import cn.norrador.app.util.ActivityStack;
import cn.norrador.app.util.GlideConfiguration;
import cn.norrador.app.util.ListUtil;
import cn.norrador.app.util.Logger;
import cn.norrador.app.util.PreferenceUtil;
import cn.norrador.app.view.MyRefreshViewHeader;
import cn.norrador.app.xintian.R;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.XScrollView;
import com.mcxtzhang.commonadapter.viewgroup.adapter.cache.ViewHolder;
import com.netease.nim.uikit.event.Event;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Uses R.layout.fragment_user with FragmentPresenter as its presenter, and registers for the event
 * bus so that the presenter's results reach onEvent.
 */
public class UserFragment extends BaseFragment<FragmentPresenter> {

    /**
     * Pull-to-refresh container. Its spinner is stopped only by onUserBaseInfo, so a refresh stays
     * visible until the base-info reply arrives.
     */
    private XRefreshView refreshView;
    /**
     * Its vertical offset drives the fade-in of the title bar in initScrollListener.
     */
    private XScrollView scrollView;
    private TextView titleText;
    private LinearLayout myDynamicLayout;
    private TextView nicknameText,likeNumText,integralNumText,fansNumText,portraitVipText;
    private ImageView portraitImage;

    /**
     * Draws dynamicPictures into myDynamicLayout. It is created in initDynamicAdapter and
     * refreshed by onAlbumListPage after the list changes.
     */
    private com.mcxtzhang.commonadapter.viewgroup.adapter.single.SingleAdapter<String> myDynamicAdapter;
    /**
     * Draws navigationBarList into functionLayout. Each entry builds its own nested adapters when
     * it is bound.
     */
    private com.mcxtzhang.commonadapter.viewgroup.adapter.single.SingleAdapter<UserNavigationBarDto> navigationBarAdapter;

    private TextView walletText;
    private TextView incomeText;
    private TextView orderIngNumText;
    private TextView orderIngCommentNumText;
    /**
     * Badge containers for the in-progress and awaiting-comment counts. onUserOrderNum toggles
     * them between VISIBLE and INVISIBLE, so a hidden badge keeps its space.
     */
    private RelativeLayout orderIngNumLayout,orderIngCommentNumLayout;

    private TextView myDynamicNumText;

    private LinearLayout functionLayout;
    private RelativeLayout statusBarTitleLayout;

    /**
     * Backing list of myDynamicAdapter: up to four picture URLs followed by a final "+" entry that
     * renders as the add tile. The adapter holds this same list object, so it is cleared and
     * refilled in place rather than replaced.
     */
    private ArrayList<String> dynamicPictures;
    /**
     * Backing list of navigationBarAdapter, replaced in place by onNavigationBar so that the
     * adapter keeps seeing the same list object.
     */
    private List<UserNavigationBarDto> navigationBarList;

    private FragmentPresenter fragmentPresenter;

    private TextView couponText;

    @Override
    public void initViews(){

        // findView resolves each view from the inflated layout. Every later method assumes these
        // fields are already set, so initViews must run before initData.
        refreshView = findView(R.id.fragment_user_refresh_view);
        scrollView  = findView(R.id.fragment_user_scroll_view);
        titleText   = findView(R.id.fragment_user_title_text);

        myDynamicLayout = findView(R.id.fragment_user_my_dynamic_layout);

        nicknameText = findView(R.id.fragment_user_nickname_text);
        likeNumText = findView(R.id.fragment_user_like_num_text);
        integralNumText = findView(R.id.fragment_user_integral_num_text);
        fansNumText = findView(R.id.fragment_user_fans_num_text);

        portraitImage = findView(R.id.fragment_user_portrait);
        portraitVipText = findView(R.id.fragment_user_portrait_vip_text);

        walletText = findView(R.id.fragment_user_wallet);
        incomeText = findView(R.id.fragment_user_income);
        orderIngNumText = findView(R.id.fragment_user_order_ing_num);
        orderIngCommentNumText = findView(R.id.fragment_user_order_ing_comment_num);

        orderIngNumLayout=  findView(R.id.fragment_user_order_ing_num_layout);
        orderIngCommentNumLayout = findView(R.id.fragment_user_order_ing_comment_num_layout);

        myDynamicNumText = findView(R.id.fragment_user_my_dynamic_num);
        functionLayout = findView(R.id.fragment_user_function_layout);

        statusBarTitleLayout = findView(R.id.status_bar_title_layout);

        couponText = findView(R.id.fragment_user_coupon);

        // 设置设置页面
        findView(R.id.fragment_user_setting_layout).setOnClickListener((view) ->
                SuperWebViewActivity.openPageForResult(getActivity(),1001,"widget/html/u_set_index.html",null,false));

        //粉丝数量
        findView(R.id.fragment_user_fans_num_layout).setOnClickListener((view) ->
                SuperWebViewActivity.openPage(getActivity(),"widget/html/u_fans.html"));

        //积分
        findView(R.id.fragment_user_integral_num_layout).setOnClickListener((view) ->
                SuperWebViewActivity.openPageWithParams(getActivity(), "widget/html/helpview.html", new HashMap<String, String>() {{put("pid", "20");}}));

        //赞我
        findView(R.id.fragment_user_like_num_layout).setOnClickListener((view) ->
                SuperWebViewActivity.openPage(getActivity(),"widget/html/u_zanwo.html"));

        // 钱包
        findView(R.id.fragment_user_wallet_layout).setOnClickListener((view) -> {
            // Records the wallet tap through commitBuryingPoint with category "4" and key
            // "account" before the page opens.
            MainApp.getInstance().commitBuryingPoint("4","account","");
            SuperWebViewActivity.openPage(getActivity(),"widget/html/u_account.html");
        });

        // 优惠券
        findView(R.id.fragment_user_coupon_layout).setOnClickListener((view) ->
                SuperWebViewActivity.openPageWithParams(getActivity(),"widget/html/helpview.html",new HashMap<String,String>(){{put("pid","29");}}));

        // 收益
        findView(R.id.fragment_user_income_layout).setOnClickListener((view) ->
                SuperWebViewActivity.openPageWithParams(getActivity(),"widget/html/u_bill.html",new HashMap<String,String>(){{put("jump","3");}}));

        // 充值
        findView(R.id.fragment_user_recharge_layout).setOnClickListener((view) ->
                SuperWebViewActivity.openPage(getActivity(),"widget/html/topup.html"));

        // 提现
        findView(R.id.fragment_user_put_forward_layout).setOnClickListener((view) ->
                SuperWebViewActivity.openPage(getActivity(),"widget/html/u_cash.html"));

        //全部订单
        findView(R.id.fragment_user_order_all_layout).setOnClickListener((view) ->
                SuperWebViewActivity.openPageWithParams(getActivity(), "widget/html/require.html", new HashMap<String, String>() {{put("jump", "0");}}));

        // 进行中订单
        findView(R.id.fragment_user_order_ing_layout).setOnClickListener((view) ->
                SuperWebViewActivity.openPageWithParams(getActivity(), "widget/html/require.html", new HashMap<String, String>() {{put("jump", "1");}}));

        //进行中评价订单
        findView(R.id.fragment_user_order_ing_comment_layout).setOnClickListener((view) ->
                SuperWebViewActivity.openPageWithParams(getActivity(), "widget/html/require.html", new HashMap<String, String>() {{put("jump", "3");}}));

        //已完成订单
        findView(R.id.fragment_user_order_end_layout).setOnClickListener((view) ->
                SuperWebViewActivity.openPageWithParams(getActivity(), "widget/html/require.html", new HashMap<String, String>() {{put("jump", "4");}}));

        // 我的动态
        findView(R.id.fragment_user_layout3).setOnClickListener((view) ->
                SuperWebViewActivity.openPageWithParams(getActivity(),"widget/html/u_trends.html",new HashMap<String,String>(){{put("userid", MainApp.getInstance().getUserid());}}));

        // 个人信息设置页
        findView(R.id.fragment_user_portrait).setOnClickListener((view) -> {
            MainApp.getInstance().commitBuryingPoint("4","userinfo","");
            SuperWebViewActivity.openPage(getActivity(),"widget/html/u_set.html");
        });

        //查看sessionId
        findView(R.id.fragment_user_portrait).setOnLongClickListener((view) -> {
            Logger.debug(MainApp.getInstance().getSessionId());
            return false;
        });

    }


    @Override
    public void initData() {

        // applyTopInsetLayout is given the status-bar spacer with the header block, and then the
        // title-bar spacer with the title layout.
        applyTopInsetLayout(findView(R.id.status_bar_layout), (ViewGroup) findView(R.id.fragment_user_layout1));
        applyTopInsetLayout(statusBarTitleLayout, (ViewGroup) findView(R.id.fragment_user_title_layout));
        //下拉刷新
        initRefreshView();
        //初始化标题栏滑动监听
        initScrollListener();
        //初始化动态图片消息适配器
        initDynamicAdapter();

        //初始化功能导航栏适配器
        initNavigationAdapter();

        //请求方法调度
        if (MainApp.getInstance().isUserLogin()){
            fragmentPresenter.loadUserBaseInfo(this);
            fragmentPresenter.loadUserSales(this);
            fragmentPresenter.loadUserBalance(this);
            fragmentPresenter.loadUserOrderNum(this);
            fragmentPresenter.loadAlbumList(this);
            fragmentPresenter.loadNavigationBar(this);
        }

    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onEvent(Event event) {
        // Routes bus events by name. Each data handler first checks that event.getTo() equals this
        // class, so replies meant for other screens under the same name are ignored. Any exception
        // in a handler is printed and swallowed, so a bad reply leaves the old values on screen.
        try {
            switch (event.getName()) {

                // The login event carries no target check. Any USER_LOGIN_IN triggers a full
                // reload here.
                case "USER_LOGIN_IN":
                    onUserLogin(event);
                    break;

                case "GET_USER_BASE_INFO":
                    onUserBaseInfo(event);
                    break;

                case "GET_USER_BALANCE":
                    onUserBalance(event);
                    break;

                case "GET_USER_ORDER_NUM":
                    onUserOrderNum(event);
                    break;

                case "GET_FUSERID_ALBUM_LIST_PAGE":
                    onAlbumListPage(event);

                    break;

                case "GET_USER_NAVIGATION_BAR":
                    onNavigationBar(event);

                    break;

                case "GET_USER_SALES":
                    onUserSales(event);
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 刷新登录后的界面
     */
    private void onUserLogin(Event event){
        // Issues the same six requests as initData and onRefresh. Each reply arrives separately as
        // its own event, in whatever order the presenter delivers them.
        fragmentPresenter.loadUserBaseInfo(this);
        fragmentPresenter.loadUserSales(this);
        fragmentPresenter.loadUserBalance(this);
        fragmentPresenter.loadUserOrderNum(this);
        fragmentPresenter.loadAlbumList(this);
        fragmentPresenter.loadNavigationBar(this);
    }

    /**
     * 获取基本信息
     * @param event
     */
    private void onUserBaseInfo(Event<BaseUserInfoDto> event) {
        try {
            // Compares the event's target class with the runtime class, so a subclass of this
            // fragment would not match replies addressed to UserFragment.
            if (UserFragment.this.getClass() == event.getTo()) {
                BaseUserInfoDto data = event.getData();
                if (data != null) {
                    // 设置昵称
                    nicknameText.setText(data.getNickname());
                    // 按数量生成头衔图片列表
                    List<String> jfurlList = new ArrayList<>();
                    try {

                        // Builds a list holding the map's jfurl repeated num times. For example,
                        // num "3" gives three copies of the same URL. With no map, num stays 0 and
                        // the list is empty. A num that is not an integer throws
                        // NumberFormatException, which is caught here, so the counters below are
                        // still set.
                        BaseUserInfoDto.Map map1 = data.getMap();
                        int num = 0;
                        if (map1 != null) {
                            num = Integer.valueOf(map1.getNum());
                        }
                        for (int i = 0; i < num; i++) {
                            jfurlList.add(map1.getJfurl());
                        }

                    } catch (NumberFormatException e) { }

                    // 设置粉丝数量
                    fansNumText.setText(data.getFensinum());

                    // 设置积分数量
                    integralNumText.setText(data.getIntegral());
                    // 设置赞我数量
                    likeNumText.setText(data.getDianzannum());

                    // 设置图像
                    if (ActivityStack.isActive(MainActivity.class)) {
                        com.bumptech.glide.Glide.with(this)
                                .load(data.getAvatar())
                                .apply(GlideConfiguration.getCircleOptions().circleCrop())
                                .transition(new com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions().crossFade(500)).into(portraitImage);
                    }
                    // Stores the avatar URL in preferences under "userAvatar" whether or not the
                    // image was loaded.
                    PreferenceUtil.putString(getActivity(), "userAvatar", data.getAvatar());

                    // Ends the pull-to-refresh animation only if one is running. Because only this
                    // handler stops it, a refresh whose base-info reply never arrives keeps
                    // spinning.
                    if (refreshView != null && refreshView.mPullRefreshing) {
                        refreshView.stopRefresh();
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取余额
     * @param event
     */
    private void onUserBalance(Event<GetUserBalanceDto> event){

        try {
            if (getClass() == event.getTo()) {
                GetUserBalanceDto data = event.getData();
                // Both amounts arrive as strings and are parsed as doubles. The wallet shows their
                // sum and income shows the cash part alone, each with two decimals. For example,
                // balance "10.5" and cashbalance "2.25" show 12.75 and 2.25. A missing or
                // non-numeric value throws, the exception is caught below, and both texts keep
                // their old values.
                double balance = Double.valueOf(data.getBalance());
                double cashBalance=Double.valueOf(data.getCashbalance());
                DecimalFormat fnum = new DecimalFormat("0.00");
                walletText.setText(""+fnum.format(balance+cashBalance));
                incomeText.setText(""+fnum.format(cashBalance));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 获取用户订单数量
     * @param event
     */
    private void onUserOrderNum(Event<GetUserOrderNumDto> event) {
        try {
            if (getClass() == event.getTo()) {
                GetUserOrderNumDto data = event.getData();
                String ingBum=data.getIngnum();
                String ingCommentNumbe=data.getIngcommentnum();
                // A count is shown only when it is non-empty and not the literal "0". For example,
                // "3" shows a badge reading 3, while "" or "0" hides the badge. The test is on the
                // string, so "00" would still show.
                if (!TextUtils.isEmpty(ingBum)&&!ingBum.equals("0")) {
                    orderIngNumLayout.setVisibility(View.VISIBLE);
                    orderIngNumText.setText(ingBum);
                } else {
                    orderIngNumLayout.setVisibility(View.INVISIBLE);
                }
                if (!TextUtils.isEmpty(ingCommentNumbe)&&!ingCommentNumbe.equals("0")) {
                    orderIngCommentNumLayout.setVisibility(View.VISIBLE);
                    orderIngCommentNumText.setText(ingCommentNumbe);
                }else {
                    orderIngCommentNumLayout.setVisibility(View.INVISIBLE);
                }

            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 获取我的动态
     * @param event
     */
    private void onAlbumListPage(Event<FUserIDAlbumListPageDto> event) {
        try {
            if (getClass() == event.getTo()) {
                FUserIDAlbumListPageDto data = event.getData();
                if (data != null) {
                    List<FUserIDAlbumListPageDto.RecordList> recordList = data.getRecordList();
                    if (recordList != null) {
                        // 获取图片，最多保留4张
                        dynamicPictures.clear();
                        for (FUserIDAlbumListPageDto.RecordList list : recordList) {
                            String type1 = list.getType();
                            String picture = list.getPicture();
                            // The switch on a String throws NullPointerException for a record with
                            // no type, which ends the whole update through the catch below.
                            switch (type1) {
                                case "0":
                                    for (String s : ListUtil.splitToList(picture, ",")) {
                                        if (dynamicPictures.size() < 4) {
                                            dynamicPictures.add(s);
                                        }
                                    }
                                    break;
                                case "1":
                                    JSONObject jsonObject = JSON.parseObject(picture);
                                    String pic = jsonObject.getString("picture");
                                    if (dynamicPictures.size() < 4) {
                                        dynamicPictures.add(pic);
                                    }
                                    break;

                            }
                        }

                        // The "+" entry is always appended last after the pictures, so the strip
                        // holds at most five items and at least the add tile. The adapter is told
                        // to redraw only after the list is complete.
                        dynamicPictures.add("+");
                        myDynamicAdapter.notifyDatasetChanged();
                        // The post count is the server's total record count, not the number of
                        // pictures shown.
                        myDynamicNumText.setText(data.getRecordCount());

                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取功能导航栏列表
     *
     * @param event
     */
    private void onNavigationBar(Event<List<UserNavigationBarDto>> event) {
        try {
            if (UserFragment.this.getClass() == event.getTo()) {
                // Clears and refills the shared list in place. A null payload makes addAll throw
                // after the clear, which leaves the entries empty until the next successful reply.
                navigationBarList.clear();
                navigationBarList.addAll(event.getData());
                navigationBarAdapter.notifyDatasetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取优惠券列表
     * @param event
     */
    private void onUserSales(Event<Integer> event){
        try {
            if (getClass() == event.getTo()) {
                // The payload is the coupon count as an Integer. A null payload would display as
                // the text "null".
                couponText.setText(String.valueOf(event.getData()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 下拉刷新
     */
    private void initRefreshView() {
        // Enables only pull-down refresh; pull-up loading is turned off. The custom header view
        // replaces the library's default one.
        refreshView.setPullRefreshEnable(true);
        refreshView.setPullLoadEnable(false);
        refreshView.setMoveForHorizontal(true);
        refreshView.setCustomHeaderView(new MyRefreshViewHeader(getActivity()));
        initRefreshListener();
    }

    /**
     * 下拉刷新监听器
     */
    private void initRefreshListener() {

        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {

            @Override
            public void onRefresh(boolean b) {

                fragmentPresenter.loadUserBaseInfo(UserFragment.this);
                fragmentPresenter.loadUserSales(UserFragment.this);
                fragmentPresenter.loadUserBalance(UserFragment.this);
                fragmentPresenter.loadUserOrderNum(UserFragment.this);
                fragmentPresenter.loadAlbumList(UserFragment.this);
                fragmentPresenter.loadNavigationBar(UserFragment.this);

            }
        });
    }


    /**
     * 初始化滑动监听
     */
    private void initScrollListener() {

        scrollView.setOnScrollListener(new XScrollView.OnScrollListener() {
            @Override
            public void onScroll(int l, int t, int oldl, int oldt) {
                // The title bar fades in over the first 120 pixels of scroll: alpha = t / 120, so
                // t = 30 gives 0.25 and t = 60 gives 0.5. While it is partly faded, the title is
                // not clickable. Past 120 it is fully opaque and clickable.
                if (t <= 120) {
                    float alpha = (float) t / 120;
                    titleText.setAlpha(alpha);
                    statusBarTitleLayout.setAlpha(alpha);
                    titleText.setClickable(false);

                } else {
                    titleText.setAlpha(1);
                    statusBarTitleLayout.setAlpha(1);
                    titleText.setClickable(true);
                }
            }

            @Override
            public void onScrollStateChanged(ScrollView scrollView, int i, boolean b) {

            }
        });
    }

    /**
     * 初始化动态图片消息适配器
     */
    private void initDynamicAdapter() {
        // The list is created here, before the adapter wraps it, and is kept for the fragment's
        // lifetime. Later updates mutate this same instance.
        dynamicPictures = new ArrayList<>();


        myDynamicAdapter = new com.mcxtzhang.commonadapter.viewgroup.adapter.single.SingleAdapter<String>(getActivity(), dynamicPictures, R.layout.item_my_dynamic_layout) {

            @Override
            public void onBindViewHolder(ViewGroup group, ViewHolder holder, String data, int position) {
                bindDynamicItem(group, holder, data, position);
            }

            /**
             * 填充数据对象到item
             * @param group
             * @param holder
             * @param data
             * @param position
             */
            public void bindDynamicItem(ViewGroup group, ViewHolder holder, String data, int position) {

                // The "+" sentinel gets the fixed add image, and tapping it opens the page for
                // adding a post. Any other string is treated as an image URL.
                if(data.equals("+")) {
                    holder.setImageResource(R.id.item_my_dynamic_image, R.drawable.item_my_dynamic_image);
                    holder.setOnClickListener(R.id.item_my_dynamic_image, (view) ->
                            SuperWebViewActivity.openPage(mContext, "widget/html/u_trends_add.html"));
                }else{
                    if (ActivityStack.isActive(MainActivity.class)) {
                        // Requests a 178 by 178 version of the image from the host, filled with a
                        // white background, through query parameters appended to the URL.
                        com.bumptech.glide.Glide.with(UserFragment.this)
                                .load(data + "?x-oss-process=image/resize,m_fill,h_" + 178 + ",w_" + 178 + ",color_FFFFFF")
                                .apply(GlideConfiguration.getDefaultOptions()).into((ImageView) holder.getView(R.id.item_my_dynamic_image));
                    }
                    // 我的动态
                    findView(R.id.fragment_user_layout3).setOnClickListener((view) ->
                            SuperWebViewActivity.openPageWithParams(getActivity(),"widget/html/u_trends.html",new HashMap<String,String>(){{put("userid", MainApp.getInstance().getUserid());}}));

                }

            }
        };

        // VGUtil binds the adapter to a plain LinearLayout, so all items are laid out as child
        // views without a RecyclerView. The adapter then redraws them when notified.
        new com.mcxtzhang.commonadapter.viewgroup.VGUtil(myDynamicLayout, myDynamicAdapter).bind();

    }

    /**
     * 初始化导航栏适配器
     */
    private void initNavigationAdapter() {

        navigationBarList= new ArrayList<>();

        navigationBarAdapter = new com.mcxtzhang.commonadapter.viewgroup.adapter.single.SingleAdapter<UserNavigationBarDto>(getActivity(),navigationBarList,R.layout.item_user_navigation_bar_layout) {
            @Override
            public void onBindViewHolder(ViewGroup parent, ViewHolder holder, UserNavigationBarDto data, int position) {
                bindNavigationItem(parent,holder,data,position);
            }

            /**
             * 填充数据对象到item
             * @param parent
             * @param holder
             * @param data
             * @param position
             */
            public void bindNavigationItem(ViewGroup parent, ViewHolder holder, UserNavigationBarDto data, int position) {

               // Each navigation-bar DTO carries its own function list, converted here into the
               // typed beans that the inner multi-type adapter renders in this item's layout.
               List<com.mcxtzhang.commonadapter.viewgroup.adapter.mul.IMulTypeHelper> itemList = buildNavigationItems(data.getData());

               if(itemList!=null&&itemList.size()>0) {
                   LinearLayout navigationLayout = (LinearLayout) holder.getView(R.id.item_user_navigation_bar_item_layout);
                   // A new nested adapter is built on every bind of this item. Its children are
                   // chosen by the layout id each bean reports.
                   new com.mcxtzhang.commonadapter.viewgroup.VGUtil(navigationLayout, new com.mcxtzhang.commonadapter.viewgroup.adapter.mul.MulTypeAdapter<com.mcxtzhang.commonadapter.viewgroup.adapter.mul.IMulTypeHelper>(getActivity(), itemList) {
                       @Override
                       public void onBindViewHolder(ViewGroup parent, ViewHolder holder, com.mcxtzhang.commonadapter.viewgroup.adapter.mul.IMulTypeHelper data, int position) {
                           switch (data.getItemLayoutId()) {
                               case R.layout.item_user_navigation_bar_item_auth_layout:

                                   //用户认证item视图
                                   UserNavigationBarAuthBean userNavigationBarAuthBean = (UserNavigationBarAuthBean) data;

                                   if (ActivityStack.isActive(MainActivity.class)) {
                                       com.bumptech.glide.Glide.with(UserFragment.this)
                                               .load(userNavigationBarAuthBean.getIcon())
                                               .apply(GlideConfiguration.getCircleOptions())
                                               .into((ImageView) holder.getView(R.id.item_user_navigation_bar_item_icon_image));
                                   }

                                   holder.setText(R.id.item_user_navigation_bar_item_name_text,userNavigationBarAuthBean.getName());

                                   List<String> authList =  userNavigationBarAuthBean.getAuthList();

                                   LinearLayout authLayout= (LinearLayout) holder.getView(R.id.item_user_navigation_bar_item_user_auth_layout);

                                   new com.mcxtzhang.commonadapter.viewgroup.VGUtil(authLayout,new com.mcxtzhang.commonadapter.viewgroup.adapter.single.SingleAdapter<String>(getActivity(), authList, R.layout.item_user_auth_layout) {
                                       @Override
                                       public void onBindViewHolder(ViewGroup parent, ViewHolder holder, String data, int position) {
                                           bindAuthItem(parent,holder,data,position);
                                       }

                                       /**
                                        * 填充数据对象到item
                                        * @param parent
                                        * @param holder
                                        * @param data
                                        * @param position
                                        */
                                       public void bindAuthItem(ViewGroup parent, ViewHolder holder, String data, int position) {
                                           if (ActivityStack.isActive(MainActivity.class)) {
                                               com.bumptech.glide.Glide.with(UserFragment.this)
                                                       .load(data)
                                                       .apply(GlideConfiguration.getDefaultOptions())
                                                       .into((ImageView) holder.getView(R.id.item_user_auth_image));
                                           }
                                       }
                                   }).bind();

                                   // Tapping an auth entry records its event key with category "4"
                                   // and then opens widget/html/<wname>.html with no parameters.
                                   holder.itemView.setOnClickListener((view) -> {
                                       MainApp.getInstance().commitBuryingPoint("4",userNavigationBarAuthBean.getEvent(),"");
                                       SuperWebViewActivity.openPage(getActivity(),"widget/html/"+userNavigationBarAuthBean.getWname()+".html");

                                   });
                                   break;

                               case R.layout.item_user_navigation_bar_item_normal_layout:

                                   //普通item
                                   UserNavigationBarNormalBean userNavigationBarNormalBean =((UserNavigationBarNormalBean)data);

                                   if (ActivityStack.isActive(MainActivity.class)) {
                                       com.bumptech.glide.Glide.with(UserFragment.this)
                                               .load(userNavigationBarNormalBean.getIcon())
                                               .apply(GlideConfiguration.getDefaultOptions())
                                               .into((ImageView) holder.getView(R.id.item_user_navigation_bar_item_icon_image));
                                   }

                                   holder.setText(R.id.item_user_navigation_bar_item_name_text,userNavigationBarNormalBean.getName());

                                   holder.setText(R.id.item_user_navigation_bar_item_description, userNavigationBarNormalBean.getDescription());

                                   // The map carries "tit" and "pid" only when the server sent
                                   // them non-empty, so the page receives from zero to two
                                   // parameters.
                                   HashMap<String,String> paramMap= new HashMap<>();
                                   if(!TextUtils.isEmpty(userNavigationBarNormalBean.getTit())) {
                                       paramMap.put("tit",userNavigationBarNormalBean.getTit());
                                   }

                                   if(!TextUtils.isEmpty(userNavigationBarNormalBean.getPid())) {
                                       paramMap.put("pid",userNavigationBarNormalBean.getPid());
                                   }

                                   holder.itemView.setOnClickListener((view) -> {

                                       MainApp.getInstance().commitBuryingPoint("4",userNavigationBarNormalBean.getEvent(),"");

                                       SuperWebViewActivity.openPageWithParams(getActivity(),"widget/html/"+userNavigationBarNormalBean.getWname()+".html",paramMap);

                                   });

                                   break;
                           }
                       }
                   }).bind();
               }
            }
        };

        new com.mcxtzhang.commonadapter.viewgroup.VGUtil(functionLayout,navigationBarAdapter).bind();
    }


    /**
     * Splits entries by their event value. "authentication" becomes an auth bean whose explain is
     * cast to a list of badge URLs; any other value becomes a normal bean whose explain is cast to
     * a description string and whose info supplies tit and pid. The casts and the info lookup
     * assume the server sends the matching shape, and a mismatch throws out of the bind. Order is
     * preserved. For example, three entries with events "a", "authentication", "b" give normal,
     * auth, normal.
     */
    private List<com.mcxtzhang.commonadapter.viewgroup.adapter.mul.IMulTypeHelper> buildNavigationItems( List<UserNavigationBarDto.FunctionList> list) {

        List<com.mcxtzhang.commonadapter.viewgroup.adapter.mul.IMulTypeHelper> items = new ArrayList<>();
        for (UserNavigationBarDto.FunctionList navigationBarDtoList : list) {
            // Calls equals on the event value, so an entry with no event throws
            // NullPointerException.
            if(navigationBarDtoList.getEvent().equals("authentication")) {
                //用户认证权限列表
                UserNavigationBarAuthBean dto = new UserNavigationBarAuthBean();
                dto.setName(navigationBarDtoList.getTitle());
                dto.setIcon( navigationBarDtoList.getImage());
                dto.setAuthList((List<String>) navigationBarDtoList.getExplain());
                dto.setWname(navigationBarDtoList.getName());
                dto.setEvent(navigationBarDtoList.getEvent());

                items.add(dto);
            }else {
                //普通item
                UserNavigationBarNormalBean dto = new UserNavigationBarNormalBean();
                dto.setName(navigationBarDtoList.getTitle());
                dto.setIcon( navigationBarDtoList.getImage());
                dto.setDescription((String) navigationBarDtoList.getExplain());
                dto.setWname( navigationBarDtoList.getName());
                dto.setTit(navigationBarDtoList.getInfo().getTit());
                dto.setPid(navigationBarDtoList.getInfo().getPid());
                dto.setEvent(navigationBarDtoList.getEvent());

                items.add(dto);
            }
        }

        return items;
    }

    @Override
    public FragmentPresenter createPresenter() {
        // The base fragment obtains its presenter through here, and newPresenter also keeps a
        // reference so the request methods can call it directly.
        return newPresenter();
    }

    public FragmentPresenter newPresenter() {
        // fragmentPresenter is assigned only here, and every request sequence in this fragment goes
        // through it.
        fragmentPresenter = new FragmentPresenter(getActivity());
        return fragmentPresenter;
    }


    @Override
    protected boolean shouldRegisterEventBus() {
        // Returning true subscribes this fragment to the bus that delivers the presenter's named
        // events to onEvent.
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user;
    }
}
