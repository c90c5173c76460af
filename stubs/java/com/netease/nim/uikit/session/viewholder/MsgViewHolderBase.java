/*
 * Stand-in for the NIM UIKit's MsgViewHolderBase (the UIKit is not served), with the project's
 * additions (llItemBody, protected avatars, receiveEvent). It builds one message row in code:
 *   time label
 *   [avatarLeft] llItemBody{ nameTextView, contentContainer (the bubble), readReceiptTextView } [avatarRight]
 * and inflates getContentResId() into contentContainer (or, for the built-in holders whose id is
 * 0, adds createContentView()). While bound, the holder is registered with EventBus: every
 * com.netease.nim.uikit.event.Event posted reaches receiveEvent on the main thread.
 */
package com.netease.nim.uikit.session.viewholder;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nim.uikit.event.Event;
import com.netease.nim.uikit.event.EventBusUtil;
import com.netease.nim.uikit.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class MsgViewHolderBase {

    protected final BaseMultiItemFetchLoadAdapter adapter;
    protected Context context;
    /** The whole row. */
    protected View view;
    protected IMMessage message;
    protected int position;

    protected TextView timeTextView;
    protected HeadImageView avatarLeft;
    protected HeadImageView avatarRight;
    protected TextView nameTextView;
    /** The column between the avatars holding name, bubble and read receipt. */
    protected LinearLayout llItemBody;
    /** The bubble; the content view is inside it. */
    protected FrameLayout contentContainer;
    /** "已读" under the last sent message the other side has read. */
    protected TextView readReceiptTextView;

    private boolean registered;

    public MsgViewHolderBase(BaseMultiItemFetchLoadAdapter adapter) {
        this.adapter = adapter;
    }

    /** Layout inflated into contentContainer; 0 = use createContentView(). */
    protected abstract int getContentResId();

    /** Look up the content's views (findViewById). */
    protected abstract void inflateContentView();

    /** Fill the content from message. */
    protected abstract void bindContentView();

    /** Stand-in: the content built in code when getContentResId() is 0. */
    protected View createContentView() {
        return null;
    }

    /** Centred row without avatars or bubble (tips, notices). */
    protected boolean isMiddleItem() {
        return false;
    }

    protected boolean isShowBubble() {
        return true;
    }

    protected boolean isShowHeadImage() {
        return true;
    }

    /** A tap on the bubble. */
    protected void onItemClick() {
    }

    protected boolean onItemLongClick() {
        return false;
    }

    /** Every Event posted on EventBus while this holder is bound. */
    public void receiveEvent(Event event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(Event event) {
        receiveEvent(event);
    }

    protected boolean isReceivedMessage() {
        return message.getDirect() == MsgDirectionEnum.In;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(int id) {
        return (T) view.findViewById(id);
    }

    /** Sets width and height of each view's existing layout params. */
    protected void setLayoutParams(int width, int height, View... views) {
        for (View v : views) {
            ViewGroup.LayoutParams params = v.getLayoutParams();
            params.width = width;
            params.height = height;
            v.setLayoutParams(params);
        }
    }

    public BaseMultiItemFetchLoadAdapter getAdapter() {
        return adapter;
    }

    // ------------------------------------------------------------ used by the message list

    /** Builds the row and its content; called once per holder. */
    public final View createView(ViewGroup parent) {
        context = parent.getContext();
        int dp4 = ScreenUtil.dip2px(4);
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setPadding(3 * dp4, 2 * dp4, 3 * dp4, 2 * dp4);
        item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        timeTextView = new TextView(context);
        timeTextView.setTextSize(12);
        timeTextView.setTextColor(0xFF999999);
        timeTextView.setGravity(Gravity.CENTER);
        timeTextView.setPadding(0, 0, 0, 2 * dp4);
        item.addView(timeTextView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        item.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        int avatarSize = 10 * dp4;
        avatarLeft = new HeadImageView(context);
        row.addView(avatarLeft, new LinearLayout.LayoutParams(avatarSize, avatarSize));

        llItemBody = new LinearLayout(context);
        llItemBody.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams bodyParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        bodyParams.setMargins(2 * dp4, 0, 2 * dp4, 0);
        row.addView(llItemBody, bodyParams);

        avatarRight = new HeadImageView(context);
        row.addView(avatarRight, new LinearLayout.LayoutParams(avatarSize, avatarSize));

        nameTextView = new TextView(context);
        nameTextView.setTextSize(12);
        nameTextView.setTextColor(0xFF999999);
        llItemBody.addView(nameTextView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        contentContainer = new FrameLayout(context);
        llItemBody.addView(contentContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        readReceiptTextView = new TextView(context);
        readReceiptTextView.setTextSize(11);
        readReceiptTextView.setTextColor(0xFF999999);
        readReceiptTextView.setText("已读");
        llItemBody.addView(readReceiptTextView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        view = item;
        int res = getContentResId();
        if (res != 0) {
            LayoutInflater.from(context).inflate(res, contentContainer, true);
        } else {
            View content = createContentView();
            if (content != null) {
                contentContainer.addView(content);
            }
        }
        contentContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick();
            }
        });
        contentContainer.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return onItemLongClick();
            }
        });
        inflateContentView();
        return item;
    }

    /** Shows message in this row: the frame first, then bindContentView(). */
    public final void bind(IMMessage message, int position, boolean showTime, boolean showReadReceipt) {
        this.message = message;
        this.position = position;

        timeTextView.setVisibility(showTime ? View.VISIBLE : View.GONE);
        timeTextView.setText(TimeUtil.getTimeShowString(message.getTime(), false));

        boolean received = isReceivedMessage();
        boolean middle = isMiddleItem();
        if (middle || !isShowHeadImage()) {
            avatarLeft.setVisibility(View.GONE);
            avatarRight.setVisibility(View.GONE);
        } else {
            HeadImageView shown = received ? avatarLeft : avatarRight;
            (received ? avatarRight : avatarLeft).setVisibility(View.GONE);
            shown.setVisibility(View.VISIBLE);
            shown.loadBuddyAvatar(message.getFromAccount());
        }
        llItemBody.setGravity(middle ? Gravity.CENTER_HORIZONTAL : received ? Gravity.START : Gravity.END);

        boolean showName = message.getSessionType() == SessionTypeEnum.Team && received && !middle;
        nameTextView.setVisibility(showName ? View.VISIBLE : View.GONE);
        if (showName) {
            nameTextView.setText(UserInfoHelper.getUserTitleName(message.getFromAccount(), SessionTypeEnum.P2P));
        }

        if (isShowBubble() && !middle) {
            GradientDrawable bubble = new GradientDrawable();
            bubble.setCornerRadius(ScreenUtil.dip2px(6));
            bubble.setColor(received ? 0xFFFFFFFF : 0xFFB5E37F);
            contentContainer.setBackground(bubble);
            contentContainer.setPadding(ScreenUtil.dip2px(10), ScreenUtil.dip2px(8), ScreenUtil.dip2px(10), ScreenUtil.dip2px(8));
        } else {
            contentContainer.setBackground(null);
            contentContainer.setPadding(0, 0, 0, 0);
        }

        readReceiptTextView.setVisibility(showReadReceipt && !received && !middle ? View.VISIBLE : View.GONE);

        registerEvents();
        bindContentView();
    }

    public final boolean isBound() {
        return message != null;
    }

    /** Starts receiving EventBus events (done by bind). */
    public final void registerEvents() {
        if (!registered) {
            EventBusUtil.register(this);
            registered = true;
        }
    }

    /** Stops receiving EventBus events (when the row is recycled, detached or the list ends). */
    public final void unregisterEvents() {
        if (registered) {
            EventBusUtil.unregister(this);
            registered = false;
        }
    }
}
