/*
 * Drives the chat screen under Robolectric, end to end. Each test signs in through ChatTestSupport
 * and opens MessageActivity with open, which goes through SessionHelper and replays the intent it
 * started. The test then acts as the other account: it sends texts, cards, custom notifications or
 * a revocation through that account's MsgService, or it fires the pay-status event directly with
 * payStatus. waitUntil polls until the list, the header, the locally stored ChatParamInfo row or
 * the server's pay type shows the effect. Server state is read back with post on the same
 * endpoints the app calls. Every controller open builds is kept in opened, so close can tear each
 * one down after the test.
 */
package cn.norrador.app.chat;

import static cn.norrador.app.chat.ChatTestSupport.findAll;
import static cn.norrador.app.chat.ChatTestSupport.signIn;
import static cn.norrador.app.chat.ChatTestSupport.text;
import static cn.norrador.app.main.ScreenTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.netease.nim.uikit.event.Event;
import com.netease.nim.uikit.event.EventBusUtil;
import com.netease.nim.uikit.session.extension.AutoReplyAttachment;
import com.netease.nim.uikit.session.extension.OrderFinishAttachment;
import com.netease.nim.uikit.session.extension.PaymentAttachment;
import com.netease.nim.uikit.session.extension.ReceiveInviteAttachment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import cn.norrador.app.chat.fragment.ChatMessageFragment;
import cn.norrador.app.contact.activity.RobotProfileActivity;
import cn.norrador.app.dao.ChatParamInfoDao;
import cn.norrador.app.dao.ChatParamInfoService;
import cn.norrador.app.dto.WantSkillOrderPayStatusDto;
import cn.norrador.app.entity.ChatParamInfo;
import cn.norrador.app.session.SessionHelper;
import cn.norrador.app.superWebView.SuperWebViewActivity;
import cn.norrador.app.util.PreferenceUtil;
import cn.norrador.app.view.ListDialog;
import cn.norrador.app.xintian.R;
import stubserver.StubServerTestBase;

