/*
 * Runs the app's main screen: a four-page pager that cannot be swiped, switched by a bottom radio
 * tab bar, plus a publish button. On creation it binds views, asks for the required permissions,
 * routes the launching intent, starts the main service, builds the tabs, starts locating, logs in
 * to the NIM IM SDK when the user is logged in, and warns when location services are off.
 * Event-bus events drive logout, IM re-login and the message badge, and location results are
 * transformed and written to AppConfig.location. A failed IM login is retried up to 10 times, 3 s
 * apart, before a USER_LOGIN_OUT event sent to this class clears the session and opens the login
 * page.
 */
package cn.norrador.app.main;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.norrador.app.AppConfig;
import cn.norrador.app.AppDataCleaner;
import cn.norrador.app.MainApp;
import cn.norrador.app.session.AccountLogout;
import cn.norrador.app.avchat.AvChatManager;
import cn.norrador.app.avchat.activity.AVChatActivity;
import cn.norrador.app.dao.ChatParamInfoDao;
import cn.norrador.app.dao.ChatParamInfoService;
import cn.norrador.app.entity.ChatParamInfo;
import cn.norrador.app.main.model.FragmentPresenter;
import cn.norrador.app.main.order.HomeFragment;
import cn.norrador.app.main.order.MessageListFragment;
import cn.norrador.app.main.order.OrderFragment2;
import cn.norrador.app.main.order.UserFragment;
import cn.norrador.app.mvp.view.impl.base.CompatStatusBarActivity;
import cn.norrador.app.permission.PermissionGroups;
import cn.norrador.app.prefs.notification.NotificationConfigHelper;
import cn.norrador.app.service.MainService;
import cn.norrador.app.session.SessionHelper;
import cn.norrador.app.superWebView.SuperWebViewActivity;
import cn.norrador.app.util.ActivityStack;
import cn.norrador.app.util.CoordTransform;
import cn.norrador.app.util.LocationEvent;
import cn.norrador.app.util.LocationHelper;
import cn.norrador.app.util.Logger;
import cn.norrador.app.util.JsonUtil;
import cn.norrador.app.util.PreferenceUtil;
import cn.norrador.app.util.StatusBarDarkMode;
import cn.norrador.app.util.ToastUtils;
import cn.norrador.app.util.UserSession;
import cn.norrador.app.view.CouponDialog;
import cn.norrador.app.view.ListDialog;
import cn.norrador.app.view.MainViewPager;
import cn.norrador.app.view.MyRadioButton;
import cn.norrador.app.view.PublishDialog;
import cn.norrador.app.xintian.R;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps2d.model.LatLng;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.event.Event;
import com.netease.nim.uikit.event.EventBusUtil;
import com.netease.nim.uikit.plugin.LoginSyncDataStatusObserver;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.mixpush.MixPushService;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("deprecation")
public class MainActivity extends CompatStatusBarActivity<FragmentPresenter> implements LocationHelper.LocationCallback {

    /**
     * Checked changes on this group, handled in initTabs, are what move the pager, so a tab press
     * and a page change go through one listener.
     */
    @BindView(R.id.main_tab_bar_rg)
    RadioGroup radioGroup;
    @BindView(R.id.main_viewpager)
    MainViewPager viewpager;
    @BindView(R.id.main_tab_bar_star_rb)
    MyRadioButton starRb;
    @BindView(R.id.main_tab_bar_message_rb)
    MyRadioButton messageRb;
    /**
     * Badge container for the message tab; updateNotificationNum shows it alone as a plain dot for
     * -1, or with notificationNumText for positive counts.
     */
    @BindView(R.id.main_tab_bar_message_notification_num_layout)
    RelativeLayout notificationNumLayout;
    @BindView(R.id.main_tab_bar_message_notification_num_text)
    TextView notificationNumText;
    @BindView(R.id.main_tab_bar_order_rb)
    MyRadioButton orderRb;
    @BindView(R.id.main_tab_bar_user_rb)
    MyRadioButton userRb;
    @BindView(R.id.main_tab_bar_publish_view)
    View publish;

