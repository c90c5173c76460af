/*
 * Runs one chat session screen that also tracks a need/skill order between the two parties. On
 * activity creation it reads the session arguments, builds the message list and input panels,
 * registers SDK observers for incoming messages and read receipts, and loads the order parameters
 * stored for the pair (current user, peer account) in the local chat-param table. Incoming custom
 * messages overwrite those parameters. The parameters set the need or skill role, fill a payment
 * header, and go onto outgoing messages as a remote extension when a row exists. Event-bus events
 * open web pages or call the order presenter, and a pay-type result redraws the header through
 * updateOrderStatus. Every order call casts the presenter field to SkillOrderPresenter, which
 * createOrderPresenter puts there.
 */
package cn.norrador.app.chat.fragment;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.norrador.app.MainApp;
import cn.norrador.app.chat.MessageActivity;
import cn.norrador.app.chat.module.input.MessageInputPanel;
import cn.norrador.app.chat.media.action.FileAction;
import cn.norrador.app.chat.media.action.PhotoAction;
import cn.norrador.app.chat.media.action.VideoAction;
import cn.norrador.app.chat.order.SkillOrderPresenter;
import cn.norrador.app.consultation.ConsultationActivity;
import cn.norrador.app.dao.ChatParamInfoDao;
import cn.norrador.app.dao.ChatParamInfoService;
import cn.norrador.app.dto.WantSkillOrderPayStatusDto;
import cn.norrador.app.entity.ChatParamInfo;
import cn.norrador.app.mvp.presenter.BasePresenter;
import cn.norrador.app.mvp.view.impl.base.BaseFragment;
import cn.norrador.app.publish.PublishInfoActivity;
import cn.norrador.app.superWebView.SuperWebViewActivity;
import cn.norrador.app.usercenter.UserCenterActivity;
import cn.norrador.app.util.ActivityStack;
import cn.norrador.app.util.GlideConfiguration;
import cn.norrador.app.util.ImageLoader;
import cn.norrador.app.util.PreferenceUtil;
import cn.norrador.app.util.UserSession;
import cn.norrador.app.view.ListDialog;
import cn.norrador.app.view.MyRefreshViewHeader;
import cn.norrador.app.view.StatusLineView;
import cn.norrador.app.xintian.R;

import com.alibaba.fastjson.JSON;
import com.andview.refreshview.XRefreshView;
import com.netease.nim.uikit.MessageCheckUtil;
import com.netease.nim.uikit.ait.AitManager;
import com.netease.nim.uikit.cache.RobotInfoCache;
import com.netease.nim.uikit.core.NimUIKitImpl;
import com.netease.nim.uikit.event.Event;
import com.netease.nim.uikit.event.EventBusUtil;
import com.netease.nim.uikit.plugin.CustomPushContentProvider;
import com.netease.nim.uikit.session.SessionCustomization;
import com.netease.nim.uikit.session.actions.BaseAction;
import com.netease.nim.uikit.session.extension.AutoReplyAttachment;
import com.netease.nim.uikit.session.extension.PaymentAttachment;
import com.netease.nim.uikit.session.module.Container;
import com.netease.nim.uikit.session.module.ModuleProxy;
import com.netease.nim.uikit.session.module.list.MessageListPanelEx;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MemberPushOption;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;
import com.netease.nimlib.sdk.robot.model.NimRobotInfo;
import com.netease.nimlib.sdk.robot.model.RobotAttachment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Passes itself as the ModuleProxy into each Container built in setupSession, so the list and
 * input panels call back into sendMessage, shouldCollapseInputPanel, isLongClickEnabled and
 * onItemFooterClick.
 */
public class ChatMessageFragment extends BaseFragment implements ModuleProxy {

    // p2p对方Account或者群id
    protected String account;

    // 会话类型
    protected SessionTypeEnum sessionType;

    // modules
    protected MessageInputPanel inputPanel;
    /**
     * Built on the first setupSession call and reloaded on later calls. onPause, onResume,
     * onDestroy, the observers and sendMessage call it directly, so setupSession must have run
     * before any of them.
     */
    protected MessageListPanelEx messageListPanel;
    /**
     * Rebuilt on every setupSession call. It is reset after each sent message and on destroy. It
     * is null until setupSession runs, and the send helpers then skip their @-mention handling.
     */
    protected AitManager aitManager;

    /**
     * Inflated in onCreateView. initViews and both panels look up their widgets under this root.
     */
    private View chatRootView;

    /**
     * Set only by createSessionActions, which runs only when the input panel is first built. Until
     * then getCameraAction returns null.
     */
    private VideoAction cameraAction;

    /**
     * Pull-down on this view is a one-shot switch into the list panel's other message mode; see
     * setRefreshListener.
     */
    private XRefreshView refreshView;

    /**
     * Read from the "customization" argument. It may be null, and the chat background is then left
     * unchanged.
     */
    private SessionCustomization customization;

    /**
     * Cached chat-param row for (current user, account), or null when none is stored.
     * queryChatParamInfo, loadOrderParams and saveCustomMessageParams replace it. onOrderPayStatus
     * writes the pay type into it. sendMessage does not use this field and re-reads the row from
     * the database on each send.
     */
    private ChatParamInfo chatParamInfo;


    /**
     * 聊天界面顶部需求技能对象视图部分
     */
    private LinearLayout paymentHeaderLayout;
    /**
     * The normal input area. Pay types "8", "11", "12" and "13" hide it, and the other non-empty
     * types show it again.
     */
    private LinearLayout bottomLayout;
    /**
     * Shown instead of bottomLayout once the order reaches a finished or closed pay type. Its
     * goPublishText link is wired in applyChatParam.
     */
    private LinearLayout finishLayout;
    private TextView goPublishText;
    /**
     * Redrawn by updateOrderStatus: party first, then status, then refresh().
     */
    private StatusLineView statusLineView;
    /**
     * The voice/video buttons area. Only the need side shows it (applyChatParam), and pay types
     * "8" and "11" hide it.
     */
    private LinearLayout modeLayout;
    private ImageView skillImageView;
    private ImageView phoneModeView;
    private ImageView videoModeView;
    private TextView skillTitleText;
    private TextView needInviteText;
    /**
     * Only the skill side can use it to open the collection page, and it acts only while enabled.
     * updateOrderStatus toggles enabled per pay type, and the click listener checks isEnabled
     * again.
     */
    private TextView launchPaymentText;

