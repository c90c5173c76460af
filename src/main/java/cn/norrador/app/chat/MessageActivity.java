/*
 * Opens a one-to-one chat with a contact. start() packs the contact id, customization, optional
 * anchor message and order param into an intent, saves the param for the logged-in user and
 * contact, and launches the activity; it does nothing when no user is logged in. On creation the
 * activity sets the title, wires a more menu for reporting and deleting, and registers observers
 * for custom notifications, friend data, user info and online state, which onDestroy removes.
 * While resumed, a typing notification from the contact briefly changes the title. A
 * REQUEST_CAMERA event asks for camera permission, and when it is granted the fragment starts
 * capture.
 */
package cn.norrador.app.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import cn.norrador.app.MainApp;
import cn.norrador.app.chat.fragment.ChatMessageFragment;
import cn.norrador.app.chat.media.action.VideoAction;
import cn.norrador.app.dao.ChatParamInfoDao;
import cn.norrador.app.dao.ChatParamInfoService;
import cn.norrador.app.entity.ChatParamInfo;
import cn.norrador.app.main.order.MessageListFragment;
import cn.norrador.app.permission.PermissionRequest;
import cn.norrador.app.superWebView.SuperWebViewActivity;
import cn.norrador.app.util.Logger;
import cn.norrador.app.view.CommonDialog;
import cn.norrador.app.xintian.R;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.cache.FriendDataCache;
import com.netease.nim.uikit.core.NimUIKitImpl;
import com.netease.nim.uikit.event.Event;
import com.netease.nim.uikit.event.EventBusUtil;
import com.netease.nim.uikit.plugin.OnlineStateChangeListener;
import com.netease.nim.uikit.session.SessionCustomization;
import com.netease.nim.uikit.uinfo.UserInfoHelper;
import com.netease.nim.uikit.uinfo.UserInfoObservable;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class MessageActivity extends BaseMessageActivity {

    /**
     * Static, so it carries the skill name from start() to the next updateTitle call. updateTitle
     * clears it after one use, so later title refreshes fall back to the contact's name.
     */
    private static String chatParamInfoName = "";

    private TextView titleTextView;

    /**
     * True between onResume and onStop; onCustomNotification drops notifications while it is
     * false.
     */
    private boolean isResume = false;

    public static void start(Context context, String contactId,
                             SessionCustomization customization, IMMessage anchor, String param, String skillName) {
		// Any exception while building or launching the intent is printed and swallowed, so the
		// caller gets no sign of failure.
		try {
			Intent intent = new Intent();
			intent.putExtra("account", contactId);
			intent.putExtra("customization", customization);
			if (anchor != null) {
				intent.putExtra("anchor", anchor);
			}
			intent.setClass(context, MessageActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// A true result means no user is logged in, and the activity is then not started.
			if (saveChatParams(contactId, param, skillName, intent)) return;
			context.startActivity(intent);

		}catch (Exception e){
            e.printStackTrace();
        }
    }

    private static boolean saveChatParams(String contactId, String param, String skillName, Intent intent) {
        String userId = MainApp.getInstance().getUserid();
        ChatParamInfo chatParamInfos = ChatParamInfoService.getInstance().findUnique(ChatParamInfoDao.Properties.userId.eq(userId),
            ChatParamInfoDao.Properties.accId.eq(contactId));
        // An empty or null userId returns true before anything is stored, and the intent then gets
        // no param.
        if (TextUtils.isEmpty(userId)) {//未登录
            return true;
        }
        // The param is put even when it is null. setupMoreMenu reads it back later to decide
        // whether reporting is offered.
        intent.putExtra("param", param);
        // Keeps one ChatParamInfo row per userId and accId pair: inserts a row when none is found,
        // otherwise overwrites that row's param.
        if (chatParamInfos == null) {
            ChatParamInfo chatParamInfo = new ChatParamInfo();
            chatParamInfo.setUserid(userId);
            chatParamInfo.setAccid(contactId);
            chatParamInfo.setParam(param);
            ChatParamInfoService.getInstance().insert(chatParamInfo);
        } else {
            chatParamInfos.setParam(param);
            ChatParamInfoService.getInstance().update(chatParamInfos);
        }
        chatParamInfoName = skillName;
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate sets the layout and builds the fragment, so the title view lookup below
        // depends on it having run first.
        super.onCreate(savedInstanceState);
        titleTextView = findViewById(R.id.message_fragment_name);
        updateTitle();
        setupMoreMenu();
        updateOnlineState();
        // These registrations are paired with the false calls in onDestroy and must stay in step
        // with them.
        setObserversEnabled(true);
        setOnlineStateListenerEnabled(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 注销标题栏监听器
        setObserversEnabled(false);
        setOnlineStateListenerEnabled(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResume = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isResume = false;
    }

    private UserInfoObservable.UserInfoObserver userInfoObserver;

    private void updateTitle() {
        // A skill name handed over by start() is shown once and then cleared. For example,
        // start(..., "Piano") shows Piano, and a later user-info change shows the contact's title
        // name instead.
        if (!TextUtils.isEmpty(chatParamInfoName)) {
            titleTextView.setText(chatParamInfoName);
            chatParamInfoName = "";
        } else {
            String titleContent = UserInfoHelper.getUserTitleName(account, SessionTypeEnum.P2P);
            titleTextView.setText(titleContent);
        }
    }

    /**
     * 更多菜单：举报、删除
     */
    private void setupMoreMenu() {
        findViewById(R.id.message_fragment_right_more_layout).setOnClickListener(view -> {
            // The param is read from the launching intent at click time; a non-empty value adds
            // the report item ahead of delete.
            String nIntExtra = getIntent().getStringExtra("param");
            List<String> menuItems;
            if (!TextUtils.isEmpty(nIntExtra)) {
                menuItems = Arrays.asList("举报", "删除");
            } else {
                menuItems = Collections.singletonList("删除");
            }
            CommonDialog menuDialog = new CommonDialog(getActivity(), menuItems);
            menuDialog.setListener((item, position) -> {
                switch (item) {
                    case "举报": {
                        try {
                            String userId = MainApp.getInstance().getUserid();
                            // The param is JSON, and the reported uid is whichever party is not
                            // the current user. For example, with the current user "5", needuserid
                            // "5" and skilluserid "9", the uid is "9".
                            JSONObject contentObject = JSON.parseObject(nIntExtra);
                            String needUserId = contentObject.getString("needuserid");
                            String skillUserId = contentObject.getString("skilluserid");
                            String currUserId = !needUserId.equals(userId) ? needUserId : skillUserId;
                            SuperWebViewActivity.openPageWithParams(getActivity(), "widget/html/u_tipoffs.html",
                                    new HashMap<String, String>() {{
                                        put("uid", currUserId);
                                    }});
                            menuDialog.cancel();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    case "删除": {
                        // Asks MessageListFragment over the event bus to delete the session for
                        // this account, then closes the dialog and the chat.
                        EventBusUtil.sendEvent(new Event<>("DELETE_SESSION", MessageListFragment.class, getIntent().getStringExtra("account")));
                        menuDialog.cancel();
                        finish();
                        break;
                    }
                }

            });
            menuDialog.show();
        });
    }


    /**
     * 命令消息接收观察者
     */
    Observer<CustomNotification> customNotificationObserver = new Observer<CustomNotification>() {
        @Override
        public void onEvent(CustomNotification message) {
            handleCustomNotification(message);
        }

        public void handleCustomNotification(CustomNotification message) {
            // Only P2P notifications whose session id matches this chat's account are handled; all
            // others are ignored.
            if (account.equals(message.getSessionId())
                    && message.getSessionType() == SessionTypeEnum.P2P) {
                onCustomNotification(message);
            }
        }
    };

    FriendDataCache.FriendDataChangedObserver friendDataChangedObserver = new FriendDataCache.FriendDataChangedObserver() {
        @Override
        public void onAddedOrUpdatedFriends(List<String> friendAccount) {
            // Every friend or blacklist change recomputes the title for this chat's account,
            // whichever accounts actually changed.
            titleTextView.setText(UserInfoHelper.getUserTitleName(account, SessionTypeEnum.P2P));
        }

        @Override
        public void onDeletedFriends(List<String> accounts) {
            titleTextView.setText(UserInfoHelper.getUserTitleName(account, SessionTypeEnum.P2P));
        }

        @Override
        public void onAddUserToBlackList(List<String> accounts) {
            titleTextView.setText(UserInfoHelper.getUserTitleName(account, SessionTypeEnum.P2P));
        }

        @Override
        public void onRemoveUserFromBlackList(List<String> accounts) {
            titleTextView.setText(UserInfoHelper.getUserTitleName(account, SessionTypeEnum.P2P));
        }
    };

    /**
     * One flag drives registering and unregistering for all three sources, so the true call and
     * the false call have to be paired.
     */
    private void setObserversEnabled(boolean observerEnable) {
        if (observerEnable) {
            registerUserInfoObserver();
        } else {
            unregisterUserInfoObserver();
        }
        // 命令消息接收观察者
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(customNotificationObserver,
                observerEnable);
        //好友资料变更通知
        FriendDataCache.getInstance().registerFriendDataChangedObserver(friendDataChangedObserver, observerEnable);
    }

    /**
     * 在线状态改变
     */
    OnlineStateChangeListener onlineStateListener = new OnlineStateChangeListener() {
        @Override
        public void onlineStateChange(Set<String> accounts) {
            if (accounts.contains(account)) {
                updateOnlineState();
            }
        }
    };

    private void setOnlineStateListenerEnabled(boolean enabled) {
        // When online state is turned off in the UI kit, neither adding nor removing the listener
        // runs.
        if (!NimUIKitImpl.enableOnlineState()) {
            return;
        }
        if (enabled) {
            NimUIKitImpl.addOnlineStateChangeListeners(onlineStateListener);
        } else {
            NimUIKitImpl.removeOnlineStateChangeListeners(onlineStateListener);
        }

    }

    private void updateOnlineState() {
        if (!NimUIKitImpl.enableOnlineState()) {
            return;
        }
        // The detail text for the contact is only logged and is not shown anywhere on screen.
        final String detailContent = NimUIKitImpl.getOnlineStateContentProvider().getDetailDisplay(account);
        Logger.debug(detailContent);
    }


    private void registerUserInfoObserver() {
        // The observer is created once and reused, so unregisterUserInfoObserver removes the same
        // instance that was registered.
        if (userInfoObserver == null) {
            userInfoObserver = new UserInfoObservable.UserInfoObserver() {
                @Override
                public void onUserInfoChanged(List<String> accounts) {
                    // The title is refreshed only when the changed accounts include this chat's
                    // account.
                    if (accounts.contains(account)) {
                        updateTitle();
                    }
                }
            };
        }

        UserInfoHelper.registerObserver(userInfoObserver);
    }

    private void unregisterUserInfoObserver() {
        if (userInfoObserver != null) {
            UserInfoHelper.unregisterObserver(userInfoObserver);
        }
    }

    protected void onCustomNotification(CustomNotification message) {
        if (!isResume) {
            return;
        }
        String content = message.getContent();
        try {
            JSONObject json = JSON.parseObject(content);
            // id 1 means the contact is typing: the title shows the typing text and goes back to
            // the contact's name after 2000 ms. Any other id, including a missing one, shows the
            // raw content in a toast, and content that fails to parse is ignored.
            int id = json.getIntValue("id");
            if (id == 1) {
                titleTextView.setText("对方正在输入...");
                getMainHandler().postDelayed(() -> titleTextView.setText(UserInfoHelper.getUserTitleName(account, SessionTypeEnum.P2P)), 2000);
            } else {
                Toast.makeText(this, "command: " + content, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * 拍照
     */
    @PermissionRequest(requestCode = 10002)
    public void onCameraPermissionSuccess() {
        // Request code 10002 matches the permission request sent in onEvent.
        VideoAction videoAction = getFragment().getCameraAction();
        // The fragment may have no camera action, in which case capture simply does not start.
        if (videoAction != null) {
            videoAction.startCapture();
        }
    }

    @Override
    protected void onEvent(Event event) {
        switch (event.getName()) {
            // Only REQUEST_CAMERA is handled; the break sits after its block, and other event
            // names do nothing.
            case "REQUEST_CAMERA": {
                requestPermissionsWithRationale(10002, new String[]{"android.permission.CAMERA"});
            }
            break;
        }
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message;
    }

    @Override
    protected ChatMessageFragment createChatFragment() {
        // The launching intent's extras (account, customization, anchor, param) become the
        // fragment arguments, with the session type P2P added. getExtras() returns null when an
        // intent has no extras, but start() always supplies some.
        Bundle bundle = getIntent().getExtras();
        bundle.putSerializable("type", SessionTypeEnum.P2P);
        ChatMessageFragment fragment = new ChatMessageFragment();//聊天会话主界面
        fragment.setArguments(bundle);
        fragment.setTopInset(R.id.message_fragment_container);
        return fragment;
    }
}
