/*
 * Shows a header for the newest system notice above the list of one-to-one chats, opens a chat
 * when a row is tapped, and reports the unread total to MainActivity. Chats reach recentContacts
 * in two ways: a full reload from the IM service, or changed rows from recentContactObserver.
 * Either way, refreshList then rebuilds items, which is the list the adapter shows. Notices are
 * requested from the presenter, and the answer comes back as a GET_NOTICE_MESSAGE_LIST event that
 * updates noticeAction. initViews must run before initData, because showNoticeAction writes into
 * the views it finds.
 */
package cn.norrador.app.main.order;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.norrador.app.MainApp;
import cn.norrador.app.dao.ChatParamInfoDao;
import cn.norrador.app.dao.ChatParamInfoService;
import cn.norrador.app.dto.SystemNoticeListDto;
import cn.norrador.app.entity.ChatParamInfo;
import cn.norrador.app.main.MainActivity;
import cn.norrador.app.main.model.FragmentPresenter;
import cn.norrador.app.main.model.bean.MessageBean;
import cn.norrador.app.main.model.bean.TopActionBean;
import cn.norrador.app.mvp.presenter.BasePresenter;
import cn.norrador.app.mvp.view.impl.base.BaseFragment;
import cn.norrador.app.notice.NoticeActivity;
import cn.norrador.app.session.SessionHelper;
import cn.norrador.app.util.PreferenceUtil;
import cn.norrador.app.xintian.R;

import com.alibaba.fastjson.JSON;
import com.mcxtzhang.commonadapter.rv.ViewHolder;
import com.mcxtzhang.commonadapter.rv.mul.BaseMulTypeAdapter;
import com.mcxtzhang.commonadapter.rv.mul.IMulTypeHelper;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nim.uikit.event.Event;
import com.netease.nim.uikit.event.EventBusUtil;
import com.netease.nim.uikit.plugin.LoginSyncDataStatusObserver;
import com.netease.nim.uikit.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 消息列表（首页第二个标签）：顶部的系统通知入口，下面是与各联系人的最近会话。点击会话进入聊天；
 * 未读总数发给 MainActivity 作为标签角标。
 */
