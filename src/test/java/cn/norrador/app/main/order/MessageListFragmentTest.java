/*
 * Hosts MessageListFragment in a bare AppCompatActivity and feeds it chats by sending P2P text
 * messages to im1001 from other IM accounts. A Badge subscriber, registered before each test,
 * records every GET_TOTAL_NOTIFY_NUM count sent to MainActivity, which is what the tab badge would
 * show. close unregisters it and destroys every activity the test built. Assertions read the
 * RecyclerView rows by id and the intents that the fragment starts.
 */
package cn.norrador.app.main.order;

import static cn.norrador.app.chat.ChatTestSupport.findAll;
import static cn.norrador.app.chat.ChatTestSupport.signIn;
import static cn.norrador.app.chat.ChatTestSupport.text;
import static cn.norrador.app.main.ScreenTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.netease.nim.uikit.event.Event;
import com.netease.nim.uikit.event.EventBusUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import cn.norrador.app.chat.MessageActivity;
import cn.norrador.app.main.MainActivity;
import cn.norrador.app.xintian.R;
import stubserver.StubServerTestBase;

/**
 * The message tab: recent chats from the IM stand-in with their unread numbers and the tab badge,
 * opening and deleting a chat, and the system-notice entry.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageListFragmentTest extends StubServerTestBase {
    /**
     * Every activity a test builds goes here so close can destroy it, the chat screen of the
     * deletion test included.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private final Badge badge = new Badge();

    /** What MainActivity would show on the message tab. */
    public static class Badge {
        /**
         * Every count received, in order of arrival; tests read the latest through last.
         */
        final List<Integer> counts = new ArrayList<>();

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(Event event) {
            // Both the name and the target class must match; the data is cast to Integer, so any
            // other payload would throw.
            if ("GET_TOTAL_NOTIFY_NUM".equals(event.getName()) && event.getTo() == MainActivity.class) {
                counts.add((Integer) event.getData());
            }
        }

        int last() {
            // 0 when nothing has arrived yet, otherwise the latest count; -1 means a dot with no
            // unread chat.
            return counts.isEmpty() ? 0 : counts.get(counts.size() - 1);
        }
    }

    @Before
    public void listen() {
        // Registered before any fragment is shown so that the first count is not missed.
        EventBusUtil.register(badge);
    }

    @After
    public void close() {
        // Unregistered so this Badge gets no events after its test ends.
        EventBusUtil.unregister(badge);
        for (ActivityController<?> c : controllers) {
            c.pause().stop().destroy();
        }
    }

    private MessageListFragment showTab() {
        // A plain AppCompatActivity keeps MainActivity out of the test; only the fragment reacts.
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        controllers.add(controller);
        MessageListFragment fragment = new MessageListFragment();
        // commitNow attaches the fragment synchronously, so getView works as soon as this returns.
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private static void say(String from, String text) {
        // Sends as the given account, picked with the two-argument getService, to im1001, the
        // signed-in user.
        NIMClient.getService(MsgService.class, from).sendMessage(MessageBuilder.createTextMessage("im1001", SessionTypeEnum.P2P, text), false);
    }

    private static RecyclerView rows(MessageListFragment fragment) {
        return fragment.getView().findViewById(R.id.message_list_recycler_view);
    }

    private static List<String> texts(MessageListFragment fragment, int id) {
        List<String> texts = new ArrayList<>();
        // findAll gathers the views with that id under the recycler, so the list follows row
        // order.
        for (View v : findAll(rows(fragment), id)) {
            texts.add(text(v));
        }
        return texts;
    }

    @Test
    public void recentChatsShowNewestFirstWithTheUnreadBadgeAndOpen() throws Exception {
        signIn("1001");
        say("im1002", "在吗");
        say("im1002", "明天可以吗");
        MessageListFragment fragment = showTab();
        // Two messages from one account make one row with 2 unread, so the badge total is 2.
        waitUntil("first chat", () -> rows(fragment).getAdapter().getItemCount() == 1 && badge.last() == 2);

        say("im1003", "你好");
        // A third account adds a second row: 2 + 1 = 3 unread in all.
        waitUntil("second chat", () -> rows(fragment).getAdapter().getItemCount() == 2 && badge.last() == 3);
        // Newest first: the im1003 chat tops the list, so each list runs newest to oldest.
        assertEquals("[林医生, 阿杰]", texts(fragment, R.id.item_message_name_text).toString());
        assertEquals("[你好, 明天可以吗]", texts(fragment, R.id.item_message_content_text).toString());
        assertEquals("[1, 2]", texts(fragment, R.id.item_message_notification_num_text).toString());

        // Row 1 is the older chat, from im1002, so the started intent must carry that account.
        rows(fragment).getChildAt(1).performClick();
        Intent chat = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("im1002", chat.getStringExtra("account"));
    }

    @Test
    public void aChatDeletedFromItsScreenLeavesTheList() throws Exception {
        signIn("1001");
        say("im1002", "在吗");
        say("im1003", "你好");
        MessageListFragment fragment = showTab();
        waitUntil("chats", () -> rows(fragment).getAdapter().getItemCount() == 2);

        Intent intent = new Intent(fragment.getActivity(), MessageActivity.class).putExtra("account", "im1002");
        // The chat screen is a separate activity; the list fragment must learn of the deletion on
        // its own.
        ActivityController<MessageActivity> chat = Robolectric.buildActivity(MessageActivity.class, intent).setup();
        controllers.add(chat);
        chat.get().findViewById(R.id.message_fragment_right_more_layout).performClick();
        ((LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_item_layout)).getChildAt(0).performClick(); // 删除

        // After the deletion only the im1003 row is left, and the badge falls to its 1 unread.
        waitUntil("deleted", () -> rows(fragment).getAdapter().getItemCount() == 1);
        assertEquals("[林医生]", texts(fragment, R.id.item_message_name_text).toString());
        assertEquals(1, badge.last());
        List<RecentContact> left = new ArrayList<>();
        // The query answers through a callback; left is filled asynchronously and polled by
        // waitUntil below.
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, List<RecentContact> result, Throwable exception) {
                left.addAll(result);
            }
        });
        // The deleted contact is gone from the IM service too, not just from the list.
        waitUntil("server list", () -> left.size() == 1);
        assertEquals("im1003", left.get(0).getContactId());
    }

    @Test
    public void aNewSystemNoticeShowsADotUntilOpened() throws Exception {
        signIn("1001");
        MessageListFragment fragment = showTab();
        View dot = fragment.getView().findViewById(R.id.message_list_notice_dot);
        // The dot appears only once the notice has loaded.
        waitUntil("notice", () -> dot.getVisibility() == View.VISIBLE);
        assertEquals("平台服务协议更新", text(fragment.getView().findViewById(R.id.message_list_notice_description)));
        assertEquals(-1, badge.last()); // no unread chat: a dot on the tab

        // Opening clears the dot at once; the next assertions do not wait.
        fragment.getView().findViewById(R.id.message_list_notice_layout).performClick();
        assertEquals(View.GONE, dot.getVisibility());
        // With the dot cleared and no unread chat, the badge drops to 0.
        assertEquals(0, badge.last());
        Intent notices = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals("cn.norrador.app.notice.NoticeActivity", notices.getComponent().getClassName());
        assertNotNull(notices.getSerializableExtra("SystemNoticeListDto"));

        // A new fragment loads the same notice yet keeps the dot hidden, so the opened state
        // outlives the first fragment.
        MessageListFragment again = showTab();
        waitUntil("notice again", () -> "平台服务协议更新".equals(text(again.getView().findViewById(R.id.message_list_notice_description))));
        assertEquals(View.GONE, again.getView().findViewById(R.id.message_list_notice_dot).getVisibility());
    }
}
