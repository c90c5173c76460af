/*
 * Stand-in for the NIM UIKit's MessageListPanelEx (the UIKit is not served): the chat's message
 * list. It uses the view with id messageListView in the chat's root view: a RecyclerView is used
 * as it is (put it straight inside the XRefreshView so pull-down works); any other ViewGroup gets
 * a RecyclerView added inside. It shows the session's messages from the IM stand-in, oldest at the
 * top and newest at the bottom (first the latest 20; changeMessageMode adds all older ones), and
 * adds sent (onMsgSend) and incoming (onIncomingMessage) messages of its session. A message of its
 * session that the other side takes back leaves the list and, as the project's addition, is
 * posted on EventBus as Event(EventName.REVOKE_MASSAGE, message).
 */
package com.netease.nim.uikit.session.module.list;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.session.module.Container;
import com.netease.nim.uikit.event.Event;
import com.netease.nim.uikit.event.EventBusUtil;
import com.netease.nim.uikit.event.EventName;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MessageListPanelEx {

    private static final int PAGE = 20;
    private static final String ASSET = "file:///android_asset/";

    private Container container;
    private final boolean recordOnly;
    private final boolean remote;
    private final RecyclerView listView;
    private final List<IMMessage> items = new ArrayList<>();
    private final MsgAdapter adapter;

    public MessageListPanelEx(Container container, View rootView, IMMessage anchor, boolean recordOnly, boolean remote) {
        this.container = container;
        this.recordOnly = recordOnly;
        this.remote = remote;
        this.listView = findListView(rootView);
        listView.setLayoutManager(new LinearLayoutManager(rootView.getContext()));
        adapter = new MsgAdapter(items, container);
        listView.setAdapter(adapter);
        load(anchor);
        NIMClient.getService(MsgServiceObserve.class).observeRevokeMessage(revokeObserver, true);
    }

    private final Observer<RevokeMsgNotification> revokeObserver = new Observer<RevokeMsgNotification>() {
        @Override
        public void onEvent(RevokeMsgNotification notification) {
            IMMessage message = notification.getMessage();
            if (message == null || !isMyMessage(message)) {
                return;
            }
            for (int i = items.size() - 1; i >= 0; i--) {
                if (items.get(i).isTheSame(message)) {
                    items.remove(i);
                }
            }
            adapter.refresh();
            EventBusUtil.sendEvent(new Event<>(EventName.REVOKE_MASSAGE, message));
        }
    };

    private static RecyclerView findListView(View rootView) {
        View view = rootView.findViewById(R.id.messageListView);
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            RecyclerView list = new RecyclerView(rootView.getContext());
            ((ViewGroup) view).addView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return list;
        }
        throw new IllegalStateException("the chat layout has no RecyclerView (or container) with id messageListView");
    }

    private MsgService msgService() {
        return NIMClient.getService(MsgService.class);
    }

    private boolean isMyMessage(IMMessage message) {
        return message.getSessionType() == container.sessionType && container.account != null
                && container.account.equals(message.getSessionId());
    }

    /** Adds the messages not shown yet, keeps the list in time order; returns how many were new. */
    private int merge(List<IMMessage> messages) {
        int added = 0;
        for (IMMessage m : messages) {
            boolean known = false;
            for (IMMessage shown : items) {
                if (shown.isTheSame(m)) {
                    known = true;
                    break;
                }
            }
            if (!known && isMyMessage(m)) {
                items.add(m);
                added++;
            }
        }
        Collections.sort(items, new Comparator<IMMessage>() {
            @Override
            public int compare(IMMessage a, IMMessage b) {
                return Long.compare(a.getTime(), b.getTime());
            }
        });
        adapter.refresh();
        return added;
    }

    /** The latest PAGE messages, or with an anchor: PAGE before it, the anchor and PAGE after. */
    private void load(final IMMessage anchor) {
        IMMessage from = anchor != null ? anchor : MessageBuilder.createEmptyMessage(container.account, container.sessionType, 0);
        msgService().queryMessageListEx(from, QueryDirectionEnum.QUERY_OLD, PAGE, true)
                .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> result, Throwable exception) {
                        if (result != null) {
                            merge(result);
                        }
                        if (anchor == null) {
                            scrollToBottom();
                            return;
                        }
                        merge(Collections.singletonList(anchor));
                        msgService().queryMessageListEx(anchor, QueryDirectionEnum.QUERY_NEW, PAGE, true)
                                .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                                    @Override
                                    public void onResult(int code, List<IMMessage> result, Throwable exception) {
                                        if (result != null) {
                                            merge(result);
                                        }
                                        for (int i = 0; i < items.size(); i++) {
                                            if (items.get(i).isTheSame(anchor)) {
                                                listView.scrollToPosition(i);
                                            }
                                        }
                                    }
                                });
                    }
                });
    }

    public void reload(Container container, IMMessage anchor) {
        this.container = container;
        adapter.setContainer(container);
        items.clear();
        adapter.notifyDataSetChanged();
        load(anchor);
    }

    /** Project addition: shows the whole history (all messages older than the first shown). */
    public void changeMessageMode() {
        IMMessage first = items.isEmpty()
                ? MessageBuilder.createEmptyMessage(container.account, container.sessionType, 0) : items.get(0);
        msgService().queryMessageListEx(first, QueryDirectionEnum.QUERY_OLD, 0, true)
                .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> result, Throwable exception) {
                        if (result != null) {
                            int added = merge(result);
                            listView.scrollToPosition(Math.max(added - 1, 0));
                        }
                    }
                });
    }

    /** Adds the messages of this session among messages, then scrolls to the bottom. */
    public void onIncomingMessage(List<IMMessage> messages) {
        if (merge(messages) > 0) {
            scrollToBottom();
        }
    }

    public void onMsgSend(IMMessage message) {
        merge(Collections.singletonList(message));
        scrollToBottom();
    }

    /** Tells the other P2P side that the last received message has been read. */
    public void sendReceipt() {
        if (container.sessionType != SessionTypeEnum.P2P) {
            return;
        }
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).getDirect() == MsgDirectionEnum.In) {
                msgService().sendMessageReceipt(container.account, items.get(i));
                return;
            }
        }
    }

    /** The other side has read messages: moves the "已读" mark. */
    public void receiveReceipt() {
        adapter.refresh();
    }

    public void scrollToBottom() {
        if (!items.isEmpty()) {
            listView.scrollToPosition(items.size() - 1);
        }
    }

    /** A live chat (not a read-only record or a cloud-history view). */
    public boolean isSessionMode() {
        return !recordOnly && !remote;
    }

    /** Background of the list: an image (file path or file:///android_asset/...) or, failing that, a colour. */
    public void setChattingBackground(String uriString, int color) {
        if (!TextUtils.isEmpty(uriString)) {
            Drawable drawable = null;
            if (uriString.startsWith(ASSET)) {
                try (InputStream in = listView.getContext().getAssets().open(uriString.substring(ASSET.length()))) {
                    drawable = Drawable.createFromStream(in, null);
                } catch (IOException e) {
                    drawable = null;
                }
            } else {
                drawable = Drawable.createFromPath(uriString.startsWith("file://") ? uriString.substring(7) : uriString);
            }
            if (drawable != null) {
                listView.setBackground(drawable);
                return;
            }
        }
        if (color != 0) {
            listView.setBackgroundColor(color);
        }
    }

    /** Refreshes the rows (times and read marks). */
    public void onResume() {
        adapter.refresh();
    }

    public void onPause() {
    }

    /** Unregisters the rows from EventBus and stops watching revokes. */
    public void onDestroy() {
        NIMClient.getService(MsgServiceObserve.class).observeRevokeMessage(revokeObserver, false);
        adapter.release();
    }

    /** Nothing to close (no selection mode); false lets the caller handle back. */
    public boolean onBackPressed() {
        return false;
    }

    /** The list starts no activities, so there is no result to take. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
