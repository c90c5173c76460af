/*
 * Stand-in for all-base-adapter's rv.ViewHolder (not served): a RecyclerView holder over one
 * inflated item view, with cached child look-ups and the setters the app calls.
 */
package com.mcxtzhang.commonadapter.rv;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mcxtzhang.commonadapter.ItemViews;

public class ViewHolder extends RecyclerView.ViewHolder {
    private final ItemViews views = new ItemViews(itemView);

    public ViewHolder(Context context, View itemView) {
        super(itemView);
    }

    public static ViewHolder createViewHolder(Context context, ViewGroup parent, int layoutId) {
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new ViewHolder(context, itemView);
    }

    public <T extends View> T getView(int viewId) {
        return views.get(viewId);
    }

    // The setters hand on to ItemViews and return this holder, for chaining.
    public ViewHolder setText(int viewId, CharSequence text) { views.setText(viewId, text); return this; }
    public ViewHolder setVisible(int viewId, boolean visible) { views.setVisible(viewId, visible); return this; }
    public ViewHolder setImageResource(int viewId, int resId) { views.setImageResource(viewId, resId); return this; }
    public ViewHolder setBackgroundRes(int viewId, int backgroundRes) { views.setBackgroundRes(viewId, backgroundRes); return this; }
    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) { views.setOnClickListener(viewId, listener); return this; }
}
