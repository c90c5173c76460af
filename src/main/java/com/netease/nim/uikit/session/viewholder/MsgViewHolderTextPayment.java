/*
 * Renders a payment card for an order, drawn without bubble or avatar. bindContentView parses the
 * message as a PaymentCardBean, wires the two buttons and draws the card through loadDataUI; while
 * the card is still unpaid (paystatus 1) it searches the session for messages matching the
 * want-order number and redraws with the highest-ranked state found. Labels and buttons differ for
 * the card's skill user and the other party. Paying is a two-step handshake: onPayment sets
 * goToPay and asks for a check, and only a holder whose flag is still set answers the success
 * event by posting the payment request.
 */
package com.netease.nim.uikit.session.viewholder;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.netease.nim.uikit.CacheUtil;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.event.Event;
import com.netease.nim.uikit.event.EventBusUtil;
import com.netease.nim.uikit.session.extension.PaymentAttachment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgViewHolderTextPayment extends MsgViewHolderBase {
    private static final String TAG = "MsgViewHolderTextPayment";

    private View mTvDividerLine;
    private TextView mTvEarnestTitle;
    private TextView mTvEarnestPrice;
    private TextView mTvWaitPay;
    private TextView mTvOrderCheckInfo;
    private TextView mTvPaymentLaunch;
    private TextView mTvRejectPayment;
    private TextView mTvEarnestPayment;
    private LinearLayout cardPaymentLayout;
    private ImageView mIvSkillImg;
    /**
     * The card currently drawn; loadDataUI replaces it, so after a history lookup the click
     * handlers act on the newer card.
     */
    private PaymentAttachment.PaymentCardBean mPaymentCardBean;
    /**
     * Set by onPayment or by a CLEAN_ALL_GO_TO_PAY_FLAG event aimed at this class, and cleared as
     * soon as the payment request goes out, so one check success yields at most one request from
     * this holder.
     */
    private boolean goToPay = false;

    public MsgViewHolderTextPayment(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.layout_card_payment_wait;
    }

    @Override
    protected void inflateContentView() {
        cardPaymentLayout = findViewById(R.id.card_payment_layout);
        mTvEarnestPrice = findViewById(R.id.tv_card_payment_earnest_price);
        mTvEarnestTitle = findViewById(R.id.tv_card_payment_earnest_name);
        mTvPaymentLaunch = findViewById(R.id.tv_card_payment_launch);
        mTvWaitPay = findViewById(R.id.tv_card_payment_wait_pay);
        mTvOrderCheckInfo = findViewById(R.id.tv_card_payment_check_info);
        mTvEarnestPayment = findViewById(R.id.tv_card_payment_button);
        mTvRejectPayment = findViewById(R.id.tv_card_payment_button2);
        mTvDividerLine = findViewById(R.id.tv_card_payment_divider_line);
        mIvSkillImg = findViewById(R.id.iv_card_payment_skill_img);
    }

    @Override
    public void receiveEvent(Event event) {
        // Dispatches bus events by name; names not listed here are ignored.
        switch (event.getName()) {
            case "CHECK_NEED_PAYMENT_SUCCESS_RESULT":
                onCheckNeedPaymentSuccessResult(event);
                break;
            case "CLEAN_ALL_GO_TO_PAY_FLAG":
                onCleanAllGoToPayFlag(event);
                break;
        }
    }

    private void onCheckNeedPaymentSuccessResult(Event event) {
        try {
            // Only the holder that started the check reacts; clearing the flag first stops a
            // repeated success event from sending a second payment request.
            if (goToPay) {
                goToPay = false;
                EventBusUtil.sendEvent(new Event<>("PAYMENT_SPONSOR",
                        String.valueOf(mPaymentCardBean.getWantorderno())));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onCleanAllGoToPayFlag(Event<Boolean> event) {
        try {
            // The event applies only when its target is exactly this class, and its boolean data
            // becomes the new flag value.
            if (this.getClass() == event.getTo()) {
                goToPay = event.getData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void bindContentView() {
        // Each bind parses the message again, so a recycled holder drops the card of the message
        // it showed before.
        Gson gson = new Gson();
        mPaymentCardBean = gson.fromJson(message.getContent(), PaymentAttachment.PaymentCardBean.class);
        setLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, contentContainer);
        setLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, llItemBody);
        readReceiptTextView.setVisibility(View.GONE);
        mTvEarnestPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An unpaid card starts payment; otherwise the action is chosen by the button's
                // current label, which showPaymentStatus and showRefund set, so those label
                // strings and the comparisons below must stay identical.
                if (mPaymentCardBean.getPaystatus() == 1) {
                    onPayment(mPaymentCardBean);
                } else {
                    try {
                        Event event;
                        JSONObject jSONObject;
                        String str = mTvEarnestPayment.getText().toString().trim();
                        if (str.equals("7天内退款可申诉")) {
                            jSONObject = new JSONObject();
                            jSONObject.put("needid", String.valueOf(mPaymentCardBean.getNeedid()));
                            jSONObject.put("skillid", String.valueOf(mPaymentCardBean.getSkillid()));
                            event = new Event<>("REFUND_SPONSOR", jSONObject);
                        } else if (str.equals("同意退款")) {
                            JSONObject agreeData = new JSONObject();
                            agreeData.put("needid", String.valueOf(mPaymentCardBean.getNeedid()));
                            agreeData.put("skillid", String.valueOf(mPaymentCardBean.getSkillid()));
                            event = new Event<>("REFUND_AGREE", agreeData);
                        } else {
                            // Any other label sends nothing.
                            return;
                        }
                        EventBusUtil.sendEvent(event);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Sends a refund rejection with the need and skill ids; loadDataUI makes this button
        // visible only for the skill user on a type-105 card.
        mTvRejectPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    JSONObject jSONObject = new JSONObject();
                    jSONObject.put("needid", String.valueOf(mPaymentCardBean.getNeedid()));
                    jSONObject.put("skillid", String.valueOf(mPaymentCardBean.getSkillid()));
                    Event event = new Event<>("REFUND_REJECT", jSONObject);
                    EventBusUtil.sendEvent(event);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Draws the message's own card first, so the item shows something at once; the lookup
        // below may redraw it later.
        loadDataUI(this.mPaymentCardBean);
        if (mPaymentCardBean.getPaystatus() == 1) {
            // The rank is reset on each bind because the field lives on the holder and would
            // otherwise carry over from the message bound before.
            orderPayStatus = OrderPayStatus.NOT_PAY;
            // Captured so a late search result is dropped when the holder has since been rebound
            // to a different message.
            final IMMessage boundMessage = message;
            // look up later messages of the same order to find its newest state
            NIMClient.getService(MsgService.class)
                    .searchMessageHistory(mPaymentCardBean.getWantorderno(), null,
                            MessageBuilder.createEmptyMessage(message.getSessionId(), message.getSessionType(), 0), 10)
                    .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                        @Override
                        public void onResult(int i, List<IMMessage> messageList, Throwable throwable) {
                            // The result is used only if the list exists and the holder still
                            // shows the same message object.
                            if (messageList != null && boundMessage == MsgViewHolderTextPayment.this.message) {
                                try {
                                    PaymentAttachment.PaymentCardBean change = null;
                                    // Each message type maps to a rank, and a card replaces the
                                    // current choice only when its rank is at least the current
                                    // one. For types 105, 100 (paid) and 104 in that order: rank 3
                                    // is taken, rank 1 is skipped since 3 > 1, then rank 5 is
                                    // taken, so the type-104 card is drawn.
                                    for (IMMessage message : messageList) {
                                        PaymentAttachment.PaymentCardBean tmpCard =
                                                gson.fromJson(message.getContent(), PaymentAttachment.PaymentCardBean.class);
                                        // A type-100 card counts only once paid (paystatus 2).
                                        if (tmpCard.getMsgtype() == 100) {
                                            if (tmpCard.getPaystatus() == 2) {
                                                if (orderPayStatus.getStatus() <= OrderPayStatus.PAY.getStatus()) {
                                                    change = tmpCard;
                                                    orderPayStatus = OrderPayStatus.PAY;
                                                }
                                            }
                                        } else if (tmpCard.getMsgtype() == 106) {
                                            if (orderPayStatus.getStatus() <= OrderPayStatus.REVOKE.getStatus()) {
                                                change = tmpCard;
                                                orderPayStatus = OrderPayStatus.REVOKE;
                                            }
                                        } else if (tmpCard.getMsgtype() == 105) {
                                            if (orderPayStatus.getStatus() <= OrderPayStatus.APPLY_FOR_REFUND.getStatus()) {
                                                change = tmpCard;
                                                orderPayStatus = OrderPayStatus.APPLY_FOR_REFUND;
                                            }
                                        } else if (tmpCard.getMsgtype() == 103) {
                                            if (orderPayStatus.getStatus() <= OrderPayStatus.REFUND_SUCCESS.getStatus()) {
                                                change = tmpCard;
                                                orderPayStatus = OrderPayStatus.REFUND_SUCCESS;
                                            }
                                        } else if (tmpCard.getMsgtype() == 104) {
                                            if (orderPayStatus.getStatus() <= OrderPayStatus.REFUND_FAIL.getStatus()) {
                                                change = tmpCard;
                                                orderPayStatus = OrderPayStatus.REFUND_FAIL;
                                            }
                                        }
                                    }
                                    // Redraws only when a later card was found; otherwise the
                                    // original card stays.
                                    if (orderPayStatus != OrderPayStatus.NOT_PAY && change != null) {
                                        loadDataUI(change);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
        }
    }

    private void loadDataUI(PaymentAttachment.PaymentCardBean card) {
        // A type-106 card hides the whole card body.
        if (card.getMsgtype() == 106) {
            cardPaymentLayout.setVisibility(View.GONE);
        } else {
            cardPaymentLayout.setVisibility(View.VISIBLE);
        }
        this.mPaymentCardBean = card;
        RequestOptions option = new RequestOptions().centerCrop().circleCrop()
                .error(R.drawable.prod_circle_bg).placeholder(R.drawable.prod_circle_bg);
        // An image-processing query is appended to the avatar URL for a 140×140 image padded on
        // white; the same circle drawable serves as placeholder and error image.
        Glide.with(context).load(mPaymentCardBean.getSkilluseravatar()
                + "?x-oss-process=image/resize,m_pad,h_140,w_140,color_FFFFFF")
                .apply(option).into(mIvSkillImg);
        // Two decimals after the yen sign: an amount of 12.5 shows as "￥12.50".
        String str = String.format("￥%.2f", this.mPaymentCardBean.getAmount());
        mTvEarnestPrice.setText(str);
        mTvEarnestTitle.setText(mPaymentCardBean.getPaytag());
        int msgtypes = mPaymentCardBean.getMsgtype();
        // Types 103, 104 and 105 show the status text in red; every other type in green.
        if (msgtypes == 103 || msgtypes == 104 || msgtypes == 105) {
            mTvWaitPay.setTextColor(ContextCompat.getColor(this.context, R.color.red));
        } else {
            mTvWaitPay.setTextColor(ContextCompat.getColor(this.context, R.color.main_green));
        }
        // The skill user of the card gets the skill-side labels and never reaches the paystatus
        // buttons below.
        if (mPaymentCardBean.getSkilluserid() == Integer.valueOf(CacheUtil.getUserid())) {
            mTvWaitPay.setText(mPaymentCardBean.getSkillpaytag());
            mTvPaymentLaunch.setText(mPaymentCardBean.getSkilltitle());
            this.mTvDividerLine.setVisibility(View.GONE);
            // For the skill user only a type-105 card shows both buttons, with the main one
            // labelled "同意退款" so a click sends REFUND_AGREE.
            if (msgtypes == 105) {
                this.mTvOrderCheckInfo.setVisibility(View.INVISIBLE);
                this.mTvRejectPayment.setVisibility(View.VISIBLE);
                this.mTvEarnestPayment.setVisibility(View.VISIBLE);
                showRefund(ContextCompat.getColor(this.context, R.color.main_green),
                        R.drawable.shape_circle_bead_solid_while_stroke_green, "同意退款");
                return;
            } else {
                this.mTvOrderCheckInfo.setVisibility(View.VISIBLE);
                this.mTvRejectPayment.setVisibility(View.INVISIBLE);
                this.mTvEarnestPayment.setVisibility(View.INVISIBLE);
                return;
            }
        }
        // The other party gets the need-side labels and the divider, and buttons chosen by
        // paystatus.
        mTvWaitPay.setText(mPaymentCardBean.getNeedpaytag());
        mTvPaymentLaunch.setText(mPaymentCardBean.getNeedtitle());
        mTvDividerLine.setVisibility(View.VISIBLE);
        showPaymentStatus(this.mPaymentCardBean);
    }

    @Override
    protected void onItemClick() {
        // Sends the card's ids, and for types 103 to 105 uses tno as the order number, for all
        // other types wantorderno.
        super.onItemClick();
        Event event;
        Map<String, String> map = new HashMap<>();
        map.put("needid", String.valueOf(mPaymentCardBean.getNeedid()));
        map.put("skillid", String.valueOf(mPaymentCardBean.getSkillid()));
        int msgtypes = mPaymentCardBean.getMsgtype();
        map.put("orderno", String.valueOf(msgtypes == 103 || msgtypes == 104 || msgtypes == 105 ? mPaymentCardBean.getTno() : mPaymentCardBean.getWantorderno()));
        // The skill user always gets a SKILL_GATHERING event; the other party starts payment on an
        // unpaid card and otherwise gets a NEED_PAYMENT event.
        if (mPaymentCardBean.getSkilluserid() == Integer.valueOf(CacheUtil.getUserid())) {
            event = new Event<>("SKILL_GATHERING_SUCCESS_OBSERVANLE",
                    map);
        } else {
            if (mPaymentCardBean.getPaystatus() == 1) {
                onPayment(mPaymentCardBean);
                return;
            }
            event = new Event<>("NEED_PAYMENT_SUCCESS_OBSERVANLE", map);
        }
        EventBusUtil.sendEvent(event);
    }

    private void onPayment(PaymentAttachment.PaymentCardBean checkPayment) {
        // The flag is set before the check is posted, so a success reply is recognised even if it
        // is delivered during sendEvent.
        this.goToPay = true;
        EventBusUtil.sendEvent(new Event<>("CHECK_NEED_PAYMENT_SUCCESS", checkPayment));
    }

    private void showPaymentStatus(PaymentAttachment.PaymentCardBean mPaymentCardBean) {
        int resID;
        String str;
        int color;
        // paystatus 1 gives a filled green "付款" button, 2 gives an outlined "7天内退款可申诉" button that
        // the click handler maps to REFUND_SPONSOR, and any other value shows only the check-info
        // text.
        if (mPaymentCardBean.getPaystatus() == 1) {
            this.mTvOrderCheckInfo.setVisibility(View.INVISIBLE);
            this.mTvRejectPayment.setVisibility(View.INVISIBLE);
            this.mTvEarnestPayment.setVisibility(View.VISIBLE);
            color = ContextCompat.getColor(this.context, R.color.white);
            resID = R.drawable.shape_circle_bead_solid_green;
            str = "付款";
        } else if (mPaymentCardBean.getPaystatus() == 2) {
            this.mTvOrderCheckInfo.setVisibility(View.INVISIBLE);
            this.mTvRejectPayment.setVisibility(View.INVISIBLE);
            this.mTvEarnestPayment.setVisibility(View.VISIBLE);
            color = ContextCompat.getColor(this.context, R.color.main_green);
            resID = R.drawable.shape_circle_bead_solid_while_stroke_green;
            str = "7天内退款可申诉";
        } else {
            this.mTvOrderCheckInfo.setVisibility(View.VISIBLE);
            this.mTvRejectPayment.setVisibility(View.INVISIBLE);
            this.mTvEarnestPayment.setVisibility(View.INVISIBLE);
            return;
        }
        showRefund(color, resID, str);
    }

    /**
     * Applies the text colour, background drawable and label of the main button and keeps the
     * drawable id as the view's tag.
     */
    private void showRefund(int colorId, int drawId, String text) {
        this.mTvEarnestPayment.setTextColor(colorId);
        this.mTvEarnestPayment.setBackgroundResource(drawId);
        this.mTvEarnestPayment.setTag(drawId);
        this.mTvEarnestPayment.setText(text);
    }

    /**
     * Highest rank reached so far in the history scan; bindContentView resets it to NOT_PAY before
     * each lookup.
     */
    private OrderPayStatus orderPayStatus = OrderPayStatus.NOT_PAY;

    /**
     * Ranks the states by their status number; the lookup compares these numbers, not enum
     * ordinals, to decide which later card wins.
     */
    private enum OrderPayStatus {
        NOT_PAY(0),// 未支付
        PAY(1),// 已支付
        REVOKE(2),// 已撤消
        APPLY_FOR_REFUND(3),//申请退款中
        REFUND_SUCCESS(4),//退款成功
        REFUND_FAIL(5);//退款失败
        OrderPayStatus(int status) {
            this.status = status;
        }

        int status;

        public int getStatus() {
            return status;
        }
    }

    @Override
    protected boolean isShowBubble() {
        return false;
    }

    @Override
    protected boolean isShowHeadImage() {
        return false;
    }
}
