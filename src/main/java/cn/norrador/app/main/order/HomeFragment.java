/*
 * Hosts a two-page ViewPager (StarFragment, then NearbyFragment) under a MagicIndicator title bar,
 * along with buttons for search, posting and a together screen. initData wires the clicks, builds
 * the pager, and then builds the indicator that binds to that pager. Selecting a page and tapping
 * a title both compare the target with AppConfig.currentTab and post PAUSE_AUDIO when the tab
 * changes. Both then record the new tab in AppConfig.currentTab and currentPosition and redraw the
 * titles so the selected one is larger. A GET_CITY_NAME bus event fills the location label.
 */
package cn.norrador.app.main.order;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.norrador.app.AppConfig;
import cn.norrador.app.MainApp;
import cn.norrador.app.main.model.FragmentPresenter;
import cn.norrador.app.mvp.presenter.BasePresenter;
import cn.norrador.app.mvp.view.impl.base.BaseFragment;
import cn.norrador.app.search.SearchActivity;
import cn.norrador.app.superWebView.SuperWebViewActivity;
import cn.norrador.app.together.TogetherActivity;
import cn.norrador.app.view.MainViewPager;
import cn.norrador.app.xintian.R;

import com.netease.nim.uikit.event.Event;
import com.netease.nim.uikit.event.EventBusUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class HomeFragment extends BaseFragment implements View.OnClickListener {

    private TextView locationText;
    private MainViewPager viewPager;
    private MagicIndicator indicator;
    private RelativeLayout statusBarLayout;

    private List<Fragment> fragments;
    /**
     * Indicator titles, indexed like fragments; the navigator's getCount uses this size, so it has
     * to match the two pages built in initPager.
     */
    private List<String> titles = Arrays.asList("推荐", "附近");
    /**
     * Index of the highlighted title. getTitleView reads it to choose the larger text size, and
     * page selection and title taps update it before redrawing.
     */
    private int currentPosition = 0;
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
        return R.layout.fragment_home;
    }

    @Override
    public void initViews() {
        statusBarLayout = (RelativeLayout) findView(R.id.status_bar_layout);
        locationText = (TextView) findView(R.id.fragment_home_location_text);
        viewPager = (MainViewPager) findView(R.id.fragment_home_viewpager);
        indicator = (MagicIndicator) findView(R.id.fragment_home_mi);
    }

    @Override
    public void initData() {
        // initPager must run before initIndicator: ViewPagerHelper.bind attaches to the pager
        // initPager has set up, and the pager's listener redraws through the navigator that
        // initIndicator installs.
        applyTopInsetLayout(statusBarLayout, (ViewGroup) findView(R.id.fragment_home_layout));
        bindClicks();
        initPager();
        initIndicator();
    }

    @Override
    protected void onEvent(Event event) {
        // Any exception while handling an event, such as a payload of the wrong type for the cast
        // in onCityName, is caught and printed here.
        try {
            switch (event.getName()) {
                case "GET_CITY_NAME":
                    onCityName(event);
                    break;
                default:
                    break;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The event's data is used as the label text without any checks.
     */
    private void onCityName(Event<String> event) {
        locationText.setText(event.getData());
    }

    // 绑定点击事件
    private void bindClicks() {
        findView(R.id.fragment_home_search_layout).setOnClickListener(this);
        findView(R.id.fragment_home_right_more_layout).setOnClickListener(this);
        findView(R.id.fragment_home_together_meeting_btn).setOnClickListener(this);
    }

    private void initPager() {
        // Page 0 is shown first, so the shared current tab starts as StarFragment before any
        // listener compares against it.
        AppConfig.currentTab = StarFragment.class;

        // The list is filled before setAdapter because HomePagerAdapter reads this field for both
        // the count and the items.
        fragments = new ArrayList<>();
        fragments.add(new StarFragment());
        fragments.add(new NearbyFragment());

        viewPager.setAdapter(new HomePagerAdapter(getChildFragmentManager()));
        viewPager.setCurrentItem(0);
        // With two pages, a limit of 2 keeps both fragments alive while either one is shown.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setNoScroll(true);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // PAUSE_AUDIO goes out only when the selected page differs from the tab recorded
                // in AppConfig.currentTab; selecting the tab already recorded sends nothing.
                if (position == 0 && AppConfig.currentTab != StarFragment.class) {
                    Event<Object> event = new Event<>("PAUSE_AUDIO");
                    EventBusUtil.sendEvent(event);
                } else if (position == 1 && AppConfig.currentTab != NearbyFragment.class) {
                    Event<Object> event = new Event<>("PAUSE_AUDIO");
                    EventBusUtil.sendEvent(event);
                }
                currentPosition = position;
                // Notifying the navigator makes it rebuild its titles through getTitleView, which
                // is where currentPosition picks the text sizes.
                indicator.getNavigator().notifyDataSetChanged();

                if (position == 0) {
                    AppConfig.currentTab = StarFragment.class;
                } else if (position == 1) {
                    AppConfig.currentTab = NearbyFragment.class;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        // Adjust mode spreads the titles evenly across the available width instead of letting them
        // scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                // A new title view is made on every call, so colours, size and click listener are
                // applied afresh each time the navigator rebuilds.
                ColorTransitionPagerTitleView author = new ColorTransitionPagerTitleView(context);
                author.setNormalColor(getResources().getColor(R.color.text_gray));
                author.setSelectedColor(getResources().getColor(R.color.main_green));
                author.setText(titles.get(position));

                // The selected title uses font45 and the others font38, in the pixels that
                // getDimension gives.
                if (currentPosition == position) {
                    author.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font45));
                } else {
                    author.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font38));
                }

                // A tap runs the same checks as onPageSelected before moving the pager, then
                // records the tab and redraws the titles.
                author.setOnClickListener(view -> {
                    if (position == 0 && AppConfig.currentTab != StarFragment.class) {
                        Event<Object> event = new Event<>("PAUSE_AUDIO");
                        EventBusUtil.sendEvent(event);
                    } else if (position == 1 && AppConfig.currentTab != NearbyFragment.class) {
                        Event<Object> event = new Event<>("PAUSE_AUDIO");
                        EventBusUtil.sendEvent(event);
                    }
                    viewPager.setCurrentItem(position);

                    if (position == 0) {
                        AppConfig.currentTab = StarFragment.class;
                    } else if (position == 1) {
                        AppConfig.currentTab = NearbyFragment.class;
                    }

                    currentPosition = position;
                    indicator.getNavigator().notifyDataSetChanged();
                });

                return author;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // This local shadows the field of the same name. It is the underline drawn under
                // the selected title, in main green, with its width taken from x100.
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setColors(getResources().getColor(R.color.main_green));
                indicator.setMode(2);
                indicator.setLineWidth(getResources().getDimension(R.dimen.x100));
                return indicator;
            }
        });
        indicator.setNavigator(commonNavigator);
        // Binding forwards the pager's scrolling and selection to the indicator so the underline
        // follows the page.
        ViewPagerHelper.bind(indicator, viewPager);
    }

    /**
     * Keeps the presenter in a field as well as returning it to createPresenter.
     */
    public FragmentPresenter createFragmentPresenter() {
        presenter = new FragmentPresenter(getActivity());
        return presenter;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 搜索
            case R.id.fragment_home_search_layout:
                // Each button records a tracking event before acting, including when the user then
                // lands on the login page.
                MainApp.getInstance().commitBuryingPoint("1", "search", "");
                SearchActivity.start(this.getActivity());
                break;
            // 发布动态
            case R.id.fragment_home_right_more_layout:
                MainApp.getInstance().commitBuryingPoint("1", "moments", "");
                // Posting and the together screen need a logged-in user; otherwise the login web
                // page opens instead.
                if (MainApp.getInstance().isUserLogin()) {
                    SuperWebViewActivity.openPage(getActivity(), "widget/html/u_trends_add.html");
                } else {
                    SuperWebViewActivity.openLoginPage(getActivity());
                }
                break;
            // 一起
            case R.id.fragment_home_together_meeting_btn:
                MainApp.getInstance().commitBuryingPoint("1", "together", "");
                if (MainApp.getInstance().isUserLogin()) {
                    TogetherActivity.start(this.getActivity());
                } else {
                    SuperWebViewActivity.openLoginPage(getActivity());
                }
                break;
            default:
                break;
        }
    }

    /**
     * A non-static inner class so it can read the enclosing fragment's list; each pager position
     * maps directly to the same index in that list.
     */
    public class HomePagerAdapter extends FragmentPagerAdapter {

        public HomePagerAdapter(FragmentManager fm) {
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
