/*
 * Stand-in for the NIM UIKit's message-list adapter (the UIKit is not served): one row per
 * message, its holder class chosen by MsgViewHolderFactory (the class is the view type). It
 * keeps each holder registered with EventBus while bound and attached.
 */
package com.netease.nim.uikit.session.module.list;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.session.module.Container;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderFactory;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class MsgAdapter extends BaseMultiItemFetchLoadAdapter<IMMessage> {

    /** A time label is shown above a message more than this after the previous one. */
    private static final long SHOW_TIME_GAP = 5 * 60 * 1000L;

    private static class ItemHolder extends RecyclerView.ViewHolder {
        final MsgViewHolderBase holder;

        ItemHolder(View itemView, MsgViewHolderBase holder) {
            super(itemView);
            this.holder = holder;
        }
    }

    private Container container;
    private final Set<MsgViewHolderBase> holders = new LinkedHashSet<>();
    private String readReceiptUuid;

    public MsgAdapter(List<IMMessage> data, Container container) {
        super(data);
        this.container = container;
    }

    public Container getContainer() {
        return container;
    }

    public void setContainer(Container container) {
        this.container = container;
    }

    /** Marks the last sent P2P message the other side has read (shown with "已读"). */
    public void updateReadReceipt() {
        readReceiptUuid = null;
        for (int i = data.size() - 1; i >= 0; i--) {
            IMMessage m = data.get(i);
            if (m.getSessionType() == SessionTypeEnum.P2P && m.getDirect() == MsgDirectionEnum.Out && m.isRemoteRead()) {
                readReceiptUuid = m.getUuid();
                break;
            }
        }
    }

    /** Moves the read mark (updateReadReceipt) and redraws every row. */
    public void refresh() {
        updateReadReceipt();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return MsgViewHolderFactory.getViewType(getItem(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MsgViewHolderBase holder = MsgViewHolderFactory.create(MsgViewHolderFactory.getViewHolderClass(viewType), this);
        View row = holder.createView(parent);
        holders.add(holder);
        return new ItemHolder(row, holder);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        IMMessage message = getItem(position);
        IMMessage previous = getItem(position - 1);
        boolean showTime = previous == null || message.getTime() - previous.getTime() > SHOW_TIME_GAP;
        ((ItemHolder) viewHolder).holder.bind(message, position, showTime, message.getUuid().equals(readReceiptUuid));
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder viewHolder) {
        MsgViewHolderBase holder = ((ItemHolder) viewHolder).holder;
        if (holder.isBound()) {
            holder.registerEvents();
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder viewHolder) {
        ((ItemHolder) viewHolder).holder.unregisterEvents();
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        ((ItemHolder) viewHolder).holder.unregisterEvents();
    }

    /** Unregisters every holder from EventBus (the list is going away). */
    public void release() {
        for (MsgViewHolderBase holder : new ArrayList<>(holders)) {
            holder.unregisterEvents();
        }
        holders.clear();
    }
}
