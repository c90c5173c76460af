/*
 * Runs the launch screen: in a fresh process it shows either a three-page guide (first run,
 * tracked by the "splash_first" preference) or one randomly chosen stored ad with a countdown,
 * then moves on to MainActivity. routeToNextScreen reads the launch Intent and picks the next
 * step. The static firstLaunch flag outlives any single instance, so a later creation in the same
 * process skips the splash and routes at once. onResume starts the countdown Handler, which routes
 * when the count drops below zero unless an ad click, the skip button or Back has set adSkipped.
 * The presenter fetches the ad list and version info asynchronously; ads shown here come from what
 * an earlier fetch stored.
 */
package cn.norrador.app.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.norrador.app.AppConfig;
import cn.norrador.app.AppDataCleaner;
import cn.norrador.app.MainApp;
import cn.norrador.app.main.MainActivity;
import cn.norrador.app.mvp.presenter.BasePresenter;
import cn.norrador.app.mvp.view.impl.base.BaseActivity;
import cn.norrador.app.permission.PermissionGroups;
import cn.norrador.app.splash.mvp.SplashPresenter;
import cn.norrador.app.util.ActivityStack;
import cn.norrador.app.util.AdCache;
import cn.norrador.app.util.AssetCopier;
import cn.norrador.app.util.ListUtil;
import cn.norrador.app.util.PreferenceUtil;
import cn.norrador.app.util.DisplayUtil;
import cn.norrador.app.util.UserSession;
import cn.norrador.app.view.CustomVideoView;
import cn.norrador.app.xintian.R;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.BezierPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * 启动加载页面
 */
public class SplashActivity extends BaseActivity {
    /**
     * Assigned only in newSplashPresenter; onCreate calls it right after super.onCreate, so
     * createPresenter must have run by then.
     */
    private SplashPresenter presenter;

    @Override
    public BasePresenter createPresenter() {
        return newSplashPresenter();
    }

    public SplashPresenter newSplashPresenter() {
        presenter = new SplashPresenter(getActivity());
        return presenter;
    }

