/*
 * Stand-in for all-base-adapter's viewgroup.adapter.cache.ViewHolder (not served): one item view
 * added to a ViewGroup by VGUtil, with cached child look-ups and the setters the app calls.
 */
package com.mcxtzhang.commonadapter.viewgroup.adapter.cache;

import android.view.View;

import com.mcxtzhang.commonadapter.ItemViews;

public class ViewHolder {
    public final View itemView;
    public final int itemViewType;
    private final ItemViews views;

    public ViewHolder(View itemView, int itemViewType) {
        this.itemView = itemView;
        this.itemViewType = itemViewType;
        views = new ItemViews(itemView);
    }

    public <V extends View> V getView(int viewId) {
        return views.get(viewId);
    }

    // The setters hand on to ItemViews and return this holder, for chaining.
    public ViewHolder setText(int viewId, CharSequence text) { views.setText(viewId, text); return this; }
    public ViewHolder setTextColor(int viewId, int textColor) { views.setTextColor(viewId, textColor); return this; }
    public ViewHolder setTextColorRes(int viewId, int textColorRes) { views.setTextColorRes(viewId, textColorRes); return this; }
    public ViewHolder setVisible(int viewId, boolean visible) { views.setVisible(viewId, visible); return this; }
    public ViewHolder setImageResource(int viewId, int resId) { views.setImageResource(viewId, resId); return this; }
    public ViewHolder setBackgroundRes(int viewId, int backgroundRes) { views.setBackgroundRes(viewId, backgroundRes); return this; }
    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) { views.setOnClickListener(viewId, listener); return this; }
}