/**
 * The chat screen as SessionHelper opens it, against the IM and backend stand-ins: the order
 * header and its pay status, sending and receiving, the server's cards with their buttons, and a
 * chat robot's page.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatMessageTest extends StubServerTestBase {
    /**
     * IM account of the assistant chat, used only as a session account and as a sender; tests open
     * it without an order param, so open takes the startP2PSession path.
     */
    private static final String ASSISTANT = "5a6004fde4b0d3cae938dcad";

    /**
     * Replaced by each open, so getNextStartedActivity on it only ever sees the intent of the
     * latest open call.
     */
    private AppCompatActivity host;
    /**
     * Filled in order by open; a test that opens the same account twice adds two controllers, and
     * close finishes both.
     */
    private final List<ActivityController<MessageActivity>> opened = new ArrayList<>();

    @After
    public void close() {
        for (ActivityController<MessageActivity> c : opened) {
            // Steps down from the resumed state that setup() leaves, in lifecycle order, so the
            // fragments' teardown runs before the next test builds a new application.
            c.pause().stop().destroy();
        }
    }

    /** The chat as the app opens it: SessionHelper from a screen, then the activity it starts. */
    private MessageActivity open(String account, String param, String name) {
        // No late-night tip in these chats (it would add a row at night).
        PreferenceUtil.putLong(RuntimeEnvironment.getApplication(), account + "cacheTipDate", System.currentTimeMillis());
        // A fresh host per call means the next started intent below is this call's chat intent and
        // not one left over from an earlier open.
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // A non-null param opens an order chat with its param and display name; null uses
        // startP2PSession, which carries neither, as tests that start a chat without an order yet
        // need.
        if (param != null) {
            SessionHelper.startChat(host, account, param, name);
        } else {
            SessionHelper.startP2PSession(host, account);
        }
        // Taking the intent from the host rather than building one keeps the extras exactly as
        // SessionHelper writes them.
        Intent intent = shadowOf(host).getNextStartedActivity();
        // setup() creates, starts and resumes the activity, so the fragment and its views exist
        // before any lookup through view().
        ActivityController<MessageActivity> controller = Robolectric.buildActivity(MessageActivity.class, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** The chat param of an order, as getNeedOrderIM.do gives it to the order lists. */
    private String orderParam(String session, String needid, String skillid) {
        // The response's data object is turned back into a JSON string; needSideOpens… compares
        // this exact string with what ChatParamInfo stores, so its form matters.
        return post("/friends/skill/getNeedOrderIM.do", session, "needid", needid, "skillid", skillid).getAsJsonObject("data").toString();
    }

    /**
     * The path picks the need-side or skill-side pay-status endpoint; the value is read as a
     * string so tests can compare it with codes such as "3" or "13".
     */
    private String payType(String path, String session, String needid, String skillid) {
        return post(path, session, "needid", needid, "skillid", skillid).getAsJsonObject("data").get("paytype").getAsString();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(String json) {
        // Going through the raw HashMap type lets Gson fill in plain maps, nested maps and lists;
        // JSON numbers come back as Double.
        return new Gson().fromJson(json, HashMap.class);
    }

    /** A card from account to im<me>: content is the card's data, extension the order param. */
    private static IMMessage sendCard(String from, String me, String content, MsgAttachment attachment, String param) {
        // The session id is me while the sending service is from's, so the signed-in user receives
        // the card in the chat with from.
        IMMessage card = MessageBuilder.createCustomMessage(me, SessionTypeEnum.P2P, content, attachment);
        // With null, no remote extension is set, and the card brings no order param into the chat;
        // aCardStores… depends on a non-null one to give an order-less chat its order.
        if (param != null) {
            card.setRemoteExtension(map(param));
        }
        // The second argument false sends it as a new message rather than a resend.
        NIMClient.getService(MsgService.class, from).sendMessage(card, false);
        return card;
    }

    /**
     * Only the order number, the ids, msgtype and paystatus vary; amount, tags, titles and avatar
     * are fixed. For example, ("W1", 3007, 2008, 1001, 1004, 100, 1) yields
     * "…\"needid\":3007,\"skillid\":2008,…\"msgtype\":100,\"paystatus\":1…". The order number is
     * quoted and the ids stay bare numbers. In these tests, 100 with 1 gives a pay button to the
     * need side, and 105 with 2 gives an agree-to-refund button to the skill side.
     */
    private static String paymentCard(String wantorderno, int needid, int skillid, int needuserid, int skilluserid, int msgtype, int paystatus) {
        return "{\"wantorderno\":\"" + wantorderno + "\",\"amount\":50.0,\"needid\":" + needid + ",\"skillid\":" + skillid
                + ",\"needuserid\":" + needuserid + ",\"skilluserid\":" + skilluserid + ",\"msgtype\":" + msgtype
                + ",\"paystatus\":" + paystatus + ",\"paytag\":\"定金\",\"needtitle\":\"对方发起收款\",\"needpaytag\":\"待付款\""
                + ",\"skilltitle\":\"您发起了收款\",\"skillpaytag\":\"待对方付款\",\"skilluseravatar\":\"https://img.example/a.png\"}";
    }

    private static View view(MessageActivity activity, int id) {
        // Lookups go through the fragment's root view, so they work only after the fragment has
        // created its view, which setup() in open ensures.
        return activity.getFragment().getView().findViewById(id);
    }

    private static RecyclerView list(MessageActivity activity) {
        // Its adapter's item count is how tests see rows arrive, or disappear after a revocation.
        return (RecyclerView) view(activity, R.id.messageListView);
    }

    private static ChatParamInfo stored(String userid, String account) {
        // The locally saved chat param of the pair (app user id, IM account); tests read its param
        // and pay type to see what the chat wrote.
        return ChatParamInfoService.getInstance().findUnique(ChatParamInfoDao.Properties.userId.eq(userid),
                ChatParamInfoDao.Properties.accId.eq(account));
    }

    /** The pages opened from the chat (H5 container), oldest first. */
    private static List<Intent> pages(MessageActivity activity) {
        // getNextStartedActivity removes each intent it returns, so this drains the queue. A
        // second call only sees pages started since the first, and intents of other activities are
        // dropped for good.
        List<Intent> pages = new ArrayList<>();
        for (Intent next = shadowOf(activity).getNextStartedActivity(); next != null; next = shadowOf(activity).getNextStartedActivity()) {
            if (SuperWebViewActivity.class.getName().equals(next.getComponent().getClassName())) {
                pages.add(next);
            }
        }
        return pages;
    }

    /**
     * The event carries need 3002 and skill 2002, the order opened by skillSideHeader…, and `to`
     * as its target class. Idling the main looper lets the subscriber run before the caller
     * asserts.
     */
    private static void payStatus(Class<?> to, String paytype) {
        WantSkillOrderPayStatusDto dto = new WantSkillOrderPayStatusDto();
        dto.setNeedid("3002");
        dto.setSkillid("2002");
        dto.setPaytype(paytype);
        EventBusUtil.sendEvent(new Event<>("GET_WANT_SKILL_ORDER_PAY_STATUS", to, dto));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void robotPageShowsTheRobot() {
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Started the way the app starts it, so the page reads its robot account from the extras
        // RobotProfileActivity.start writes.
        RobotProfileActivity.start(host, "robot_xiaotian");
        RobotProfileActivity page = Robolectric.buildActivity(RobotProfileActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("小甜", text(page.findViewById(R.id.tv_robot_name)));
        assertEquals("@robot_xiaotian", text(page.findViewById(R.id.tv_robot_account)));
        assertEquals("心甜的客服机器人，回答下单、支付和退款的问题", text(page.findViewById(R.id.tv_robot_info)));
    }

    @Test
    public void needSideOpensTheOrderChatWithItsHeaderAndPayStatus() throws Exception {
        signIn("1001");
        String param = orderParam("s1001", "3007", "2008"); // 1001 needs, 1004's skill, paytype 3
        MessageActivity activity = open("im1004", param, "陪跑教练");

        assertEquals("陪跑教练", text(activity.findViewById(R.id.message_fragment_name)));
        View header = view(activity, R.id.ll_item_message_payment_header);
        // Both conditions are polled together because the header and the stored pay type are
        // updated asynchronously and in no fixed order.
        waitUntil("header", () -> header.getVisibility() == View.VISIBLE && "3".equals(stored("1001", "im1004").getPayType()));
        assertEquals("TA应邀了你的需求", text(view(activity, R.id.tv_payment_header_need_invite)));
        // The expected skill title comes from the param's category title, so the check follows
        // whatever the order endpoint returns.
        assertEquals(new Gson().fromJson(param, JsonObject.class).getAsJsonObject("category").get("title").getAsString(),
                text(view(activity, R.id.tv_payment_header_skill_title)));
        // On the need side the collect button stays hidden and the payment-mode row shows in its
        // place.
        assertEquals(View.GONE, view(activity, R.id.tv_payment_header_payment_launch).getVisibility());
        assertEquals(View.VISIBLE, view(activity, R.id.ll_payment_header_mode).getVisibility());
        // The stored param is the very string handed to startChat.
        assertEquals(param, stored("1001", "im1004").getParam());
    }

    @Test
    public void skillSideHeaderFollowsThePayStatusCodes() throws Exception {
        signIn("1001");
        MessageActivity activity = open("im1004", orderParam("s1001", "3002", "2002"), ""); // 1001's skill, paytype 4
        TextView launch = (TextView) view(activity, R.id.tv_payment_header_payment_launch);
        View header = view(activity, R.id.ll_item_message_payment_header);
        View input = view(activity, R.id.messageActivityBottomLayout);
        View finish = view(activity, R.id.messageActivityFinishLayout);
        // Waits on the base class's pending requests, so the pay-status answer for paytype 4 has
        // reached the header before it is read.
        waitForRequests();
        assertEquals(View.VISIBLE, header.getVisibility());
        assertEquals(View.VISIBLE, launch.getVisibility());
        assertEquals("您应邀了TA的需求", text(view(activity, R.id.tv_payment_header_need_invite)));
        assertEquals("发起收款", text(launch));
        // With paytype 4 the collect button shows but cannot be pressed yet.
        assertFalse(launch.isEnabled());

        // The fragment acts only on events whose target is its own class, so an event aimed at
        // MessageActivity leaves the button disabled.
        payStatus(MessageActivity.class, "5"); // not addressed to the chat: ignored
        assertFalse(launch.isEnabled());
        payStatus(ChatMessageFragment.class, "5"); // deposit: collecting is possible
        assertTrue(launch.isEnabled());
        // A click while enabled opens the H5 collect page for this need; pages(activity).get(0) is
        // that page, since nothing else was started after open.
        launch.performClick();
        Intent page = pages(activity).get(0);
        assertTrue(page.getStringExtra("startUrl").endsWith("widget/html/u_pay_set.html"));
        assertEquals("3002", page.getStringExtra("needid"));

        // Code 11 turns the button into the finished label and swaps the input bar for the finish
        // bar.
        payStatus(ChatMessageFragment.class, "11"); // full payment finished
        assertEquals("订单完成", text(launch));
        assertEquals(View.GONE, input.getVisibility());
        assertEquals(View.VISIBLE, finish.getVisibility());
        // Code 12 hides the header entirely while the finish bar stays.
        payStatus(ChatMessageFragment.class, "12");
        assertEquals(View.GONE, header.getVisibility());
        assertEquals(View.VISIBLE, finish.getVisibility());
        // Code 1 resets all three: no header, input bar back, finish bar gone.
        payStatus(ChatMessageFragment.class, "1"); // not invited
        assertEquals(View.GONE, header.getVisibility());
        assertEquals(View.VISIBLE, input.getVisibility());
        assertEquals(View.GONE, finish.getVisibility());
    }

    @Test
    public void typedTextIsSentWithTheOrderParamsAfterATypingNotice() throws Exception {
        signIn("1001");
        MessageActivity activity = open("im1004", orderParam("s1001", "3007", "2008"), "");
        List<String> notices = new ArrayList<>();
        List<IMMessage> received = new ArrayList<>();
        // Observers on im1004's side record what the other party receives; true registers them.
        NIMClient.getService(MsgServiceObserve.class, "im1004").observeCustomNotification(n -> notices.add(n.getContent()), true);
        NIMClient.getService(MsgServiceObserve.class, "im1004").observeReceiveMessage(received::addAll, true);

        EditText input = (EditText) view(activity, R.id.message_input_edit_text);
        input.setText("你好");
        // Only typing, with no send yet, must produce the typing notice {"id":1}.
        waitUntil("typing notice", () -> notices.contains("{\"id\":1}"));
        view(activity, R.id.message_input_send_button).performClick();

        waitUntil("message", () -> received.size() == 1);
        assertEquals("你好", received.get(0).getContent());
        // The sent text carries the order's needid and the sender's accid in its remote extension,
        // taken from the param the chat was opened with.
        assertEquals("3007", received.get(0).getRemoteExtension().get("needid"));
        assertEquals("im1001", received.get(0).getRemoteExtension().get("accid"));
        // After sending, the box is cleared and the sent message is the list's only row.
        assertEquals("", input.getText().toString());
        assertEquals(1, list(activity).getAdapter().getItemCount());
    }

    @Test
    public void messagesAndTypingOfTheOtherSideArrive() throws Exception {
        signIn("1001");
        MessageActivity activity = open("im1004", orderParam("s1001", "3007", "2008"), "");
        TextView title = activity.findViewById(R.id.message_fragment_name);
        // The name argument was "", yet the title shows a nickname, so the title does not come
        // from that argument.
        assertEquals("老周", text(title));

        // A text from im1004 to im1001 must land as the single row of this chat.
        NIMClient.getService(MsgService.class, "im1004").sendMessage(MessageBuilder.createTextMessage("im1001", SessionTypeEnum.P2P, "在吗"), false);
        waitUntil("message shown", () -> list(activity).getAdapter().getItemCount() == 1);

        CustomNotification typing = new CustomNotification();
        typing.setSessionId("im1001");
        typing.setSessionType(SessionTypeEnum.P2P);
        // The same {"id":1} content the screen sends when typing; receiving it switches the title
        // to the typing text.
        typing.setContent("{\"id\":1}");
        NIMClient.getService(MsgService.class, "im1004").sendCustomNotification(typing);
        waitUntil("typing", () -> "对方正在输入...".equals(text(title)));
        // Advancing the looper clock 2 seconds shows the typing title is temporary and reverts to
        // the nickname.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertEquals("老周", text(title));
    }

    @Test
    public void aCardStoresItsOrderParamsAndUpdatesTheHeader() throws Exception {
        signIn("1001");
        String param = orderParam("s1001", "3007", "2008");
        // Opened without an order param, so the header starts hidden.
        MessageActivity activity = open("im1004", null, null); // a chat without order yet
        View header = view(activity, R.id.ll_item_message_payment_header);
        assertEquals(View.GONE, header.getVisibility());

        // The card's extension carries the order param of need 3007 and skill 2008; receiving it
        // must show the header and save that param for the chat.
        sendCard("im1004", "im1001", paymentCard("W1", 3007, 2008, 1001, 1004, 100, 1), new PaymentAttachment(), param);
        waitUntil("header", () -> header.getVisibility() == View.VISIBLE);
        assertEquals("3007", new Gson().fromJson(stored("1001", "im1004").getParam(), JsonObject.class).get("needid").getAsString());
        assertEquals(1, findAll(list(activity), R.id.card_payment_layout).size());
    }

    @Test
    public void aCardOfAnotherChatLeavesTheOpenChatsParams() throws Exception {
        signIn("1001");
        open("im1004", orderParam("s1001", "3007", "2008"), "");
        sendCard("im1002", "im1001", paymentCard("W2", 3001, 2001, 1002, 1001, 100, 1), new PaymentAttachment(), orderParam("s1001", "3001", "2001"));
        waitForRequests();
        assertEquals("3007", new Gson().fromJson(stored("1001", "im1004").getParam(), JsonObject.class).get("needid").getAsString());
    }

    @Test
    public void skillSideAcceptsAnInvitation() throws Exception {
        signIn("1001");
        String param = orderParam("s1001", "3001", "2001"); // 1002 needs, 1001's skill, not invited yet
        MessageActivity activity = open("im1002", null, null);
        // An invite card (msgtype 101) whose extension is the order param; the title and info list
        // fill the card's rows.
        sendCard("im1002", "im1001", "{\"needuserid\":1002,\"skilluserid\":1001,\"msgtype\":101,\"title\":\"阿杰邀请了您\","
                + "\"info\":[\"钢琴陪练\",\"周六 14:00\",\"50元/小时\",\"20元\"]}", new ReceiveInviteAttachment(), param);
        waitUntil("invite card", () -> findAll(list(activity), R.id.tv_receive_invite_button).size() == 1);
        TextView button = (TextView) findAll(list(activity), R.id.tv_receive_invite_button).get(0);
        assertEquals("接受邀请", text(button));

        // Accepting changes the card's button text, enables the header's collect button, and moves
        // the order to paytype 3 on the server.
        button.performClick();
        TextView launch = (TextView) view(activity, R.id.tv_payment_header_payment_launch);
        waitUntil("accepted", () -> "已接受邀请".equals(text(button)) && launch.isEnabled() && launch.getVisibility() == View.VISIBLE);
        // Reads the server's skill-side pay type to confirm that the acceptance reached the
        // backend.
        assertEquals("3", payType("/friends/order/getWantSkillOrderPayStatus.do", "s1001", "3001", "2001"));
    }

    @Test
    public void needSidePaysOnlyTheCardItTapped() throws Exception {
        signIn("1004"); // need 3002 with 1001's skill 2002 asks for W3002200201
        MessageActivity activity = open("im1001", null, null);
        // Two cards for the same need and skill, differing only in order number; W404 is not an
        // order the server knows, and the second is.
        sendCard("im1001", "im1004", paymentCard("W404", 3002, 2002, 1004, 1001, 100, 1), new PaymentAttachment(), null);
        sendCard("im1001", "im1004", paymentCard("W3002200201", 3002, 2002, 1004, 1001, 100, 1), new PaymentAttachment(), null);
        waitUntil("cards", () -> findAll(list(activity), R.id.tv_card_payment_button).size() == 2);
        List<View> pay = findAll(list(activity), R.id.tv_card_payment_button);
        assertEquals("付款", text(pay.get(0)));

        // The tap on the unknown order's card fails the server check and must open no page; the
        // single page below proves that.
        pay.get(0).performClick(); // an unknown order: the check fails
        waitForRequests();
        pay.get(1).performClick();
        waitForRequests();
        List<Intent> pages = pages(activity);
        assertEquals(1, pages.size());
        assertTrue(pages.get(0).getStringExtra("startUrl").endsWith("widget/html/u_pay_set_pay.html"));
        // The payment page gets the order number of the card that was tapped, not of the other
        // card.
        assertEquals("W3002200201", pages.get(0).getStringExtra("orderno"));
    }

    @Test
    public void skillSideAgreesToARefund() throws Exception {
        signIn("1001"); // 1007's need 3005 paid 1001's skill 2001 in full
        MessageActivity activity = open("im1007", null, null);
        // A refund card (msgtype 105, paystatus 2) for an order already paid in full.
        sendCard("im1007", "im1001", paymentCard("T1", 3005, 2001, 1007, 1001, 105, 2), new PaymentAttachment(), null);
        waitUntil("refund card", () -> findAll(list(activity), R.id.tv_card_payment_button).size() == 1);
        TextView agree = (TextView) findAll(list(activity), R.id.tv_card_payment_button).get(0);
        assertEquals("同意退款", text(agree));

        agree.performClick();
        // The confirm dialog opened by the click is the latest dialog; its second item is the
        // confirm choice.
        ListDialog dialog = (ListDialog) ShadowDialog.getLatestDialog();
        ((LinearLayout) dialog.findViewById(R.id.dialog_my_alert_item_layout)).getChildAt(1).performClick(); // 确定
        // Polls the server until the order's pay type becomes 13 after the refund is agreed.
        waitUntil("refunded", () -> "13".equals(payType("/friends/order/getWantSkillOrderPayStatus.do", "s1001", "3005", "2001")));
    }

    @Test
    public void aRevokedPaymentRequestIsCancelled() throws Exception {
        signIn("1003"); // need 3004 with 1006's skill 2013: W3004201302 not paid yet, paytype 6
        MessageActivity activity = open("im1006", null, null);
        // The payment request is kept so it can be revoked as the same message object.
        IMMessage card = sendCard("im1006", "im1003", paymentCard("W3004201302", 3004, 2013, 1003, 1006, 100, 1), new PaymentAttachment(), null);
        waitUntil("card", () -> findAll(list(activity), R.id.card_payment_layout).size() == 1);

        // Revoking from the sender's side must remove the row and cancel the request on the
        // server, where the need-side pay type becomes 5.
        NIMClient.getService(MsgService.class, "im1006").revokeMessage(card);
        waitUntil("card gone", () -> list(activity).getAdapter().getItemCount() == 0);
        waitUntil("cancelled", () -> "5".equals(payType("/friends/order/getWantNeedOrderPayStatus.do", "s1003", "3004", "2013")));
    }

    @Test
    public void theAssistantGreetsOncePerDay() throws Exception {
        signIn("1001");
        open(ASSISTANT, null, null);
        // The greeting is done once the per-user date key is written; the test uses it as a signal
        // instead of a message.
        waitUntil("greeting", () -> PreferenceUtil.getLong(RuntimeEnvironment.getApplication(), "1001cacheDate", 0L) > 0);
        // A second open on the same day must not greet again; the server count below proves it.
        open(ASSISTANT, null, null);
        waitForRequests();
        // The server counted one greeting from the two chats; this request is the second.
        assertEquals("2", post("/friends/reply/replySendMsg.do", "s1001").getAsJsonObject("data").get("greetings").getAsString());
    }

    @Test
    public void assistantCardsAskQuestionsAndShowFinishedOrders() throws Exception {
        signIn("1001");
        MessageActivity activity = open(ASSISTANT, null, null);
        List<IMMessage> received = new ArrayList<>();
        // Records what the assistant account receives, so a tapped question can be seen as a sent
        // message.
        NIMClient.getService(MsgServiceObserve.class, ASSISTANT).observeReceiveMessage(received::addAll, true);
        String reply = "{\"str\":\"您好，请选择问题\",\"titlelist\":[{\"id\":\"1\",\"title\":\"如何下单\"}]}";
        sendCard(ASSISTANT, "im1001", reply, new AutoReplyAttachment(reply), null);
        // The order-finish card carries no content and is drawn from its attachment alone.
        sendCard(ASSISTANT, "im1001", null, new OrderFinishAttachment(), null);
        waitUntil("cards", () -> findAll(list(activity), R.id.nim_message_item_auto_reply_item_question).size() == 1);
        assertEquals("您好，请选择问题", text(findAll(list(activity), R.id.message_item_auto_reply_explain).get(0)));

        // Tapping a question sends its title as a plain text message to the assistant.
        findAll(list(activity), R.id.nim_message_item_auto_reply_item_question).get(0).performClick();
        waitUntil("question sent", () -> received.size() == 1);
        assertEquals("如何下单", received.get(0).getContent());
        String finished = activity.getString(R.string.nim_message_item_order_finish);
        // The notice has no view id, so every id-less view of the laid-out list is scanned for a
        // TextView with the finished-order string.
        assertTrue("order-finished notice", findAll(list(activity), View.NO_ID).stream()
                .anyMatch(v -> v instanceof TextView && finished.equals(text(v))));
    }
}