    private CustomVideoView adVideo;
    private ImageView adImage;
    private RelativeLayout videoLayout;
    private View adLayout;
    private TextView skipText;
    private MagicIndicator guideIndicator;
    private List<View> guideViews;
    /**
     * Seconds shown on the skip label. With adPending, the first tick comes 500 ms after onResume
     * and shows 3, 2, 1, 0 one second apart; the tick after that (count -1) routes, about 4.5 s
     * after resume.
     */
    private int countdown = 3;
    /**
     * Static so a click, skip or Back stops the pending countdown from routing; reset to false in
     * onCreate and onResume.
     */
    private static boolean adSkipped = false;
    /**
     * True until the first onResume of this process; a later SplashActivity in the same process
     * routes immediately instead of showing content.
     */
    private static boolean firstLaunch = true;
    /**
     * True once an ad entry has been chosen; it makes onResume use the delayed countdown and
     * onNewIntent leave routing to the countdown.
     */
    private boolean adPending = false;
    private boolean guideFlag = false;
    private boolean isFirstRun;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        videoLayout = findViewById(R.id.splash_video_layout);
        adLayout = findViewById(R.id.splash_advertisement_layout);
        adImage = findViewById(R.id.splash_advertisement_image);
        adVideo = findViewById(R.id.splash_advertisement_video);
        skipText = findViewById(R.id.splash_advertisement_time);
        initAnalytics();
        AppConfig.init(this);
        // Defaults to true, so an install with no stored flag gets the guide.
        isFirstRun = PreferenceUtil.getBoolean(getActivity(), "splash_first", true);
        adSkipped = false;
        AppDataCleaner.setSplashShowing(true);
        // Pairs with onSaveInstanceState clearing its bundle: a recreated screen starts from an
        // empty Intent, not the old one.
        if (savedInstanceState != null) {
            // 被系统重建时不复用旧的Intent
            setIntent(new Intent());
        }
        if (!firstLaunch) {
            routeToNextScreen();
        } else {
            showSplashContent();
        }
        // Both calls are asynchronous; the ad list they fetch is stored for later reads, not shown
        // on this screen.
        requestPermissionsWithRationale(10010, PermissionGroups.SPLASH);
        presenter.checkVersion();
        presenter.loadAds();
    }

    @Override
    protected void onResume() {
        if (adVideo != null) {
            adVideo.resume();
        }
        super.onResume();
        adSkipped = false;
        // Runs once per process. First run: the flag is saved as false and no countdown starts, so
        // the guide buttons decide. Ad chosen: countdown after 500 ms. No ad: count set to -1 so
        // the first message routes at once.
        if (firstLaunch) {
            firstLaunch = false;
            //是否第一次启动
            if (isFirstRun) {
                isFirstRun = false;
                PreferenceUtil.putBoolean(getActivity(), "splash_first", isFirstRun);
            } else if (adPending) {
                countdownHandler.sendEmptyMessageDelayed(1000, 500);
            } else {
                countdown = -1;
                countdownHandler.sendEmptyMessage(1000);
            }
        }
    }

    /**
     * Built with the no-argument constructor on the main thread, so messages run on the main
     * looper and may touch views.
     */
    private Handler countdownHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 1000) {
                // Each tick posts the next one before decrementing, so the loop ends on the first
                // message that finds the count below zero.
                if (countdown >= 0) {
                    countdownHandler.sendEmptyMessageDelayed(1000, 1000);
                    skipText.setText(new StringBuffer(countdown + " 跳过"));
                    countdown--;
                } else {
                    // Cleared before routing so a later onNewIntent routes on its own.
                    adPending = false;
                    //点击广告图片或者视频后不用跳转下面的页面
                    if (adSkipped == false) {
                        routeToNextScreen();
                    }
                }
            }
            super.handleMessage(msg);
        }

    };

    @Override
    protected void onPause() {
        super.onPause();
        if (adVideo != null) {
            adVideo.pause();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored first so routeToNextScreen reads the new Intent; while an ad is counting down the
        // countdown routes later.
        setIntent(intent);
        if (!adPending) {
            routeToNextScreen();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Zero resources turn off the exit animation.
        overridePendingTransition(0, 0);
    }

    private void initAnalytics() {
        // The only work here is the asset copy.
        new AssetCopier(getActivity()).copyAssets(true);
    }

    @Override
    protected void onDestroy() {
        if (adVideo != null) {
            // Stops the ad video before teardown.
            adVideo.stopPlayback();
        }
        super.onDestroy();
        AppDataCleaner.setSplashShowing(false);
    }

    /**
     * 不保存任何状态
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Cleared before super, so only what the superclass adds afterwards is saved.
        outState.clear();
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Flags stop the countdown from routing, then the process exits instead of going back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            adPending = false;
            adSkipped = true;
            System.exit(0);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Order matters. Notification and call extras are only honoured with a session id. Then
     * a VIEW deep link is handled. Otherwise the app opens MainActivity, or this screen finishes
     * when it is neither the first launch nor holding an Intent.
     */
    private void routeToNextScreen() {
        Intent intent = getIntent();
        // Notification and call extras are acted on only with a non-empty session id; without one
        // they fall through to the checks below.
        if (!TextUtils.isEmpty(UserSession.getSessionId()) && intent != null) {
            // 处理点击通知栏消息
            if (intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")) {
                jumpFromNotification(intent);
                return;
            }
            // 处理音视频通话
            if (intent.hasExtra("EXTRA_JUMP_P2P")||intent.hasExtra("INTENT_ACTION_AVCHAT")) {
                jumpToChat(intent);
                return;
            }

        }
        if (intent != null && intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();
            if (uri != null) {
                // The "param" query value is passed on as is and is null when the URI has none.
                String param = uri.getQueryParameter("param");
                openMainFromView(intent, param);
                return;
            }
        }

        // Only when it is no longer the first launch and there is no Intent does the screen just
        // close.
        if (firstLaunch || intent != null) {
            goToMain();
        } else {
            finish();
        }
    }

    /**
     * ***************************************处理点击通知栏消息***************************************
     */
    private void jumpFromNotification(Intent intent) {
        ArrayList content = (ArrayList) intent.getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
        Intent newintent;
        // A non-null list of at most one entry forwards its first element under the same key;
        // otherwise MainActivity opens with no extras.
        if (content != null && content.size() <= 1) { // 如果有多条通知，不跳转
            newintent = new Intent();
            newintent.putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", (Serializable) content.get(0));
            launchMain(newintent);
        } else {
            launchMain(null);
        }
    }

    /**
     * ***************************************处理点击音视频通话消息***************************************
     */
    private void jumpToChat(Intent intent) {
        // The call Intent is passed on unchanged, extras included.
        launchMain(intent);
    }

    //处理h5页面想打开splash页面 是否需要重开mainactivity的问题
    private void openMainFromView(Intent intent, String param) {
        // If MainActivity is not running, it is started with the param under
        // "HTTP_SEND_ACTION_VIEW"; if it is, the running one gets the param directly and this
        // screen closes.
        if (!ActivityStack.isActive(MainActivity.class)) {
            launchMain(intent.putExtra("HTTP_SEND_ACTION_VIEW", param));
        } else {
            //已经打开的话直接交给MainActivity处理
            MainActivity.openWidget(param);
            finish();
        }
    }

    /**
     * 启动加载页面展现广告图片或者用户指引页面
     */
    private void showSplashContent() {
        try {
            //加载用户引导页面
            if (isFirstRun) {
                videoLayout.setVisibility(View.VISIBLE);
                adLayout.setVisibility(View.GONE);
                showGuide();
                // With no ad pending, onNewIntent can route straight away.
                adPending = false;
            } else {
                //展现广告图片或者广告视频
                videoLayout.setVisibility(View.GONE);
                adLayout.setVisibility(View.VISIBLE);

                try {
                    // The stored value holds one JSON entry per ad, joined with "&" by
                    // SplashAdLoader.
                    List<String> jsonStrings = ListUtil.splitToList(PreferenceUtil.getString(getActivity(), "FirstScreenADList"), "&");
                    if (jsonStrings.size() > 0 && !jsonStrings.get(0).equals("")) {
                        // Random index, e.g. 3 entries and nextInt() = -7: abs gives 7, and 7 % 3
                        // picks entry 1.
                        String s = jsonStrings.get(Math.abs((new Random()).nextInt()) % jsonStrings.size());
                        JSONObject item = JSON.parseObject(s);
                        adPending = true;
                        DisplayMetrics dm = DisplayUtil.getDisplayMetrics(getActivity());
                        // Integer division: 2340x1080 gives 2, so type 1 and "adurlfull";
                        // 1920x1080 gives 1, so type 0 and "adurl".
                        int adType = dm.heightPixels / dm.widthPixels > 1 ? 1 : 0;
                        String adid = item.getString("pid");

                        // adsort "1" is an image ad loaded with Glide; any other value is played
                        // as a video.
                        if ("1".equals(item.getString("adsort"))) {
                            String url = item.getString(adType == 0 ? "adurl" : "adurlfull");
                            Activity activity = getActivity();
                            // The image loads only while this screen is still active.
                            if (ActivityStack.isActive(SplashActivity.class)) {
                                com.bumptech.glide.Glide.with(activity)
                                    .load(url)
                                    .apply(new com.bumptech.glide.request.RequestOptions()
                                            .placeholder(R.drawable.splash_advertisement_image)
                                            .error(R.drawable.splash_advertisement_image)
                                            .centerCrop())
                                    .transition(new com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions().crossFade(500))
                                    .into(adImage);
                            }
                        } else {
                            String url = item.getString(adType == 0 ? "adurl" : "adurlfull");
                            if (!TextUtils.isEmpty(url)) {
                                adVideo.setVisibility(View.VISIBLE);
                                // The video plays whatever AdCache returns for the chosen url.
                                adVideo.setVideoURI(Uri.parse(AdCache.getInstance(getActivity()).get(url)));
                                adVideo.start();
                            }

                        }
                        // Clicking the ad marks it skipped so the countdown will not also route,
                        // then opens the ad target.
                        adImage.setOnClickListener(v -> {
                            adPending = false;
                            adSkipped = true;
                            openAdTarget(s, adid);
                        });
                        adVideo.setOnClickListener(v -> {
                            adPending = false;
                            adSkipped = true;
                            openAdTarget(s, adid);
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Set outside the inner try, so skipping works even when the stored ad could not
                // be parsed.
                findViewById(R.id.splash_advertisement_pass_layout).setOnClickListener(v -> {
                    adPending = false;
                    adSkipped = true;
                    routeToNextScreen();
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //加载引导页
    private void showGuide() {
        final TextView loginOrRegister = findViewById(R.id.splash_guide_login_or_register);
        final TextView goToMain = findViewById(R.id.splash_guide_go_to_main);
        // The login or register button opens MainActivity through startDefault and closes the
        // splash.
        loginOrRegister.setOnClickListener(v -> {
            launchLogin();
        });
        goToMain.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        goToMain.setOnClickListener(v -> {
            goToMain();
        });

        ViewPager mViewPager = findViewById(R.id.splash_guide_vp);
        LayoutInflater inflater = getLayoutInflater();
        // Inflated without a parent; GuidePagerAdapter adds and removes them from the pager.
        View view1 = inflater.inflate(R.layout.splash_guide_view1, null);
        View view2 = inflater.inflate(R.layout.splash_guide_view2, null);
        View view3 = inflater.inflate(R.layout.splash_guide_view3, null);
        // 需要滑动的页卡
        guideViews = new ArrayList<View>();
        guideViews.add(view1);
        guideViews.add(view2);
        guideViews.add(view3);
        // 填充ViewPager的数据适配器
        PagerAdapter mPagerAdapter = new GuidePagerAdapter();
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setCurrentItem(0);
        // ViewPager raises limits below 1 to 1.
        mViewPager.setOffscreenPageLimit(0);
        guideIndicator = findViewById(R.id.splash_guide_mi);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);
        // Titles have empty text, so only the Bezier indicator shows the page position.
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return guideViews.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                ColorTransitionPagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(0xFFFFFFFF);
                simplePagerTitleView.setSelectedColor(0xFF00FF00);
                simplePagerTitleView.setText("");
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {

                BezierPagerIndicator indicator = new BezierPagerIndicator(context);
                indicator.setScrollBarSize(getResources().getDimensionPixelSize(R.dimen.x100));
                indicator.setColors(Color.parseColor("#b2dfec"));
                return indicator;
            }
        });
        guideIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(guideIndicator, mViewPager);
    }

    private void goToMain() {
        launchMain(null);
    }

    private void openAdTarget(String item, String adid) {
        //上报广告点击
        MainApp.getInstance().commitBuryingPoint("100", "", new JSONObject() {{
            put("param", adid);
        }}.toString());
        MainActivity.startWithParams(this, null, item);
        finish();
    }

    private void launchMain(Intent intent) {
        // A null intent, as from goToMain, asks for a plain open of MainActivity; the splash
        // always finishes after.
        MainActivity.startWithIntent(this, intent);
        finish();
    }

    private void launchLogin() {
        MainActivity.startDefault(this);
        finish();
    }

    /**
     * 引导页面的数据填充适配器
     */
    public class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return guideViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page object is the view itself, so identity comparison is enough.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Positions index guideViews directly, so they are 0 to 2 for the three pages.
            View view = guideViews.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }

}
