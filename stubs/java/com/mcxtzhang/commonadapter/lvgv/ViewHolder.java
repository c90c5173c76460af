/*
 * Stand-in for all-base-adapter's lvgv.ViewHolder (not served): the holder kept in an
 * AdapterView item's tag, with cached child look-ups and the setters the app calls.
 */
package com.mcxtzhang.commonadapter.lvgv;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mcxtzhang.commonadapter.ItemViews;

public class ViewHolder {
    private final View convertView;
    private final ItemViews views;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        convertView.setTag(this);
        views = new ItemViews(convertView);
    }

    /** Reuses convertView's holder when there is one, otherwise inflates layoutId. */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            return (ViewHolder) convertView.getTag();
        }
        return new ViewHolder(context, parent, layoutId);
    }

    public View getConvertView() {
        return convertView;
    }

    public <T extends View> T getView(int viewId) {
        return views.get(viewId);
    }

    // The setters hand on to ItemViews and return this holder, for chaining.
    public ViewHolder setText(int viewId, CharSequence text) { views.setText(viewId, text); return this; }
    public ViewHolder setImageResource(int viewId, int resId) { views.setImageResource(viewId, resId); return this; }
    public ViewHolder setBackgroundRes(int viewId, int backgroundRes) { views.setBackgroundRes(viewId, backgroundRes); return this; }
    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) { views.setOnClickListener(viewId, listener); return this; }
}