    /**
     * Time of the last slow tap on the home tab; it starts at 0, so the first tap always counts as
     * slow.
     */
    private long lastStarClickTime;
    /**
     * Page list whose order fixes the tab indexes 0 to 3 used by setCurrentItem in the radio
     * listener and by onPageSelected.
     */
    private List<Fragment> fragments;

    private LocationHelper locationHelper;

    public MainActivity() {
        baseCode = 100;
    }

    private final int baseCode;
    /**
     * Counts IM login attempts for the retry in login; it is reset to 1 on success and after
     * giving up.
     */
    private int loginRetryCount = 1;
    /**
     * Holds the pending NIM login; every callback of that login sets it back to null.
     */
    private AbortableFuture<LoginInfo> loginFuture;

    /**
     * Set only by newPresenter, which createPresenter calls; onResume calls saveLocation on it.
     */
    private FragmentPresenter fragmentPresenter;
    /**
     * Created only when onCreate finds location services off; onActivityResult cancels it after
     * the user turns them on.
     */
    private ListDialog locationDialog;

    @Override
    public FragmentPresenter createPresenter() {
        // Delegates so that the presenter handed to the base class is the same instance stored in
        // fragmentPresenter.
        return newPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(StatusBarDarkMode.setStatusBarMode(getActivity(), true, 0));
        showContentView(R.layout.activity_main, false);
        // Binding has to come before initTabs, which uses radioGroup, viewpager and the radio
        // buttons.
        ButterKnife.bind(this);
        requestPermissionsWithRationale(10000, PermissionGroups.REQUIRED);
        // Routes any extras the activity was launched with; later intents arrive through
        // onNewIntent.
        handleIntent();
        AppConfig.init(this);
        MainService.startMainService(this);
        initTabs();
        initLocation();

        // Only a user already logged in to the app gets the IM login; onLoginIm repeats it on
        // request.
        if (MainApp.getInstance().isUserLogin()) {
            login();
        }
        if (!isLocationEnabled()) {
            locationDialog = new ListDialog(getActivity(), Collections.singletonList("去打开"));
            locationDialog.setMessage("定位服务未打开，请开启定位服务，否则无法正常使用app");
            // Request code 1002 is matched in onActivityResult to re-check the location setting
            // once the settings screen returns.
            locationDialog.setListener((dialog, which) -> startActivityForResult(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS), 1002));
            locationDialog.show();
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // handleIntent reads getIntent(), so the new intent must replace the stored one first, or
        // the old extras would be handled again.
        setIntent(intent);
        handleIntent();
    }