    // 用来区分该消息是否为技能方发出/获取详情时的角色判断
    private StatusLineView.OrderParty orderRole = StatusLineView.OrderParty.NEED;

    /**
     * The four ids are parsed from the stored param JSON or from a message's remote extension, and
     * onOrderPayStatus overwrites needId and skillId. The click lambdas read these fields when
     * tapped, so they use the latest values rather than those present when the listener was set.
     */
    private String skillId;
    private String needId;
    private String needUserId;
    private String skillUserId;

    // 模式 默认为0 语音为1 视频为2
    private int mode = 0;

    private StatusLineView.OrderParty defaultOrderRole = StatusLineView.OrderParty.SKILL;


    /**
     * Returns true so the base fragment delivers event-bus events to onEvent.
     */
    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    /**
     * Delegates to createOrderPresenter, which also stores the instance in presenter; the
     * SkillOrderPresenter casts throughout the class depend on this.
     */
    @Override
    public BasePresenter createPresenter() {
        return createOrderPresenter();
    }

    /**
     * Runs after the view is created, so chatRootView exists when setupSession builds the panels
     * on it.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setupSession reads the arguments and uses chatRootView and the presenter, so both must
        // exist by now.
        setupSession();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initViews looks up every widget on chatRootView, so it depends on this inflation having
        // happened.
        chatRootView = inflater.inflate(R.layout.fragment_chat_message, container, false);
        return chatRootView;
    }

    /**
     * Returns 0 because the layout is inflated directly in onCreateView.
     */
    @Override
    public int getLayoutId() {
        return 0;
    }

    /**
     * Caches the header, status line, bottom and finish widgets from chatRootView.
     * updateOrderStatus and applyChatParam use these fields without looking them up again.
     */
    @Override
    public void initViews() {
        refreshView = (XRefreshView) chatRootView.findViewById(R.id.x_refresh_view);
        skillImageView =  chatRootView.findViewById(R.id.iv_payment_header_skill_image);
        phoneModeView =  chatRootView.findViewById(R.id.iv_payment_header_mode_phone);
        videoModeView =  chatRootView.findViewById(R.id.iv_payment_header_mode_video);
        modeLayout =  chatRootView.findViewById(R.id.ll_payment_header_mode);
        skillTitleText =  chatRootView.findViewById(R.id.tv_payment_header_skill_title);
        needInviteText =  chatRootView.findViewById(R.id.tv_payment_header_need_invite);
        launchPaymentText =  chatRootView.findViewById(R.id.tv_payment_header_payment_launch);
        statusLineView =  chatRootView.findViewById(R.id.sl_payment_header_order_status);
        paymentHeaderLayout =  chatRootView.findViewById(R.id.ll_item_message_payment_header);
        bottomLayout =  chatRootView.findViewById(R.id.messageActivityBottomLayout);
        finishLayout =  chatRootView.findViewById(R.id.messageActivityFinishLayout);
        goPublishText =  chatRootView.findViewById(R.id.messageActivityGoPublishText);
    }

    /**
     * Only configures the pull-to-refresh view; the session itself is built later in
     * onActivityCreated via setupSession.
     */
    @Override
    public void initData() {
        setupRefreshView();
    }


    @Override
    protected void onEvent(Event event) {

        // Dispatches on the exact event name, and names not listed are ignored. The inline cases
        // cast event data directly with no catch. The helper methods wrap their work in try/catch
        // and print any exception.
        switch (event.getName()) {

            // Data must be a HashMap of string parameters, passed unchanged to the need
            // payment-result page.
            case "NEED_PAYMENT_SUCCESS_OBSERVANLE" :
                SuperWebViewActivity.openPageWithParams(getActivity(), "widget/html/u_pay_set_need_view.html", (HashMap<String, String>) event.getData());
                break;

            case "SKILL_GATHERING_SUCCESS_OBSERVANLE" :
                SuperWebViewActivity.openPageWithParams(getActivity(), "widget/html/u_pay_set_skill_view.html", (HashMap<String, String>) event.getData());
                break;

            // Asks the presenter for the order behind the payment card's wantorderno.
            case "CHECK_NEED_PAYMENT_SUCCESS" :
                onNeedPaymentSuccess(event);
                break;

            // Re-reads the chat-param row and reapplies it to the header, for example after an
            // invite changes the stored parameters.
            case "REQUEST_RECRIVE_INVITE" :
                queryChatParamInfo();
                break;

            // Data must be a Map holding "needid" and "skillid". String.valueOf turns a missing
            // key into the text "null", which is then sent as is.
            case "RECRIVE_INVITE" :
                Map inviteIds = (Map)event.getData();
                ((SkillOrderPresenter)presenter).sendNeedRequest(String.valueOf(inviteIds.get("needid")), String.valueOf(inviteIds.get("skillid")));
                break;

            // Handled only when the event's target class matches this fragment's runtime class;
            // see onOrderPayStatus.
            case "GET_WANT_SKILL_ORDER_PAY_STATUS" :
                onOrderPayStatus(event);
                break;

            // Data must be the order number as a String; it is passed to the payment page as
            // "orderno".
            case "PAYMENT_SPONSOR" :
                SuperWebViewActivity.openPageWithParams(getActivity(), "widget/html/u_pay_set_pay.html", new HashMap<String, String>() {
                    {
                        put("orderno", (String) event.getData());
                    }
                });
                break;

            case "REFUND_SPONSOR" :
                onRefundSponsor(event);
                break;

            case "REFUND_AGREE" :
                onRefundAgree(event);
                break;

            case "REFUND_REJECT" :
                onRefundReject(event);
                break;

            // Cancels the pay request named in the message content; see onOrderMessage.
            case "REVOKE_MASSAGE":
                onOrderMessage(event);
                break;

            // Sends the event's text into this session as a normal text message. Empty text is
            // dropped by sendTextMessage.
            case "AUTO_REPLY" :
                onAutoReply(event);
                break;

            // Opens a local page named by the event's webname only when a param object is present
            // and the resolved page path stays inside widget/html.
            case "AUTO_REPLY_WITH_WEBNAME":
                onAutoReplyWithWebName(event);
                break;
        }
    }

    /**
     * Updates the cached row field and redraws the header from it. Unlike loadOrderParams, it does
     * not set orderRole or render the stored pay type.
     */
    private void queryChatParamInfo() {
        String userId = MainApp.getInstance().getUserid();
        chatParamInfo = ChatParamInfoService.getInstance().findUnique(ChatParamInfoDao.Properties.userId.eq(userId), ChatParamInfoDao.Properties.accId.eq(account));
        applyChatParam(userId, chatParamInfo);
    }

