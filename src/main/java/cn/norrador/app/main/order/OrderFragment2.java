/*
 * Order tab screen with a collapsible top panel of shortcuts above a three-page ViewPager of order
 * lists and a MagicIndicator tab strip. The shortcuts open the screen-condition and
 * batch-invitation screens and several web pages. initViews finds the views, then initData wires
 * the clicks and runs initPanel, initViewPager and initMagicIndicator. Event-bus events move the
 * pager to its second page or slide the panel. On "up" or "down" data, a pair of ValueAnimators
 * moves the panel's height between expandedHeight and 0, with panelState and currentHeight shared
 * between slidePanel and the animators' update listener.
 */
package cn.norrador.app.main.order;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.norrador.app.MainApp;
import cn.norrador.app.main.BatchInvitationActivity;
import cn.norrador.app.main.ScreenConditionActivity;
import cn.norrador.app.main.model.FragmentPresenter;
import cn.norrador.app.mvp.presenter.BasePresenter;
import cn.norrador.app.mvp.view.impl.base.BaseFragment;
import cn.norrador.app.superWebView.SuperWebViewActivity;
import cn.norrador.app.view.MainViewPager;
import cn.norrador.app.xintian.R;

import com.netease.nim.uikit.event.Event;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class OrderFragment2 extends BaseFragment {
    private FragmentPresenter presenter;

    private RelativeLayout statusBarLayout;
    private MagicIndicator indicator;
    private MainViewPager viewPager;
    /**
     * The panel whose height the animators change.
     */
    private LinearLayout slideLayout;

    /**
     * Titles follow the order of the fragments list built in initViewPager; the tab count comes
     * from this list and the page count from fragments, so both must stay the same length (three).
     */
    private List<String> titles = Arrays.asList("待应邀", "已应邀", "已成交");
    private List<Fragment> fragments;

    /**
     * Full panel height in pixels, read in initPanel; each animator copies the value when it is
     * created, so a later change does not reach them.
     */
    private int expandedHeight = 0;
    // 当前panel高度
    private int currentHeight = 0;

    // panel是否展开状态
    private enum PanelState {
        Show,
        Hide
    }

    /**
     * Starts as Show, matching a panel laid out fully expanded, so the first valid event is "up".
     */
    private PanelState panelState = PanelState.Show;
    private ValueAnimator hideAnimator;
    private ValueAnimator showAnimator;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_order;
    }

    @Override
    public BasePresenter createPresenter() {
        return createFragmentPresenter();
    }

    public FragmentPresenter createFragmentPresenter() {
        presenter = new FragmentPresenter(getActivity());
        return presenter;
    }

    @Override
    public void initViews() {
        statusBarLayout = (RelativeLayout) findView(R.id.status_bar_layout);
        indicator = (MagicIndicator) findView(R.id.fragment_order_mi);
        viewPager = (MainViewPager) findView(R.id.fragment_order_viewpager);
        slideLayout = (LinearLayout) findView(R.id.fragment_order_layout1);
    }

    @Override
    public void initData() {
        // Each listener calls getActivity() at click time, not at setup.
        findView(R.id.fragment_order_screen_text).setOnClickListener(v -> ScreenConditionActivity.start(getActivity()));
        findView(R.id.fragment_order_batch_invitation_text).setOnClickListener(v -> BatchInvitationActivity.start(getActivity()));
        findView(R.id.fragment_order_my_skill_layout).setOnClickListener(v -> {
            // 我的技能
            SuperWebViewActivity.openPage(getActivity(), "widget/html/u_skill_list.html");
        });
        findView(R.id.fragment_order_auth_center_layout).setOnClickListener(v -> {
            // 认证中心
            SuperWebViewActivity.openPage(getActivity(), "widget/html/u_authentication.html");
        });
        findView(R.id.fragment_order_get_money_strategy_layout).setOnClickListener(v -> {
            // 赚钱攻略
            MainApp.getInstance().commitBuryingPoint("4", "learning", "");
            // The double-brace map is an anonymous HashMap subclass that carries pid=9 to the help
            // page and holds a reference to this fragment.
            SuperWebViewActivity.openPageWithParams(getActivity(), "widget/html/helpview.html", new HashMap<String, String>() {
                {
                    put("pid", "9");
                }
            });
        });
        findView(R.id.fragment_order_evaluate_layout).setOnClickListener((View v) -> {
            // 我的评价
            SuperWebViewActivity.openPage(getActivity(), "widget/html/u_comment.html");
        });

        applyTopInsetLayout(statusBarLayout, (ViewGroup) findView(R.id.fragment_order_layout));
        // initPanel needs slideLayout from initViews; until it runs the animators are null and
        // slidePanel drops slide events.
        initPanel();
        initViewPager();
        initMagicIndicator();
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    @Override
    protected void onEvent(Event event) {
        // Event names other than these two are ignored.
        switch (event.getName()) {
            case "REQUIRE_GET_SKILL_ORDER_LIST":
                selectOrderTab(event);
                break;
            case "SKILL_ORDER_SLIDE":
                onSlideEvent(event);
                break;
        }
    }

    private void selectOrderTab(Event event) {
        if (viewPager != null) {
            // Always jumps to index 1, the second tab (OrderInvitedFragment); the event's data is
            // not read.
            viewPager.setCurrentItem(1);
        }
    }

    private void onSlideEvent(Event<String> event) {
        String data = event.getData();
        slidePanel(data);
    }

    private void slidePanel(String data) {
        // Slide events that arrive before initPanel are dropped.
        if (hideAnimator == null || showAnimator == null) {
            return;
        }
        // While either animation runs, new events are dropped so the height is not reversed
        // midway.
        if (hideAnimator.isRunning()) {
            return;
        }
        if (showAnimator.isRunning()) {
            return;
        }
        // "up" hides only a shown panel and "down" shows only a hidden one; repeats and any other
        // data do nothing. Example: two "up" events in a row start one hide, because the second
        // finds Hide or a running animator.
        if (data.equals("up") && panelState == PanelState.Show) {
            hideAnimator.start();
            // The state flips when the animation starts, not when it ends.
            panelState = PanelState.Hide;
        } else if (data.equals("down") && panelState == PanelState.Hide) {
            showAnimator.start();
            panelState = PanelState.Show;
        }
    }

    private void createHideAnimator(final LinearLayout layout) {
        hideAnimator = ValueAnimator.ofFloat(expandedHeight, 0);
        hideAnimator.setDuration(500);
        hideAnimator.setInterpolator(new DecelerateInterpolator());
        hideAnimator.addUpdateListener(animation -> applyAnimatedHeight(animation, layout));
    }

    // 构建动画(显示panel)
    private void createShowAnimator(final LinearLayout layout) {
        showAnimator = ValueAnimator.ofFloat(0, expandedHeight);
        showAnimator.setDuration(500);
        showAnimator.setInterpolator(new DecelerateInterpolator());
        showAnimator.addUpdateListener(animation -> applyAnimatedHeight(animation, layout));
    }

    // 搓动Layout改变高度(RelativeLayout和LinearLayout的处理)
    private void applyAnimatedHeight(ValueAnimator animation, LinearLayout layout) {
        // The animated float is truncated to whole pixels, and a frame whose whole-pixel height
        // equals the last one applied is skipped; for example 299.7 then 299.2 both give 299, so
        // the second frame does nothing.
        Float value = (Float) animation.getAnimatedValue();
        if (currentHeight == value.intValue()) {
            return;
        }
        // New LayoutParams of the parent's type are built each frame, with width MATCH_PARENT;
        // under a RelativeLayout the BELOW rule has to be added again because new params carry no
        // rules.
        ViewGroup viewParent = (ViewGroup) layout.getParent();
        if (viewParent instanceof LinearLayout) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, value.intValue());
            layout.setLayoutParams(layoutParams);
        } else if (viewParent instanceof RelativeLayout) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, value.intValue());
            layoutParams.addRule(RelativeLayout.BELOW, R.id.fragment_order_title_layout);
            layout.setLayoutParams(layoutParams);
        }
        // Updated even when the parent is neither type and no params were applied.
        currentHeight = value.intValue();
    }

    // 初始化动画
    private void initPanel() {
        // getDimensionPixelOffset truncates the dimension to whole pixels.
        expandedHeight = getResources().getDimensionPixelOffset(R.dimen.y300);
        createHideAnimator(slideLayout);
        createShowAnimator(slideLayout);
    }

    private void initViewPager() {
        fragments = new ArrayList<>();
        // Order must match titles: waiting for invitation, invited, completed.
        fragments.add(new OrderNotInvitedFragment());
        fragments.add(new OrderInvitedFragment());
        fragments.add(new OrderFragment());

        // The child fragment manager keeps these pages nested inside this fragment.
        viewPager.setAdapter(new OrderPagerAdapter(getChildFragmentManager()));
        viewPager.setCurrentItem(0);
        // With a limit of 3 and only three pages, every page stays alive once created.
        viewPager.setOffscreenPageLimit(3);
    }

    private void initMagicIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        // Adjust mode spreads the titles evenly across the strip's width.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.text_gray));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.main_green));
                simplePagerTitleView.setText(titles.get(index));
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font45));
                // Tapping a title selects its page; ViewPagerHelper.bind keeps the indicator in
                // step when the pages are swiped.
                simplePagerTitleView.setOnClickListener(v -> viewPager.setCurrentItem(index));
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setColors(getResources().getColor(R.color.main_green));
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                // MODE_EXACTLY draws the line at the fixed x200 width rather than the title's
                // width.
                indicator.setLineWidth(getResources().getDimension(R.dimen.x200));
                return indicator;
            }
        });
        indicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(indicator, viewPager);
    }

    /**
     * An inner class so it can read the enclosing fragment's list; FragmentPagerAdapter calls
     * getItem only for pages its fragment manager does not already hold.
     */
    public class OrderPagerAdapter extends FragmentPagerAdapter {
        public OrderPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