    @Override
    protected void onEvent(Event event) {
        // Any exception thrown by a handler is caught and printed, so a bad event never leaves
        // onEvent.
        try {
            switch (event.getName()) {
                case "USER_LOGIN_OUT":
                    onUserLoginOut(event);
                    break;
                case "LOGIN_IM":
                    onLoginIm(event);
                    break;
                case "GET_TOTAL_NOTIFY_NUM":
                    updateNotificationNum(event);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onUserLoginOut(Event event) {
        // Acts only on events addressed to this class, as login sends when it gives up; it clears
        // the stored session, tells other screens to refresh, then logs out of every service.
        if (getClass() == event.getTo()) {
            UserSession.clear();
            MainApp.getInstance().setSessionId("");
            MainApp.getInstance().setUserid("");
            MainApp.getInstance().setUserLogin(false);
            ToastUtils.getInstance().showMiddleToast("用户验证失败，请重新登录");
            EventBusUtil.sendEvent(new Event<>("USER_LOGIN_OUT_REFRESH_UI"));
            logout();
        }
    }

    private void onLoginIm(Event event) {
        // Re-runs the IM login only for events addressed to this class and only while the app user
        // is logged in.
        if (getClass() == event.getTo() && MainApp.getInstance().isUserLogin()) login();
    }

    private void updateNotificationNum(Event<Integer> event) {
        // Count mapping: -1 shows the dot with no number, 1 to 99 shows the number, 100 or more
        // shows "99+" (150 becomes "99+"), and 0 or any other negative hides the badge.
        if (getClass() != event.getTo()) return;
        try {
            // Null data fails when unboxed to int; the catch then hides the badge.
            int count = event.getData();
            if (count == -1) {
                notificationNumText.setText("");
                notificationNumText.setVisibility(View.GONE);
                notificationNumLayout.setVisibility(View.VISIBLE);
            } else if (count > 0 && count < 100) {
                notificationNumText.setText(count + "");
                notificationNumText.setVisibility(View.VISIBLE);
                notificationNumLayout.setVisibility(View.VISIBLE);
            } else if (count >= 100) {
                notificationNumText.setText("99+");
                notificationNumText.setVisibility(View.VISIBLE);
                notificationNumLayout.setVisibility(View.VISIBLE);
            } else {
                notificationNumLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            notificationNumLayout.setVisibility(View.GONE);
        }
    }

    private void handleIntent() {
        // Four extras are checked in order and only the first one present is handled.
        try {

            Intent intent = getIntent();
            ChatParamInfo chatParamInfo;
            String uid = MainApp.getInstance().getUserid(), sessionId;

            // A NIM notification tap opens a P2P chat only when there is a user id and a stored
            // ChatParamInfo for this user and account whose param is not empty; other session
            // types do nothing.
            if (intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")) {
                IMMessage message = (IMMessage) getIntent().getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
                switch (message.getSessionType()) {
                    case P2P:
                        sessionId = message.getSessionId();
                        chatParamInfo = ChatParamInfoService.getInstance()
                                .findUnique(ChatParamInfoDao.Properties.userId.eq(uid), ChatParamInfoDao.Properties.accId.eq(sessionId));
                        if (TextUtils.isEmpty(uid)) return;
                        if (chatParamInfo == null) return;
                        if (TextUtils.isEmpty(chatParamInfo.getParam())) return;
                        SessionHelper.startChat(this, sessionId, chatParamInfo.getParam(), "");
                        break;
                }
            } else if (intent.hasExtra("INTENT_ACTION_AVCHAT")) {
                // An AV-call launch reopens the call screen only while a call is still in
                // progress.
                if (AvChatManager.getInstance().isInCall()) {
                    Intent i = new Intent();
                    i.setClass(this, AVChatActivity.class);
                    startActivity(i);
                }
            } else if (intent.hasExtra("EXTRA_JUMP_P2P")) {
                // The peer account comes from the "account" extra of a nested Intent stored under
                // "data".
                Intent data = intent.getParcelableExtra("data");
                sessionId = data.getStringExtra("account");
                if (TextUtils.isEmpty(sessionId)) return;
                chatParamInfo = ChatParamInfoService.getInstance()
                        .findUnique(ChatParamInfoDao.Properties.userId.eq(uid), ChatParamInfoDao.Properties.accId.eq(sessionId));
                if (TextUtils.isEmpty(uid)) return;
                if (chatParamInfo == null) return;
                if (TextUtils.isEmpty(chatParamInfo.getParam())) return;

                SessionHelper.startChat(this, sessionId, chatParamInfo.getParam(), "");
            } else if (intent.hasExtra("HTTP_SEND_ACTION_VIEW")) {
                // The extra is a JSON string that openWidget turns into a web widget page.
                openWidget(intent.getStringExtra("HTTP_SEND_ACTION_VIEW"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses params as a map, reads "wname" and re-parses "param" from its toString form, turning
     * each value into a string with String.valueOf. A page opens only when "param" parses and
     * wname is not empty. For example, wname "detail" with a param that parses to id 5 opens
     * widget/html/detail.html with id = "5". The MainActivity instance held by ActivityStack is
     * the context used.
     */
    public static void openWidget(String params) {
        HashMap<String, String> paramsMap = new HashMap<>();
        Map ActionViewParams = JsonUtil.jsonStringToMap(params);
        if (ActionViewParams != null) {
            String wname = (String) ActionViewParams.get("wname");
            Map p = ActionViewParams.get("param") == null ? null : JsonUtil.jsonStringToMap(ActionViewParams.get("param").toString());
            if (p != null) {
                for (Object o : p.entrySet()) {
                    Map.Entry entry = (Map.Entry) o;
                    paramsMap.put((String) entry.getKey(), String.valueOf(entry.getValue()));
                }
                if (!TextUtils.isEmpty(wname)) {
                    String url = "widget/html/" + wname + ".html";
                    SuperWebViewActivity.openPageWithParams(ActivityStack.getActivity(MainActivity.class), url, paramsMap);
                }
            }
        }
    }

    /**
     * 等待同步数据完成
     */
    private void observeSyncDataCompleted() {
        // Runs when NIM reports that post-login data sync has finished.
        Observer<Void> syncCompleted = new Observer<Void>() {
            @Override
            public void onEvent(Void aVoid) {
                applyPushNoDisturb(NotificationConfigHelper.getStatusConfig()); // 将之前保存的免打扰状态应用
            }
        };
        // The method reports whether sync is already done; then the observer may not fire, so the
        // saved config is applied here instead.
        boolean alreadySynced = LoginSyncDataStatusObserver.getInstance().observeSyncDataCompletedEvent(syncCompleted);
        if (alreadySynced) {
            applyPushNoDisturb(NotificationConfigHelper.getStatusConfig()); // 已经同步完成，直接应用之前保存的免打扰状态
        }
    }

    /**
     * 推送免打扰
     */
    private void applyPushNoDisturb(StatusBarNotificationConfig newConfig) {
        if (NIMClient.getService(MixPushService.class).isPushNoDisturbConfigExist()) {
            // 已存在免打扰配置时不再覆盖
            return;
        }
        // A config is pushed only when its down-time toggle is on, with its begin and end times.
        if (newConfig.downTimeToggle) {
            NIMClient.getService(MixPushService.class).setPushNoDisturbConfig(newConfig.downTimeToggle, newConfig.downTimeBegin, newConfig.downTimeEnd);
        }
    }

    private void initTabs() {
        // New fragment instances are built each time and handed to the adapter, which returns
        // these same objects.
        fragments = new ArrayList<>();
        fragments.add(new HomeFragment());
        fragments.add(new MessageListFragment());
        fragments.add(new OrderFragment2());
        fragments.add(new UserFragment());
        // AppConfig.currentFragment tracks the visible page by class; the tab listener reads it to
        // detect a real change and to restore the radio state.
        AppConfig.currentFragment = HomeFragment.class;

        radioGroup.setOnCheckedChangeListener((radioGroup2, checkedId) -> {
            if (checkedId == starRb.getId()) {
                // PAUSE_AUDIO is sent only when the tab actually changes, so re-selecting the
                // current page leaves audio playing.
                if (AppConfig.currentFragment != HomeFragment.class) EventBusUtil.sendEvent(new Event<>("PAUSE_AUDIO"));
                viewpager.setCurrentItem(0, false);
                AppConfig.currentFragment = HomeFragment.class;
            } else if (checkedId == messageRb.getId()) {
                if (AppConfig.currentFragment != MessageListFragment.class) EventBusUtil.sendEvent(new Event<>("PAUSE_AUDIO"));
                // When logged out, the message, order and user tabs do not switch pages: the radio
                // checks are set back to the page still on show and the login page opens.
                if (!MainApp.getInstance().isUserLogin()) {
                    starRb.setChecked(AppConfig.currentFragment == HomeFragment.class);
                    messageRb.setChecked(AppConfig.currentFragment == MessageListFragment.class);
                    orderRb.setChecked(AppConfig.currentFragment == OrderFragment2.class);
                    userRb.setChecked(AppConfig.currentFragment == UserFragment.class);
                    SuperWebViewActivity.openLoginPage(MainActivity.this);
                } else {
                    viewpager.setCurrentItem(1, false);
                    AppConfig.currentFragment = MessageListFragment.class;
                }
            } else if (checkedId == orderRb.getId()) {
                if (AppConfig.currentFragment != OrderFragment2.class) EventBusUtil.sendEvent(new Event<>("PAUSE_AUDIO"));
                if (!MainApp.getInstance().isUserLogin()) {
                    starRb.setChecked(AppConfig.currentFragment == HomeFragment.class);
                    messageRb.setChecked(AppConfig.currentFragment == MessageListFragment.class);
                    orderRb.setChecked(AppConfig.currentFragment == OrderFragment2.class);
                    userRb.setChecked(AppConfig.currentFragment == UserFragment.class);
                    SuperWebViewActivity.openLoginPage(MainActivity.this);
                } else {
                    viewpager.setCurrentItem(2, false);
                    AppConfig.currentFragment = OrderFragment2.class;
                }
            } else if (checkedId == userRb.getId()) {
                if (AppConfig.currentFragment != UserFragment.class) EventBusUtil.sendEvent(new Event<>("PAUSE_AUDIO"));
                if (!MainApp.getInstance().isUserLogin()) {
                    starRb.setChecked(AppConfig.currentFragment == HomeFragment.class);
                    messageRb.setChecked(AppConfig.currentFragment == MessageListFragment.class);
                    orderRb.setChecked(AppConfig.currentFragment == OrderFragment2.class);
                    userRb.setChecked(AppConfig.currentFragment == UserFragment.class);
                    SuperWebViewActivity.openLoginPage(MainActivity.this);
                } else {
                    viewpager.setCurrentItem(3, false);
                    AppConfig.currentFragment = UserFragment.class;
                }
            }
        });

        // Swipes are turned off, so pages change only through setCurrentItem from the tab listener
        // or onActivityResult.
        viewpager.setNoScroll(true);
        viewpager.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));
        viewpager.setCurrentItem(0);
        // A limit of 4 covers all three pages besides the current one, so every fragment stays
        // alive while tabs switch.
        viewpager.setOffscreenPageLimit(4);
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Keeps the radio buttons in step with the page shown, one checked per index.
                switch (i) {
                    case 0:
                        starRb.setChecked(true);
                        messageRb.setChecked(false);
                        orderRb.setChecked(false);
                        userRb.setChecked(false);
                        break;
                    case 1:
                        starRb.setChecked(false);
                        messageRb.setChecked(true);
                        orderRb.setChecked(false);
                        userRb.setChecked(false);
                        break;
                    case 2:
                        starRb.setChecked(false);
                        messageRb.setChecked(false);
                        orderRb.setChecked(true);
                        userRb.setChecked(false);
                        break;
                    case 3:
                        starRb.setChecked(false);
                        messageRb.setChecked(false);
                        orderRb.setChecked(false);
                        userRb.setChecked(true);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    private void initLocation() {
        // This activity is the callback, so fixes arrive in onLocationResult; startLocating is
        // also called again in onResume.
        locationHelper = new LocationHelper(this, this);
        locationHelper.startLocating();
        // A last known fix, when there is one, fills AppConfig.location right away, before the
        // first live result.
        Location location = locationHelper.getLastLocation();
        if (location != null) {
            // The last known fix goes through the same CoordTransform.reverseTransform as
            // onLocationResult, so AppConfig.location holds one coordinate system whichever
            // source set it.
            LatLng temp = CoordTransform.reverseTransform(location.getLatitude(), location.getLongitude());

            AppConfig.location = new LatLng(temp.latitude, temp.longitude);
        }
    }

    /**
     * 登出
     */
    private void logout() {
        // Ends the app account session, then the NIM session, then opens the login widget in
        // password mode ("pw").
        AccountLogout.logout();
        NIMClient.getService(AuthService.class).logout();
        SuperWebViewActivity.openPageWithParams(getActivity(), "widget/html/login.html", new HashMap<String, String>() {{
            put("logintype", "pw");
        }});
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        // Returning true has the base class register this activity on the event bus, which is how
        // onEvent receives events.
        return true;
    }

    public View getPublishView() {
        // Exposes the publish button view to callers outside this class.
        return publish;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Locating stops in onPause, so it is restarted each time the screen comes back.
        locationHelper.startLocating();

        long savedAt = PreferenceUtil.getLong(getActivity(), "SaveLocation");
        long now = System.currentTimeMillis();
        // 30 * 60 * 1000 = 1,800,000 ms. When more than 30 minutes have passed since the stored
        // "SaveLocation" time, the location is saved and the time is reset to now.
        // fragmentPresenter is assigned only in newPresenter.
        if ((now - savedAt) > (30 * 60 * 1000)) {
            fragmentPresenter.saveLocation();
            PreferenceUtil.putLong(getActivity(), "SaveLocation", now);
        }

        // The coupon dialog shows once for each time the flag is set, because the flag is cleared
        // right after showing it.
        if (PreferenceUtil.getBoolean(this, "isShowCouponDialog")) {
            CouponDialog couponDialog = new CouponDialog(this);
            couponDialog.show();
            PreferenceUtil.putBoolean(this, "isShowCouponDialog", false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Location updates are stopped while the screen is not in the foreground.
        locationHelper.stopLocating();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the service that onCreate started.
        MainService.stopMainService(this);
        locationHelper.stopLocating();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1001 with result 2001 sends the user back to the home tab, asks other screens to
        // refresh, then logs out.
        if (requestCode == 1001 && resultCode == 2001) {
            if (viewpager != null) {
                viewpager.setCurrentItem(0, false);
                AppConfig.currentFragment = HomeFragment.class;
            }
            EventBusUtil.sendEvent(new Event<>("USER_LOGIN_OUT_REFRESH_UI"));
            logout();
        } else if (requestCode == 1002) {
            // Returning from location settings cancels the warning only if a provider is now on;
            // otherwise the dialog stays.
            if (isLocationEnabled()) {
                if (locationDialog != null) locationDialog.cancel();
            }
        }
    }

    @Override
    public void onLocationResult(LocationEvent locationEvent) {
        if (locationEvent != null) {
            // Failed fixes are ignored, so AppConfig.location keeps its last value.
            if (locationEvent.isSuccess()) {
                // Stored in the same reverseTransform coordinates as in initLocation.
                AppConfig.location = CoordTransform.reverseTransform(locationEvent.getLatitude(), locationEvent.getLongitude());
                String cityName = locationEvent.getCityName();
                // Listeners get GET_CITY_NAME only when the fix carries a city name.
                if (!TextUtils.isEmpty(cityName))
                    EventBusUtil.sendEvent(new Event<String>("GET_CITY_NAME", cityName));
            }
        }
    }


    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * always shows the toast.
     */
    private long lastBackPressTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long now = System.currentTimeMillis();
            // Two presses within 2000 ms exit the process: a press at t shows the toast, one at
            // t+1500 exits, and one at t+2500 shows the toast again and restarts the window.
            if (now - lastBackPressTime > 2000) {
                ToastUtils.getInstance().showMiddleToast("再按一次退出程序");
                lastBackPressTime = now;
                return true;
            } else {
                System.exit(0);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void login() {

        final String account = UserSession.getUserAccount();
        final String token = UserSession.getUserToken();

        // Without both a stored account and a token, no login is attempted and nothing is
        // reported.
        if (TextUtils.isEmpty(account)) return;
        if (TextUtils.isEmpty(token)) return;

        LoginInfo loginInfo = new LoginInfo(account, token);
        loginFuture = NimUIKit.login(loginInfo, new RequestCallback<LoginInfo>() {

            @Override
            public void onSuccess(LoginInfo param) {
                loginFuture = null;
                loginRetryCount = 1;
                AppDataCleaner.setAccount(account);
                // Notification settings are applied before the sync observer, so no-disturb is set
                // on top of the current status-bar config.
                initNotificationConfig();
                //等待同步数据完成
                observeSyncDataCompleted();
            }

            @Override
            public void onFailed(int code) {
                loginFuture = null;
                Event event;
                // Codes 302 and 404 are treated as bad credentials and log the user out with no
                // retry.
                if (code == 302 || code == 404) {
                    Logger.error("账号或密码错误");
                    event = new Event<>("USER_LOGIN_OUT", MainActivity.class, null);
                } else {
                    Logger.error("登录失败: " + code);
                    // Other codes retry after 3 s: failures 1 to 10 each schedule a retry and
                    // raise the count, then the eleventh failure finds 11, resets it to 1 and
                    // sends USER_LOGIN_OUT to this class.
                    if (loginRetryCount <= 10) {

                        getMainHandler().postDelayed(() -> login(), 3000L);
                        loginRetryCount++;
                        return;
                    }
                    loginRetryCount = 1;
                    event = new Event<>("USER_LOGIN_OUT", MainActivity.class, null);
                }
                EventBusUtil.sendEvent(event);
            }

            @Override
            public void onException(Throwable exception) {
                // An exception only clears the future; there is no retry or logout in that case.
                loginFuture = null;
            }

        });
    }

    private void initNotificationConfig() {
        // 初始化消息提醒
        NIMClient.toggleNotification(NotificationConfigHelper.getNotificationToggle());

        // 状态栏通知配置
        StatusBarNotificationConfig config = NotificationConfigHelper.getStatusConfig();
        // With no saved status-bar config, the default is saved first so later reads find it.
        if (config == null) {
            config = AppDataCleaner.getDefaultNotificationConfig();
            NotificationConfigHelper.saveStatusConfig(config);
        }
        // 更新配置
        NIMClient.updateStatusBarNotificationConfig(config);
    }

    private boolean isLocationEnabled() {
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (lm != null) {
            // True when either the GPS or the network provider is on; false also when the system
            // service is unavailable.
            return lm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);
        }
        return false;
    }

    @Override
    public void onPermissionsPermanentlyDenied(int requestCode, @NonNull List<String> perms) {
        // Only passes on to the base class.
        super.onPermissionsPermanentlyDenied(requestCode, perms);
    }

    public static void start(Context context) {
        // Opens the main screen with no extra data.
        startWithIntent(context, null);
    }

    public static void startWithIntent(Context context, Intent intent) {
        final Intent i = new Intent();
        i.setClass(context, MainActivity.class);
        // 复用已有的主页实例，并清除其上方的页面
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Only the extras of the given intent are copied, not its action or component.
        if (intent != null) i.putExtras(intent);
        context.startActivity(i);
    }

    /**
     * Brings up the main screen, then opens widget/html/<wname>.html over it with the "pid" and
     * "tit" values taken from the params JSON.
     */
    public static void startWithParams(Context context, Intent intent, String params) {
        startWithIntent(context, intent);
        final JSONObject json = JSON.parseObject(params);
        String url = "widget/html/" + json.getString("wname") + ".html";
        SuperWebViewActivity.openPageWithParams(context, url, new HashMap<String, String>() {{
            put("pid", json.getString("pid"));
            put("tit", json.getString("tit"));
        }});
    }

    public static void startDefault(Context context) {
        // Brings up the main screen and opens the login page over it.
        start(context);
        SuperWebViewActivity.openLoginPage(context);
    }

    public FragmentPresenter newPresenter() {
        // The created presenter is kept in fragmentPresenter as well as returned.
        fragmentPresenter = new FragmentPresenter(this);
        return fragmentPresenter;
    }

    /**
     * These clicks only log usage events; the pages themselves are switched by the radio group
     * listener from initTabs.
     */
    @OnClick({R.id.main_tab_bar_star_rb, R.id.main_tab_bar_message_rb, R.id.main_tab_bar_order_rb, R.id.main_tab_bar_user_rb, R.id.main_tab_bar_publish_view})
    public void onViewClicked(View view) {
        switch (view.getId()) {

            case R.id.main_tab_bar_star_rb:

                MainApp.getInstance().commitBuryingPoint("0", "index", "");

                // A second tap within 500 ms asks the list on show (推荐 or 附近) to scroll to top.
                // The time is recorded only on slow taps, so each quick tap is measured from the
                // last slow one.
                if (System.currentTimeMillis() - lastStarClickTime > 500) {
                    lastStarClickTime = System.currentTimeMillis();
                } else {
                    // The scroll request is addressed to AppConfig.currentTab.
                    EventBusUtil.sendEvent(new Event<>("SCROLL_TO_TOP", AppConfig.currentTab, null));
                }
                break;
            case R.id.main_tab_bar_message_rb:

                MainApp.getInstance().commitBuryingPoint("0", "message", "");

                break;
            case R.id.main_tab_bar_order_rb:

                MainApp.getInstance().commitBuryingPoint("0", "nearby", "");

                break;
            case R.id.main_tab_bar_user_rb:

                MainApp.getInstance().commitBuryingPoint("0", "personal", "");

                break;
            case R.id.main_tab_bar_publish_view:

                MainApp.getInstance().commitBuryingPoint("0", "release", "");

                // The publish view opens a new PublishDialog on every tap.
                PublishDialog publishDialog = new PublishDialog(this);
                publishDialog.show();
                break;
        }
    }

    /**
     * Serves the fixed fragment list, so the page count is always the size of that list, which is
     * 4.
     */
    public class MainPagerAdapter extends FragmentPagerAdapter {
        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter asks for an item only when it holds no fragment for that
            // position, so these are the instances it shows.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