public class MessageListFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private ImageView noticeImage;
    private TextView noticeTitleText;
    private TextView noticeDescriptionText;
    private TextView noticeTimeText;
    private View noticeDotView;

    /**
     * Sessions of every type as the SDK reported them; only the one-to-one ones are turned into
     * rows.
     */
    private final List<RecentContact> recentContacts = new ArrayList<>();
    /**
     * The adapter holds this list itself, so refreshList clears and refills it in place instead of
     * replacing it.
     */
    private final List<IMulTypeHelper> items = new ArrayList<>();
    private BaseMulTypeAdapter<IMulTypeHelper> adapter;
    private FragmentPresenter presenter;

    /** Top entry: the newest system notice; new until it is opened. */
    private TopActionBean noticeAction;
    /**
     * Null until a non-empty notice list arrives; it is passed unchanged to NoticeActivity.
     */
    private SystemNoticeListDto noticeList;
    /**
     * Null until notices load; while it is null, opening the notices marks nothing as read.
     */
    private String newestNoticeId;
    /** Unread messages of the chats, as last counted by refreshList. */
    private int unreadTotal;

    @Override
    public BasePresenter createPresenter() {
        // Kept in a field so initData can ask it for the system notices.
        presenter = new FragmentPresenter(getContext());
        return presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_message_list;
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    @Override
    public void initViews() {
        recyclerView = (RecyclerView) findView(R.id.message_list_recycler_view);
        noticeImage = (ImageView) findView(R.id.message_list_notice_image);
        noticeTitleText = (TextView) findView(R.id.message_list_notice_title);
        noticeDescriptionText = (TextView) findView(R.id.message_list_notice_description);
        noticeTimeText = (TextView) findView(R.id.message_list_notice_time);
        noticeDotView = findView(R.id.message_list_notice_dot);
    }

    @Override
    public void initData() {
        // Starts with no new notice and an empty time, so the badge shows no dot before the
        // notices load.
        noticeAction = new TopActionBean(R.drawable.message_list_system_notice, getString(R.string.message_list_system_notice),
                getString(R.string.message_list_no_notice), false, "");
        showNoticeAction();
        findView(R.id.message_list_notice_layout).setOnClickListener(v -> onNoticeClick());

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The cast to MessageBean holds because refreshList puts only MessageBean rows into items.
        adapter = new BaseMulTypeAdapter<IMulTypeHelper>(getContext(), items) {
            @Override
            public void convert(ViewHolder holder, IMulTypeHelper item) {
                super.convert(holder, item);
                holder.itemView.setOnClickListener(v -> SessionHelper.startP2PSession(getActivity(), ((MessageBean) item).getAccount()));
            }
        };
        recyclerView.setAdapter(adapter);

        // true registers the observer; onDestroy passes the same instance with false to remove it.
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentContactObserver, true);
        // Sessions are read again once the IM login has synced (MainActivity signs in after start).
        if (LoginSyncDataStatusObserver.getInstance().observeSyncDataCompletedEvent(syncCompletedObserver)) {
            // When the call returns true, the sessions are loaded now; otherwise
            // syncCompletedObserver loads them once the sync is done.
            loadRecentContacts();
        }
        presenter.loadSystemNotices(this); // getSystemNoticeList.do → GET_NOTICE_MESSAGE_LIST
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Must be the same observer instance that initData registered, or it would stay attached.
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentContactObserver, false);
    }

    private final Observer<Void> syncCompletedObserver = v -> loadRecentContacts();

    /** Changed session rows: each replaces the row of the same contact (or is added). */
    private final Observer<List<RecentContact>> recentContactObserver = changed -> {
        // Removing first keeps one row per contact; the order is restored by the sort in
        // refreshList.
        for (RecentContact contact : changed) {
            removeContact(contact.getContactId());
            recentContacts.add(contact);
        }
        refreshList();
    };

    @Override
    protected void onEvent(Event event) {
        switch (event.getName()) {
            case "DELETE_SESSION":
                // Only events addressed to this fragment's class are handled.
                if (getClass() == event.getTo()) {
                    onDeleteSession((String) event.getData());
                }
                break;
            case "GET_NOTICE_MESSAGE_LIST":
                if (getClass() == event.getTo()) {
                    onNoticeList((SystemNoticeListDto) event.getData());
                }
                break;
            // Handled without an address check: any logout or refresh reloads the whole list.
            case "USER_LOGIN_OUT_REFRESH_UI":
                loadRecentContacts();
                break;
        }
    }

    private void loadRecentContacts() {
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, List<RecentContact> result, Throwable exception) {
                // The full result replaces the list; a null result leaves it empty, so the badge
                // drops to 0.
                recentContacts.clear();
                if (result != null) {
                    recentContacts.addAll(result);
                }
                refreshList();
            }
        });
    }

    private void onDeleteSession(String account) {
        // Removes the session from the SDK as well as from the local list, so a later reload does
        // not bring it back.
        NIMClient.getService(MsgService.class).deleteRecentContact2(account, SessionTypeEnum.P2P);
        removeContact(account);
        refreshList();
    }

    private void removeContact(String account) {
        // Walking backwards lets removal skip nothing: for [A, B, A], removing A takes index 2,
        // keeps B and then takes index 0.
        for (int i = recentContacts.size() - 1; i >= 0; i--) {
            if (recentContacts.get(i).getContactId().equals(account)) {
                recentContacts.remove(i);
            }
        }
    }

    /** Rebuilds the rows (newest session first) and sends the badge number. */
    private void refreshList() {
        // Descending by time: a session at 200 comes before one at 100.
        Collections.sort(recentContacts, (a, b) -> Long.compare(b.getTime(), a.getTime()));
        items.clear();
        int unread = 0;
        for (RecentContact contact : recentContacts) {
            // Sessions that are not one-to-one get no row and add nothing to the unread count.
            if (contact.getSessionType() != SessionTypeEnum.P2P) {
                continue;
            }
            String account = contact.getContactId();
            unread += contact.getUnreadCount();
            items.add(new MessageBean(this, UserInfoHelper.getAvatar(account),
                    UserInfoHelper.getUserTitleName(account, SessionTypeEnum.P2P), String.valueOf(contact.getUnreadCount()),
                    contact.getContent(), getSkillLabel(account), TimeUtil.getTimeShowString(contact.getTime(), true), account));
        }
        adapter.notifyDataSetChanged();
        // Kept so that notice changes can resend the badge without counting again.
        unreadTotal = unread;
        sendTotalNotifyNum(unread);
    }

    /**
     * Badge of the message tab: the unread messages, or -1 (a dot without a number) when there
     * are none but the system notice is new.
     */
    private void sendTotalNotifyNum(int unread) {
        // For example, 0 unread with a new notice gives -1, and 3 unread gives 3 whether or not a
        // notice is new.
        int count = unread == 0 && noticeAction.isHasNewMessage() ? -1 : unread;
        EventBusUtil.sendEvent(new Event<>("GET_TOTAL_NOTIFY_NUM", MainActivity.class, count));
    }

    /** The category title of the order stored for this contact ("" when there is none). */
    private String getSkillLabel(String account) {
        try {
            // The stored order parameters are looked up by the signed-in user and the chat
            // contact.
            ChatParamInfo info = ChatParamInfoService.getInstance().findUnique(
                    ChatParamInfoDao.Properties.userId.eq(MainApp.getInstance().getUserid()),
                    ChatParamInfoDao.Properties.accId.eq(account));
            if (info != null && !TextUtils.isEmpty(info.getParam())) {
                // The param text holds "category" as a JSON string that has to be parsed a second
                // time; malformed text or a missing key throws and ends in the catch.
                return JSON.parseObject(JSON.parseObject(info.getParam()).getString("category")).getString("title");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private void onNoticeList(SystemNoticeListDto data) {
        // An empty or missing answer leaves the header and noticeList as they were.
        if (data == null || data.getRecordList() == null || data.getRecordList().isEmpty()) {
            return;
        }
        noticeList = data;
        // The first record is treated as the newest.
        SystemNoticeListDto.Record newest = data.getRecordList().get(0);
        newestNoticeId = newest.getId();
        noticeAction.setDescription(newest.getTitle());
        noticeAction.setCreateTime(newest.getCreatetime());
        // New whenever the newest id differs from the one saved when the notices were last opened.
        noticeAction.setHasNewMessage(!TextUtils.equals(newestNoticeId, PreferenceUtil.getString(getContext(), "readNoticeId")));
        showNoticeAction();
        // Resent so that a dot can appear or vanish while there are 0 unread chats.
        sendTotalNotifyNum(unreadTotal);
    }

    private void showNoticeAction() {
        noticeImage.setImageResource(noticeAction.getResId());
        noticeTitleText.setText(noticeAction.getTitle());
        noticeDescriptionText.setText(noticeAction.getDescription());
        noticeTimeText.setText(noticeAction.getCreateTime());
        noticeDotView.setVisibility(noticeAction.isHasNewMessage() ? View.VISIBLE : View.GONE);
    }

    /** Opens the notice list with the notices already loaded; the newest one counts as read. */
    private void onNoticeClick() {
        if (newestNoticeId != null) {
            // Saved so that later loads with the same newest notice show it as read.
            PreferenceUtil.putString(getContext(), "readNoticeId", newestNoticeId);
        }
        noticeAction.setHasNewMessage(false);
        showNoticeAction();
        sendTotalNotifyNum(unreadTotal);
        // noticeList is still null here if the notices have not loaded yet.
        NoticeActivity.start(getContext(), noticeList);
    }
}