    private void onAutoReply(Event<String> event) {
        sendTextMessage(event.getData());
    }

    private void onAutoReplyWithWebName(Event<AutoReplyAttachment.QuestionList> event) {
        AutoReplyAttachment.QuestionList data = event.getData();
        // trim removes surrounding spaces so " faq " and "faq" load the same page. A null webname
        // would throw here, and onEvent does not catch it.
        String webName = data.getWebname().trim();
        AutoReplyAttachment.Param param = data.getParam();
        // Both conditions must hold: a null param opens nothing, and a name that resolves outside
        // widget/html opens nothing.
        if (param != null && isInsideFolder("widget/html", webName + ".html")) {
            SuperWebViewActivity.openPageWithParams(getActivity(), "widget/html/" + webName + ".html", new HashMap<String, String>() {
                {
                    put("pid", param.getPid());
                    put("tit", param.getTit());
                }
            });
        }
    }

    /**
     * Resolves both paths canonically, which removes "." and ".." segments, and checks that the
     * target starts with the base plus a separator. For example, "x/../y.html" resolves to
     * base/y.html and passes, while "../../y.html" resolves above the base and fails.
     */
    private static boolean isInsideFolder(String base, String relative) {
        try {
            // The trailing separator stops a sibling folder such as widget/html2 from matching the
            // base prefix widget/html.
            String basePath = new File(base).getCanonicalPath() + File.separator;
            String targetPath = new File(base, relative).getCanonicalPath();
            return targetPath.startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Reads "needid" and "skillid" from the event JSON. A missing key makes getString throw, the
     * exception is printed, and no page opens.
     */
    private void onRefundSponsor(Event<JSONObject> event) {
        try {
            JSONObject json = event.getData();
            SuperWebViewActivity.openPageWithParams(getActivity(), "widget/html/u_pay_set_refund.html", new HashMap<String, String>() {
                {
                    put("needid", json.getString("needid"));
                    put("skillid", json.getString("skillid"));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same parameter handling as onRefundSponsor, but opens the refund-rejection page.
     */
    private void onRefundReject(Event<JSONObject> event) {
        try {
            JSONObject json = event.getData();
            SuperWebViewActivity.openPageWithParams(getActivity(), "widget/html/u_refund_back.html", new HashMap<String, String>() {
                {
                    put("needid", json.getString("needid"));
                    put("skillid", json.getString("skillid"));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for confirmation before agreeing to a refund. The dialog attaches to the
     * MessageActivity found on the activity stack, and if none is found nothing is shown.
     */
    private void onRefundAgree(Event<JSONObject> event) {
        try {
            MessageActivity activity = ActivityStack.getActivity(MessageActivity.class);
            if (activity != null) {
                // The option texts double as the switch keys in the listener below, so changing a
                // label here also requires changing its case.
                ListDialog dialog = new ListDialog(activity, Arrays.asList("取消", "确定"));
                dialog.setTitleVisible(false);
                dialog.setMessage("同意退款后资金将返还对方账户");
                dialog.setColors(Arrays.asList(R.color.black, R.color.black));
                // The JSON is read only when "确定" is tapped. A missing key is caught inside the
                // listener, so the dialog then stays open.
                dialog.setListener((text, i) -> {
                    try {
                        switch (text) {
                            case "取消": {
                                dialog.cancel();
                                break;
                            }
                            case "确定": {
                                JSONObject data = event.getData();
                                String needId = data.getString("needid");
                                String skillId = data.getString("skillid");
                                ((SkillOrderPresenter) presenter).refundNeed(this, needId, skillId);
                                dialog.cancel();
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });

                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignores null or empty text. Otherwise it builds a text message for the current session and
     * sends it through sendMessage, so it gets the same extension and push handling as typed
     * messages.
     */
    private void sendTextMessage(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        sendMessage(MessageBuilder.createTextMessage(account, sessionType, text));
    }

    /**
     * The event data must be a PaymentCardBean. A wrong type or a failing call is caught and
     * printed.
     */
    private void onNeedPaymentSuccess(Event<PaymentAttachment.PaymentCardBean> event) {
        try {
            PaymentAttachment.PaymentCardBean data = event.getData();
            ((SkillOrderPresenter) presenter).getWantOrder(data.getWantorderno());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies a pay-status result. It updates needId and skillId, redraws the header, rebroadcasts
     * the pay type as GET_ORDER_INFO and stores it in the cached row. A null payload does nothing.
     */
    private void onOrderPayStatus(Event<WantSkillOrderPayStatusDto> event) {
        try {
            // Exact class comparison: an event addressed to any other class, including a
            // superclass, is ignored here.
            if (getClass() == event.getTo()) {
                WantSkillOrderPayStatusDto data = event.getData();
                if (data != null) {
                    this.needId = data.getNeedid();
                    this.skillId = data.getSkillid();
                    String payType = data.getPaytype();
                    // The header is redrawn before the row is updated, so the screen reflects the
                    // result even when no row is cached.
                    updateOrderStatus(payType);
                    EventBusUtil.sendEvent(new Event<>("GET_ORDER_INFO", payType));
                    // Without a cached row the pay type is not persisted, and the next
                    // loadOrderParams renders whatever type the database still holds.
                    if (chatParamInfo != null) {
                        chatParamInfo.setPayType(payType);
                        ChatParamInfoService.getInstance().update(chatParamInfo);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Parses the message content as JSON and asks the presenter to cancel the pay request for its
     * "wantorderno". A parse failure is caught and printed.
     */
    private void onOrderMessage(Event<IMMessage> event) {
        try {
            IMMessage data = event.getData();
            if (data != null) {
                String content = data.getContent();
                com.alibaba.fastjson.JSONObject json = JSON.parseObject(content);
                String orderno = json.getString("wantorderno");
                ((SkillOrderPresenter) presenter).cancelWantOrderPay(this, orderno);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Maps a pay-type code to the visibility of the header, collect button, input area and finish
     * area. Each case sets every view it controls, so the result does not depend on the previous
     * state, except for modeLayout, which only "8" and "11" change.
     */
    private void updateOrderStatus(String payType) {
        // The party must be set before the status, because refresh() at the end draws with both.
        statusLineView.setOrderPeople(orderRole);
        // A null or empty pay type only hides the header and collect button and leaves
        // bottomLayout and finishLayout as they were.
        if (!TextUtils.isEmpty(payType)) {
            switch (payType) {
                case "1":
                    paymentHeaderLayout.setVisibility(View.GONE);
                    statusLineView.setOrderStatus(StatusLineView.OrderStatus.NOT_INVITED);
                    launchPaymentText.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    finishLayout.setVisibility(View.GONE);
                    break;

                // For "3" the skill side gets an enabled collect button, and the need side gets no
                // button.
                case "3":
                    paymentHeaderLayout.setVisibility(View.VISIBLE);
                    statusLineView.setOrderStatus(StatusLineView.OrderStatus.INVITED);
                    // 判断是否为技能方
                    if (orderRole == StatusLineView.OrderParty.SKILL) {
                        launchPaymentText.setVisibility(View.VISIBLE);
                        launchPaymentText.setEnabled(true);
                        launchPaymentText.setText("发起收款");
                    } else {
                        launchPaymentText.setVisibility(View.GONE);
                    }
                    bottomLayout.setVisibility(View.VISIBLE);
                    finishLayout.setVisibility(View.GONE);
                    break;

                // For "4" and "9" the header matches "3", but the skill side's button is shown
                // disabled.
                case "4":
                case "9":
                    paymentHeaderLayout.setVisibility(View.VISIBLE);
                    statusLineView.setOrderStatus(StatusLineView.OrderStatus.INVITED);
                    if (orderRole == StatusLineView.OrderParty.SKILL) {
                        launchPaymentText.setVisibility(View.VISIBLE);
                        launchPaymentText.setEnabled(false); // 用来控制点击状态
                        launchPaymentText.setText("发起收款");
                    } else {
                        launchPaymentText.setVisibility(View.GONE);
                    }
                    bottomLayout.setVisibility(View.VISIBLE);
                    finishLayout.setVisibility(View.GONE);
                    break;

                case "5":
                    paymentHeaderLayout.setVisibility(View.VISIBLE);
                    statusLineView.setOrderStatus(StatusLineView.OrderStatus.DEPOSIT_PAYMENT);
                    if (orderRole == StatusLineView.OrderParty.SKILL) {
                        launchPaymentText.setVisibility(View.VISIBLE);
                        launchPaymentText.setEnabled(true); // 用来控制点击状态
                        launchPaymentText.setText("发起收款");
                    } else {
                        launchPaymentText.setVisibility(View.GONE);
                    }
                    bottomLayout.setVisibility(View.VISIBLE);
                    finishLayout.setVisibility(View.GONE);
                    break;

                case "6":
                    paymentHeaderLayout.setVisibility(View.VISIBLE);
                    statusLineView.setOrderStatus(StatusLineView.OrderStatus.DEPOSIT_PAYMENT);
                    if (orderRole == StatusLineView.OrderParty.SKILL) {
                        launchPaymentText.setVisibility(View.VISIBLE);
                        launchPaymentText.setEnabled(false); // 用来控制点击状态
                        launchPaymentText.setText("发起收款");
                    } else {
                        launchPaymentText.setVisibility(View.GONE);
                    }
                    bottomLayout.setVisibility(View.VISIBLE);
                    finishLayout.setVisibility(View.GONE);
                    break;

                case "7":
                    paymentHeaderLayout.setVisibility(View.VISIBLE);
                    statusLineView.setOrderStatus(StatusLineView.OrderStatus.TAIL_PAYMENT);
                    launchPaymentText.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    finishLayout.setVisibility(View.GONE);
                    break;

                // For "8" both roles see a disabled "订单完成" button, and the input area is swapped
                // for the finish area. "11" does the same with a different status.
                case "8":
                    paymentHeaderLayout.setVisibility(View.VISIBLE);
                    statusLineView.setOrderStatus(StatusLineView.OrderStatus.DEPOSIT_FINISH);
                    launchPaymentText.setVisibility(View.VISIBLE);
                    launchPaymentText.setText("订单完成");
                    launchPaymentText.setEnabled(false); // 用来控制点击状态
                    // modeLayout is hidden here and no case shows it again; only applyChatParam
                    // makes it visible for the need side.
                    modeLayout.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);
                    finishLayout.setVisibility(View.VISIBLE);
                    break;

                case "10":
                    paymentHeaderLayout.setVisibility(View.VISIBLE);
                    statusLineView.setOrderStatus(StatusLineView.OrderStatus.FULL_PAYMENT);
                    launchPaymentText.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    finishLayout.setVisibility(View.GONE);
                    break;

                case "11":
                    paymentHeaderLayout.setVisibility(View.VISIBLE);
                    statusLineView.setOrderStatus(StatusLineView.OrderStatus.FULL_FINISH);
                    launchPaymentText.setVisibility(View.VISIBLE);
                    launchPaymentText.setText("订单完成");
                    launchPaymentText.setEnabled(false); // 用来控制点击状态
                    modeLayout.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);
                    finishLayout.setVisibility(View.VISIBLE);
                    break;

                // For "12" and "13" the header is hidden like an uninvited order, but the finish
                // area still replaces the input area.
                case "12":
                case "13":
                    paymentHeaderLayout.setVisibility(View.GONE);
                    statusLineView.setOrderStatus(StatusLineView.OrderStatus.NOT_INVITED);
                    launchPaymentText.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);
                    finishLayout.setVisibility(View.VISIBLE);
                    break;

                // Any unknown code is drawn like "1": no header and normal input.
                default:
                    paymentHeaderLayout.setVisibility(View.GONE);
                    statusLineView.setOrderStatus(StatusLineView.OrderStatus.NOT_INVITED);
                    launchPaymentText.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    finishLayout.setVisibility(View.GONE);
                    break;
            }
        } else {
            paymentHeaderLayout.setVisibility(View.GONE);
            statusLineView.setOrderStatus(StatusLineView.OrderStatus.NOT_INVITED);
            launchPaymentText.setVisibility(View.GONE);
        }
        // Redraws after both the party and the status have been set.
        statusLineView.refresh();
    }

    /**
     * Enables pull-down only. Pull-up loading stays off, and a custom header view is used.
     */
    private void setupRefreshView() {
        refreshView.setPullRefreshEnable(true);
        refreshView.setPullLoadEnable(false);
        refreshView.setCustomHeaderView(new MyRefreshViewHeader(getActivity()));
        setRefreshListener();
    }

    private void setRefreshListener() {
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // Stops the spinner at once and turns pull-down off, so the gesture switches the
                // list panel's message mode once and cannot fire again.
                if (isPullDown) {
                    refreshView.stopRefresh();
                    refreshView.setPullRefreshEnable(false);
                    messageListPanel.changeMessageMode();
                }
            }
        });
    }

    /**
     * ***************************************** 生命周期 *******************************************
     */

    @Override
    public void onPause() {
        super.onPause();

        // 会话窗口消失时执行：关闭监听
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);

        // Both panels are paused after the SDK stops treating this session as the active chat.
        inputPanel.onPause();
        messageListPanel.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list panel resumes before this session becomes the SDK's chatting account; onPause
        // undoes this.
        messageListPanel.onResume();

        // 会话窗口可见时执行：设置当前聊天对象
        NIMClient.getService(MsgService.class).setChattingAccount(account, sessionType);
        // Volume keys then adjust the call stream while this chat is showing.
        getActivity().setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        messageListPanel.onDestroy();

        // Unregisters the same observer instances that setupSession registered.
        observeMessages(false);
        if (inputPanel != null) {
            inputPanel.onDestroy();
        }
        if (aitManager != null) {
            aitManager.reset();
        }
    }

    /**
     * Stores the new presenter in the inherited presenter field and returns it, so createPresenter
     * and the casts elsewhere see the same object.
     */
    public SkillOrderPresenter createOrderPresenter() {
        presenter = new SkillOrderPresenter(getContext());
        return (SkillOrderPresenter) presenter;
    }

    /**
     * *********************** 消息接收 **********************
     */

    /**
     * 远程消息接收观察者
     */
    Observer<List<IMMessage>> incomingMessageObserver = new Observer<List<IMMessage>>() {
        // The SDK delivers received messages here once setupSession has registered this observer.
        @Override
        public void onEvent(List<IMMessage> messages) {
            if (messages == null || messages.isEmpty()) {
                return;
            }
            // The whole batch goes to the list panel. The parameter saving below filters by this
            // session itself.
            messageListPanel.onIncomingMessage(messages);
            sendReadReceipt();
            // 缓存通讯参数信息至数据库
            saveCustomMessageParams(messages);
        }
    };

    /**
     * The open input area or emoji panel closes first, then the list panel handles back. Only when
     * neither consumes it may the activity handle back.
     */
    public boolean onBackPressed() {
        if (inputPanel.collapseInput(true)) {
            return true;
        }
        if (messageListPanel.onBackPressed()) {
            return true;
        }
        return false;
    }

    /**
     * Needs the arguments "account", "type", "anchor" and "customization". Panels already built
     * are reloaded with a new Container instead of being recreated.
     */
    private void setupSession() {
        account = getArguments().getString("account");
        sessionType = (SessionTypeEnum) getArguments().getSerializable("type");
        // Optional message to anchor the list at; it may be null.
        IMMessage anchor = (IMMessage) getArguments().getSerializable("anchor");

        // 构造聊天区域
        customization = (SessionCustomization) getArguments().getSerializable("customization");
        Container container = new Container(getActivity(), account, sessionType, this);
        if (messageListPanel == null) {
            messageListPanel = new MessageListPanelEx(container, chatRootView, anchor, false, false);
        } else {
            messageListPanel.reload(container, anchor);
        }

        // 构造输入区域
        if (inputPanel == null) {
            inputPanel = new MessageInputPanel(container, chatRootView, createSessionActions());
            inputPanel.setCustomization(customization);
        } else {
            inputPanel.reload(container, customization);
        }

        // 初始化消息提醒
        aitManager = new AitManager(getContext(), sessionType == SessionTypeEnum.Team ? account : null, true);
        // The input panel and the ait manager are linked both ways: the panel holds the manager,
        // and the manager listens to the panel's text changes.
        inputPanel.setAitManager(aitManager);
        aitManager.setTextChangeListener(inputPanel);

        // A peer account found in the robot cache makes this a robot session, and wrapRobotMessage
        // then wraps outgoing text.
        inputPanel.setRobotSession(RobotInfoCache.getInstance().getRobotByAccount(account) != null);

        // 注册监听
        observeMessages(true);

        // 定制化UI
        if (customization != null) {
            messageListPanel.setChattingBackground(customization.backgroundUri, customization.backgroundColor);
        }

        // 加载通讯参数
        loadOrderParams();

        // For this one account, a friend-reply request goes out when more than 86400000 ms (24 h)
        // have passed since the "<userId>cacheDate" preference. With no stored value the default 0
        // always qualifies. This method only reads that key.
        if ("5a6004fde4b0d3cae938dcad".equals(account)) {
            String userId = MainApp.getInstance().getUserid();
            long lastCacheDate = PreferenceUtil.getLong(getContext(), userId + "cacheDate" , 0L);
            if (System.currentTimeMillis() - lastCacheDate > 86400000L) {
                ((SkillOrderPresenter) presenter).sendFriendReply(userId);
            }
        } else {
            // For every other account, a local night-time tip is considered when more than
            // 57600000 ms (16 h) have passed since the last tip for this account.
            long lastCacheDate = PreferenceUtil.getLong(getContext(), account + "cacheTipDate" , 0L);
            if (System.currentTimeMillis() - lastCacheDate > 57600000L) {
                Calendar calendar  = Calendar .getInstance();
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int min = calendar.get(Calendar.MINUTE);
                // The window is 22:30 through 05:59 local time. For example, 22:29 is outside,
                // 22:30 is inside, 03:00 is inside (hour <= 5) and 06:00 is outside.
                if (((hour == 22 && min >= 30) || hour >= 23 || hour <= 5)) {
                    IMMessage tip = MessageBuilder.createTipMessage(account, SessionTypeEnum.P2P);
                    tip.setContent("温馨提示：亲爱的需求者/技能者现已是深夜时间，您所联系的技能方/需求方或已休息，暂时未能快速回复您的咨询，您可以将您的信息留言，静心等待回复喔！");
                    tip.setStatus(MsgStatusEnum.success);
                    CustomMessageConfig config = new CustomMessageConfig();
                    // The tip is saved locally only, marked as sent and kept out of the unread
                    // count.
                    config.enableUnreadCount = false;
                    tip.setConfig(config);
                    NIMClient.getService(MsgService.class).saveMessageToLocalEx(tip, true, System.currentTimeMillis());
                    // The timestamp is written only when a tip was shown. A tip at 23:00 blocks
                    // another until 15:00 the next day, which lies outside the window, so in
                    // practice at most one tip appears per night.
                    PreferenceUtil.putLong(getContext(), account + "cacheTipDate" , System.currentTimeMillis());
                }
            }
        }
    }

    /**
     * 加载相关参数
     */
    private void loadOrderParams() {
        // Loads the cached row and draws the header from it. When the row has param JSON, it also
        // sets the role and requests the current pay status. Any exception, such as malformed
        // JSON, is printed and leaves the header as drawn so far.
        try {
            String userId = MainApp.getInstance().getUserid();
            chatParamInfo = ChatParamInfoService.getInstance().findUnique(ChatParamInfoDao.Properties.userId.eq(userId), ChatParamInfoDao.Properties.accId.eq(account));
            // applyChatParam fills the header and ids from the same JSON before the role and
            // status are handled below.
            applyChatParam(userId, chatParamInfo);
            if (chatParamInfo != null) {
                String param = chatParamInfo.getParam();
                if (!TextUtils.isEmpty(param)) {
                    com.alibaba.fastjson.JSONObject json = JSON.parseObject(param);
                    needUserId = json.getString("needuserid");
                    skillUserId = json.getString("skilluserid");
                    needId = json.getString("needid");
                    skillId = json.getString("skillid");
                    // The current user matches needuserid, so the need-side endpoint is used;
                    // otherwise the skill-side one.
                    orderRole = needUserId.equals(userId) ? StatusLineView.OrderParty.NEED : StatusLineView.OrderParty.SKILL;
                    ((SkillOrderPresenter) presenter).getWantSkillOrderPayStatus(this, needUserId.equals(userId) ? "https://app.example/friends/order/getWantNeedOrderPayStatus.do?" : "https://app.example/friends/order/getWantSkillOrderPayStatus.do?", needId, skillId);
                }
                // Renders the pay type stored in the row right away, without waiting for the
                // status request. A row with no param still reaches this call.
                updateOrderStatus(chatParamInfo.getPayType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the payment header from a row's param JSON, which must hold a "category" JSON string
     * with title, id and icon, plus the user and order ids. It wires the clicks for both roles and
     * requests the pay status. With no row or an empty param the header is just hidden.
     */
    private void applyChatParam(String userId, ChatParamInfo chatParamInfo) {
        if (chatParamInfo != null) {
            String param = chatParamInfo.getParam();
            if (!TextUtils.isEmpty(param)) {
                com.alibaba.fastjson.JSONObject json = JSON.parseObject(param);
                String itemString = json.getString("category");
                com.alibaba.fastjson.JSONObject item = JSON.parseObject(itemString);
                String title = item.getString("title");
                String category_id = item.getString("id");
                needUserId = json.getString("needuserid");
                skillUserId = json.getString("skilluserid");
                needId = json.getString("needid");
                skillId = json.getString("skillid");
                // The header is made visible before the status request; updateOrderStatus can hide
                // it again depending on the pay type.
                paymentHeaderLayout.setVisibility(View.VISIBLE);
                ((SkillOrderPresenter) presenter).getWantSkillOrderPayStatus(this, needUserId.equals(userId) ? "https://app.example/friends/order/getWantNeedOrderPayStatus.do?" : "https://app.example/friends/order/getWantSkillOrderPayStatus.do?", needId, skillId);
                // Links to the other party: the skill user when the current user is the need user,
                // otherwise the need user.
                goPublishText.setOnClickListener(view -> {
                    // Category id "0" opens the other party's user center. Any other id opens the
                    // publish screen in invite mode with that category.
                    if (category_id.equals("0")) {
                        Intent intent = new Intent(getContext(), UserCenterActivity.class);
                        intent.putExtra("userId", needUserId.equals(userId) ? skillUserId : needUserId);
                        startActivity(intent);
                    } else {
                        PublishInfoActivity.startWithUsers(getActivity(), "invite", needUserId.equals(userId) ? skillUserId : needUserId, category_id);
                    }
                });

                // The need side gets the voice/video mode buttons and no collect button. The skill
                // side gets the opposite.
                if (needUserId.equals(userId)) {
                    orderRole = StatusLineView.OrderParty.NEED;
                    modeLayout.setVisibility(View.VISIBLE);
                    launchPaymentText.setVisibility(View.GONE);
                    needInviteText.setText("TA应邀了你的需求");
                    // A separate map copy of the param with this account's "accid" added. Both
                    // mode buttons pass it to ConsultationActivity as JSON.
                    Map map = (Map) com.alibaba.fastjson.JSONObject.parseObject(param);
                    map.put("accid", UserSession.getUserAccount());

                    String audioEnable = json.getString("audioEnable");
                    // Mode "1" is passed for the phone button and "2" for the video button. Each
                    // button is shown only when its enable flag is exactly "1".
                    phoneModeView.setOnClickListener(v -> {
                        ConsultationActivity.start(getActivity(), skillId, account, sessionType,"1", new com.alibaba.fastjson.JSONObject(map).toString());
                    });
                    if (audioEnable.equals("1")) {
                        phoneModeView.setVisibility(View.VISIBLE);
                    } else {
                        phoneModeView.setVisibility(View.GONE);
                    }

                    String videoEnable = json.getString("videoEnable");
                    videoModeView.setOnClickListener(v -> {
                        ConsultationActivity.start(getActivity(), skillId, account, sessionType, "2", new com.alibaba.fastjson.JSONObject(map).toString());
                    });
                    if (videoEnable.equals("1")) {
                        videoModeView.setVisibility(View.VISIBLE);
                    } else {
                        videoModeView.setVisibility(View.GONE);
                    }
                } else {
                    orderRole = StatusLineView.OrderParty.SKILL;
                    modeLayout.setVisibility(View.GONE);
                    launchPaymentText.setVisibility(View.VISIBLE);
                    needInviteText.setText("您应邀了TA的需求");
                    launchPaymentText.setOnClickListener(v -> {
                        // Disabled states set by updateOrderStatus make the tap a no-op. The ids
                        // are read from the fields when tapped.
                        if (launchPaymentText.isEnabled()) {
                            SuperWebViewActivity.openPageWithParams(getActivity(), "widget/html/u_pay_set.html", new HashMap<String, String>() {
                                {
                                    put("needid", String.valueOf(needId));
                                    put("skillid", String.valueOf(skillId));
                                }
                            });
                        }
                    });
                }

                skillTitleText.setText(title);
                // The need side opens the need-detail page with needid and skilluserid. The skill
                // side opens the skill page with needid and skillid.
                skillImageView.setOnClickListener((View view) -> {
                    if (needUserId.equals(userId)) {
                        // This local, read again from the captured JSON, shadows the skillUserId
                        // field inside the lambda.
                        String skillUserId = json.getString("skilluserid");
                        HashMap<String, String> map = new HashMap<>();
                        map.put("needid", needId);
                        map.put("skilluserid", skillUserId);
                        SuperWebViewActivity.openPageWithParams(getActivity(), "widget/html/requireDtl.html", map);
                    } else {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("needid", needId);
                        map.put("skillid", skillId);
                        SuperWebViewActivity.openPageWithParams(getActivity(), "widget/html/u_skill_view.html", map);
                    }
                });

                // Appends a 100×100 resize suffix to the icon URL and loads it circle-cropped.
                ImageLoader.getInstance().load(getActivity(), item.getString("icon") + GlideConfiguration.buildResizeUrl(100, 100, true), skillImageView, GlideConfiguration.getCircleOptions().centerCrop());
            } else {
                // A row without param hides the header. A missing row is handled the same way
                // below.
                paymentHeaderLayout.setVisibility(View.GONE);
            }
        } else {
            paymentHeaderLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Registers with true and unregisters with false, for both the message observer and the
     * receipt observer together.
     */
    private void observeMessages(boolean on) {
        MsgServiceObserve service = NIMClient.getService(MsgServiceObserve.class);
        service.observeReceiveMessage(incomingMessageObserver, on);
        service.observeMessageReceipt(receiptObserver, on);
    }

    /**
     * For each custom message of this session in the batch, the remote extension overwrites the order ids and the
     * role, and is upserted as the chat param row for (userId, account). The last custom message
     * in the batch wins. A message whose extension fails to parse is skipped without stopping the
     * loop.
     */
    private void saveCustomMessageParams(List<IMMessage> messages) {
        // A failure outside the per-message handling, such as in the presenter call, is caught
        // here and printed.
        try {
            String userId = MainApp.getInstance().getUserid();
            // Holds the last message of this session in the batch, whether custom or not, and only
            // its presence is used afterwards.
            IMMessage message = null;
            for (IMMessage msg : messages) {
                // Messages from other sessions or session types are skipped, so another chat's
                // traffic never rewrites this pair's row.
                if (!TextUtils.equals(account, msg.getSessionId()) || msg.getSessionType() != sessionType) {
                    continue;
                }
                message = msg;
                try {
                    if (MessageCheckUtil.isCustonMessage(msg)) {
                        Map<String, Object> remoteExtension = msg.getRemoteExtension();
                        com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject(remoteExtension);
                        needUserId = json.getString("needuserid");
                        skillUserId = json.getString("skilluserid");
                        needId = json.getString("needid");
                        skillId = json.getString("skillid");
                        orderRole = needUserId.equals(userId) ? StatusLineView.OrderParty.NEED : StatusLineView.OrderParty.SKILL;
                        // The row key is (current user, account). It is updated when found and
                        // inserted otherwise, and this.chatParamInfo then points at the saved row.
                        ChatParamInfo chatParamInfo = ChatParamInfoService.getInstance().findUnique(ChatParamInfoDao.Properties.userId.eq(userId), ChatParamInfoDao.Properties.accId.eq(account));
                        if (chatParamInfo == null) {
                            ChatParamInfo newChatParamInfo = new ChatParamInfo();
                            newChatParamInfo.setUserid(userId);
                            newChatParamInfo.setAccid(account);
                            newChatParamInfo.setParam(json.toString());
                            ChatParamInfoService.getInstance().insert(newChatParamInfo);
                            this.chatParamInfo = newChatParamInfo;
                        } else {
                            chatParamInfo.setParam(json.toString());
                            ChatParamInfoService.getInstance().update(chatParamInfo);
                            this.chatParamInfo = chatParamInfo;
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // message is non-null whenever the batch had any message of this session, custom or not. The status
            // query may therefore run on ids kept from an earlier batch or from loadOrderParams.
            if (message != null && !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(needUserId) && !TextUtils.isEmpty(needId) && !TextUtils.isEmpty(skillId)) {
                ((SkillOrderPresenter) presenter).getWantSkillOrderPayStatus(this, needUserId.equals(userId) ? "https://app.example/friends/order/getWantNeedOrderPayStatus.do?" : "https://app.example/friends/order/getWantSkillOrderPayStatus.do?", needId, skillId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 消息发送
     *
     * @param imMessage 待发送消息
     * @return true 继续执行后面的发送流程 false 不做后面的操作
     */
    @Override
    public boolean sendMessage(IMMessage imMessage) {
        // canSendMessage returns true here. An override that returns false stops the send before
        // any wrapping.
        if (!canSendMessage(imMessage)) {
            return false;
        }

        // 发送消息。可以选择是否需要对消息推送附加额外的参数。
        setTeamPushOption(imMessage);
        // The order matters: the push option is set on the original message, and push content and
        // the extension are set on the message that is actually sent, which may be a new robot
        // message.
        IMMessage imMessageAfterWrapper = wrapRobotMessage(imMessage);
        attachPushContent(imMessageAfterWrapper);
        // The param row is read fresh for each send. When no row exists or the JSON fails to
        // parse, the exception is printed and the message is sent without a remote extension.
        try {
            ChatParamInfo mchatParamInfo = getChatParamInfo();
            String param = mchatParamInfo.getParam();
            Map map = JSON.parseObject(param);
            // The sender's account is added as "accid" alongside the stored order parameters.
            map.put("accid", UserSession.getUserAccount());
            imMessageAfterWrapper.setRemoteExtension(map);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        NIMClient.getService(MsgService.class).sendMessage(imMessageAfterWrapper, false);
        // The message is echoed into the list right after handing it to the SDK, without waiting
        // for the send result.
        messageListPanel.onMsgSend(imMessageAfterWrapper);

        // 发送完之后，重置ait data和ait manager。
        if (aitManager != null) {
            aitManager.reset();
        }
        return true;
    }

    /**
     * Looks up the row for (current user, account) on each call instead of using the cached field,
     * so it sees rows that other code paths have saved.
     */
    private ChatParamInfo getChatParamInfo() {
        String userId = MainApp.getInstance().getUserid();
        ChatParamInfo chatParamInfo = ChatParamInfoService.getInstance().findUnique(ChatParamInfoDao.Properties.userId.eq(userId), ChatParamInfoDao.Properties.accId.eq(account));
        return chatParamInfo;
    }

    /**
     * Only team messages with at least one @-mentioned member get a force push. The push text is
     * the message content, and the list of members is taken from the ait manager.
     */
    private void setTeamPushOption(IMMessage message) {
        if (aitManager == null) {
            return;
        }

        if (sessionType == SessionTypeEnum.Team) {
            List<String> aitTeamMember = aitManager.getAitTeamMember();
            if (aitTeamMember == null || aitTeamMember.isEmpty()) {
                return;
            }

            MemberPushOption memberPushOption = new MemberPushOption();
            memberPushOption.setForcePush(true);
            memberPushOption.setForcePushContent(message.getContent());
            memberPushOption.setForcePushList(aitTeamMember);
            message.setMemberPushOption(memberPushOption);
        }
    }

    /**
     * Returns a new robot message when the text targets a robot; otherwise it returns the message
     * unchanged. Messages that are already robot messages are never wrapped twice.
     */
    private IMMessage wrapRobotMessage(IMMessage message) {
        if (aitManager == null) {
            return message;
        }

        if (message.getMsgType() == MsgTypeEnum.robot) {
            return message;
        }

        // In a robot session only non-null text messages are converted, and the robot is the
        // session account itself.
        if (isRobotSession()) {
            // 机器人会话
            if (message.getMsgType() == MsgTypeEnum.text && message.getContent() != null) {
                // Empty text becomes a single space, so the robot message always carries content.
                String send = message.getContent().equals("") ? " " : message.getContent();
                message = MessageBuilder.createRobotMessage(message.getSessionId(), message.getSessionType(), message.getSessionId(), send, "01",
                        send/*
                                         * 如果对接的是自己的机器人,则这个字段要传原文.否则对方收不到内容.
                                         */, null, null);
            }
        } else {
            // 群里@机器人
            String robotAccount = aitManager.getAitRobot();
            // In a normal session the message is wrapped only when an @robot was inserted into the
            // text.
            if (TextUtils.isEmpty(robotAccount)) {
                return message;
            }

            String content = message.getContent();
            // The full text stays as the message content, while the text with the robot mention
            // removed goes as the robot input, again with empty replaced by a space.
            String send = aitManager.removeRobotAitString(content, robotAccount);
            send = send.equals("") ? " " : send;
            message = MessageBuilder.createRobotMessage(message.getSessionId(), message.getSessionType(), robotAccount, content, "01", send/*
                                                                                                                                                               * 如果对接的是自己的机器人,则这个字段要传原文.否则对方收不到内容.
                                                                                                                                                               */, null, null);
        }
        return message;
    }

    /**
     * Same lookup as in setupSession: a cached robot for the peer account means a robot session.
     */
    private boolean isRobotSession() {
        return RobotInfoCache.getInstance().getRobotByAccount(account) != null;
    }

    /**
     * When the UI kit has a custom provider, it applies only a non-empty push content and a
     * non-null payload, so empty results keep the SDK defaults.
     */
    private void attachPushContent(IMMessage message) {
        CustomPushContentProvider customConfig = NimUIKitImpl.getCustomPushContentProvider();
        if (customConfig != null) {
            String content = customConfig.getPushContent(message);
            Map<String, Object> payload = customConfig.getPushPayload(message);
            if (!TextUtils.isEmpty(content)) {
                message.setPushContent(content);
            }
            if (payload != null) {
                message.setPushPayload(payload);
            }
        }
    }

    // 发送已读回执
    private void sendReadReceipt() {
        // Called after each incoming batch so the list panel can send read receipts for what is
        // now shown.
        messageListPanel.sendReceipt();
    }

    /**
     * ************************* 消息收发接口 **********************************
     */

    /**
     * 收到已读回执
     */
    public void onMessageReceipt() {
        // Forwards receipt arrival to the list panel, which updates the read marks.
        messageListPanel.receiveReceipt();
    }

    /**
     * 已读回执观察者
     */
    private Observer<List<MessageReceipt>> receiptObserver = new Observer<List<MessageReceipt>>() {
        // Ignores the receipt contents and only tells the list panel to refresh its receipt state.
        @Override
        public void onEvent(List<MessageReceipt> messageReceipts) {
            ChatMessageFragment.this.onMessageReceipt();
        }
    };

    // 是否可以发送本地消息
    protected boolean canSendMessage(IMMessage message) {
        // Returns true for every message here; it is protected so a subclass can block sends.
        return true;
    }

    /**
     * ************************* 扩展 **********************************
     */

    // 获取相机操作项
    public VideoAction getCameraAction() {
        return cameraAction;
    }

    // 输入面板展开时滚动到底部
    public void onInputPanelExpand() {
        // Keeps the latest message visible when the input area opens.
        messageListPanel.scrollToBottom();
    }

    /**
     * Collapses the input area when the list asks for it, passing false as in onBackPressed's true
     * case with the opposite flag.
     */
    @Override
    public void shouldCollapseInputPanel() {
        inputPanel.collapseInput(false);
    }

    /**
     * Long-press on messages is blocked while a voice recording is running.
     */
    @Override
    public boolean isLongClickEnabled() {
        return !inputPanel.isRecording();
    }

    @Override
    public void onItemFooterClick(IMMessage message) {
        if (messageListPanel.isSessionMode()) {
            RobotAttachment attachment = (RobotAttachment) message.getAttachment();
            NimRobotInfo robot = RobotInfoCache.getInstance().getRobotByAccount(attachment.getFromRobotAccount());
            aitManager.insertAitRobot(robot.getAccount(), robot.getName(), inputPanel.getSelectionStart());
        }
    }

    /**
     * Forwards the result to the ait manager when present, then to the input panel, then to the
     * list panel.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (aitManager != null) {
            aitManager.onActivityResult(requestCode, resultCode, data);
        }
        inputPanel.onActivityResult(requestCode, resultCode, data);
        messageListPanel.onActivityResult(requestCode, resultCode, data);
    }

    // 操作面板集合
    protected List<BaseAction> createSessionActions() {
        // Builds photo, video and file actions in that order, which sets their order on the input
        // panel.
        List<BaseAction> actions = new ArrayList<>();

        // 默认发送图片按钮
        actions.add(new PhotoAction());

        // 视频按钮
        cameraAction = new VideoAction();
        // The video action's photo callback posts REQUEST_CAMERA with MessageActivity.class as its
        // data.
        cameraAction.setPhotoAction(() -> {
            EventBusUtil.sendEvent(new Event<>("REQUEST_CAMERA", MessageActivity.class));
        });
        actions.add(cameraAction);

        actions.add(new FileAction());

        return actions;
    }
}
