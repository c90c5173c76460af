/*
 * Renders an invite chat message by parsing its JSON content into a
 * ReceiveInviteAttachment.ReceiveInviteBean and showing a title, four info strings and an action
 * button. bindContentView first lays out the bubble by message direction and parses the content.
 * It then shows either the accepted state (msgtype 102) or the pending state, and in the pending
 * case it searches the session history for a later 102 message about the same two users. The
 * button's tag holds a color int that works as its state flag, and a "REQUEST_RECRIVE_INVITE"
 * event can switch the view to the accepted state.
 */
package com.netease.nim.uikit.session.viewholder;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.netease.nim.uikit.CacheUtil;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.event.Event;
import com.netease.nim.uikit.event.EventBusUtil;
import com.netease.nim.uikit.session.extension.ReceiveInviteAttachment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

public class MsgViewHolderTextReceiveInvite extends MsgViewHolderBase {
    private static final String TAG = "MsgViewHolderTextReceiveInvite";

    public MsgViewHolderTextReceiveInvite(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    private TextView mTvDescribed;
    private TextView mTvProject;
    private TextView mTvServiceTime;
    private TextView mTvSinglePrice;
    private TextView mTvEarnestMoney;
    private TextView mTvInviteButton;

    private View mViewLine;

    private int mPosition;

    /**
     * Parsed content of the currently bound message; both show methods read its needuserid, so it
     * must be assigned before either runs.
     */
    private ReceiveInviteAttachment.ReceiveInviteBean receiveInviteBean;


    @Override
    protected int getContentResId() {
        return R.layout.layout_receive_invite;
    }

    @Override
    protected void inflateContentView() {
        mTvDescribed = findViewById(R.id.tv_receive_invite_described);
        mTvProject = findViewById(R.id.tv_receive_invite_service_project);
        mTvServiceTime = findViewById(R.id.tv_receive_invite_service_time);
        mTvSinglePrice = findViewById(R.id.tv_receive_invite_single_price);
        mTvEarnestMoney = findViewById(R.id.tv_receive_invite_earnest_money);
        mTvInviteButton = findViewById(R.id.tv_receive_invite_button);

        mViewLine = findViewById(R.id.view_receive_invite_line);

    }

    @Override
    protected void bindContentView() {
        layoutDirection();
        Gson gson = new Gson();
        // The content must be the bean's JSON, and getInfo must hold at least four entries, or the
        // info.get calls below throw.
        receiveInviteBean = gson.fromJson(message.getContent(), ReceiveInviteAttachment.ReceiveInviteBean.class);
        // A msgtype of 102 goes straight to the accepted view; any other type starts pending and
        // then looks for a matching 102 message in the history.
        if (receiveInviteBean.getMsgtype() == 102) {
            showIsInvitedView(false);
        } else {
            showInviteView();
            // Holders are recycled, so the message bound now is captured; if the holder is rebound
            // before the async search returns, the callback drops the stale result.
            final IMMessage boundMessage = message;
            // Full-text search of this session for up to 10 messages whose content contains the
            // msgtype 102 key, anchored on an empty message at time 0.
            NIMClient.getService(MsgService.class)
                    .searchMessageHistory(
                            "\"msgtype\":102",
                            null,
                            MessageBuilder.createEmptyMessage(message.getSessionId(), message.getSessionType(), 0L),
                            10
                    ).setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                @Override
                public void onResult(int code, List<IMMessage> result, Throwable exception) {
                    try {
                        if (message != boundMessage) {
                            return;
                        }
                        if (result != null && result.size() > 0) {
                            for (IMMessage mIMMessage : result) {
                                // Only messages newer than this invite count, so a 102 message
                                // from before a re-sent invite does not mark the new one accepted.
                                if (message.getTime() < mIMMessage.getTime()) {
                                    Gson mGson = new Gson();
                                    ReceiveInviteAttachment.ReceiveInviteBean mReceiveInviteBean = mGson.fromJson(mIMMessage.getContent(), ReceiveInviteAttachment.ReceiveInviteBean.class);
                                    // Matches on both the skill user id and the need user id; the
                                    // first match flips the view and ends the loop.
                                    if (mReceiveInviteBean.getSkilluserid() == receiveInviteBean.getSkilluserid() && mReceiveInviteBean.getNeeduserid() == receiveInviteBean.getNeeduserid()) {
                                        showIsInvitedView(true);
                                        return;
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        // Runs synchronously in both branches, before the search result can arrive.
        mTvDescribed.setText(receiveInviteBean.getTitle());

        List<String> info = receiveInviteBean.getInfo();

        mTvProject.setText(info.get(0));
        mTvServiceTime.setText(info.get(1));
        mTvSinglePrice.setText(info.get(2));
        // Appends the "（已付）" marker to the fourth entry.
        mTvEarnestMoney.setText(info.get(3) + "（已付）");

        mTvInviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is always set before this click can occur, because both show methods set
                // it. It equals white only in the non-need-user pending state, so only that state
                // posts the event carrying the message's remote extension.
                if ((int) mTvInviteButton.getTag() == ContextCompat.getColor(context, R.color.white)) {
                    EventBusUtil.sendEvent(new Event<>(
                            "RECRIVE_INVITE",
                            message.getRemoteExtension())
                    );
                }
            }
        });

    }

    @Override
    protected boolean isShowBubble() {
        return true;
    }

    /**
     * The need user, whose cached id equals needuserid, gets a borderless label tagged gray;
     * anyone else gets a green button tagged white, the only clickable state.
     */
    private void showInviteView() {//接受邀请按钮
        // Compares as strings by prefixing the numeric id with "", e.g. id 42 becomes "42".
        if (CacheUtil.getUserid().equals("" + receiveInviteBean.getNeeduserid())) {//需方显示按钮
            mTvInviteButton.setBackground(null);
            mTvInviteButton.setTag(ContextCompat.getColor(context, R.color.text_gray));
            mTvInviteButton.setTextColor(ContextCompat.getColor(context, R.color.white));
            mTvInviteButton.setText("等待对方接受邀请");
        } else {
            mTvInviteButton.setBackgroundResource(R.drawable.shape_bg_bead_solid_green);
            mTvInviteButton.setTag(ContextCompat.getColor(context, R.color.white));
            mTvInviteButton.setTextColor(ContextCompat.getColor(context, R.color.white));
            mTvInviteButton.setText("接受邀请");
        }
    }

    /**
     * Always tags the button gray, so later clicks do nothing, and it makes the button and divider
     * visible. isInvited flips the text color: true gives white text to the need user and gray to
     * the other side, and false gives the reverse.
     */
    private void showIsInvitedView(boolean isInvited) {
        mTvInviteButton.setVisibility(View.VISIBLE);
        mViewLine.setVisibility(View.VISIBLE);
        if (CacheUtil.getUserid().equals("" + receiveInviteBean.getNeeduserid())) {//需方显示按钮
            mTvInviteButton.setBackground(null);
            mTvInviteButton.setTag(ContextCompat.getColor(context, R.color.text_gray));
            mTvInviteButton.setTextColor(ContextCompat.getColor(context, isInvited ? R.color.white : R.color.text_gray));
            mTvInviteButton.setText("对方已接受邀请");
        } else {
            mTvInviteButton.setBackground(null);
            mTvInviteButton.setTag(ContextCompat.getColor(context, R.color.text_gray));
            mTvInviteButton.setTextColor(ContextCompat.getColor(context, isInvited ? R.color.text_gray : R.color.white));
            mTvInviteButton.setText("已接受邀请");
        }
    }

    /**
     * Events are dispatched by name; every name other than "REQUEST_RECRIVE_INVITE" is ignored.
     */
    @Override
    public void receiveEvent(Event event) {
        switch (event.getName()) {
            case "REQUEST_RECRIVE_INVITE":
                receiveInvite(event);
                break;

        }
    }

    private void receiveInvite(Event event) {

        // Only Integer data equal to 1 switches to the accepted view; any other data leaves the
        // view as it is.
        if (event.getData() instanceof Integer) {
            if ((int) event.getData() == 1) {
                showIsInvitedView(true);
            }
        }
    }

    /**
     * Stretches the container and the body to full width. Received messages show the left avatar
     * with 15dp left and 10dp right padding; sent messages mirror this with the right avatar.
     */
    private void layoutDirection() {
        setLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, contentContainer);
        setLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, llItemBody);
        avatarLeft.setVisibility(View.INVISIBLE);
        if (isReceivedMessage()) {
            contentContainer.setPadding(ScreenUtil.dip2px(15), ScreenUtil.dip2px(8), ScreenUtil.dip2px(10), ScreenUtil.dip2px(8));
            avatarRight.setVisibility(View.INVISIBLE);
            avatarLeft.setVisibility(View.VISIBLE);
        } else {
            contentContainer.setPadding(ScreenUtil.dip2px(10), ScreenUtil.dip2px(8), ScreenUtil.dip2px(15), ScreenUtil.dip2px(8));
            avatarRight.setVisibility(View.VISIBLE);
            avatarLeft.setVisibility(View.INVISIBLE);
        }
    }
}
