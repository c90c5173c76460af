/*
 * Shared by the all-base-adapter ViewHolder stand-ins (not served): one item view's children, each
 * looked up once and cached, and the setters the three holders hand on to.
 */
package com.mcxtzhang.commonadapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class ItemViews {
    private final SparseArray<View> views = new SparseArray<>();
    private final View itemView;

    public ItemViews(View itemView) {
        this.itemView = itemView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T get(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public void setText(int viewId, CharSequence text) {
        this.<TextView>get(viewId).setText(text);
    }

    public void setTextColor(int viewId, int textColor) {
        this.<TextView>get(viewId).setTextColor(textColor);
    }

    public void setTextColorRes(int viewId, int textColorRes) {
        TextView textView = get(viewId);
        textView.setTextColor(textView.getResources().getColor(textColorRes));
    }

    public void setVisible(int viewId, boolean visible) {
        get(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setImageResource(int viewId, int resId) {
        this.<ImageView>get(viewId).setImageResource(resId);
    }

    public void setBackgroundRes(int viewId, int backgroundRes) {
        get(viewId).setBackgroundResource(backgroundRes);
    }

    public void setOnClickListener(int viewId, View.OnClickListener listener) {
        get(viewId).setOnClickListener(listener);
    }
}
