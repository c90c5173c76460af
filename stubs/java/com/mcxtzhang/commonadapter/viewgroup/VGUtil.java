/*
 * Stand-in for all-base-adapter's viewgroup.VGUtil (not served): fills any ViewGroup with one
 * view per adapter item; bind() (also run by the adapter's notifyDatasetChanged) re-binds it.
 */
package com.mcxtzhang.commonadapter.viewgroup;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mcxtzhang.commonadapter.viewgroup.adapter.cache.BaseCacheAdapter;
import com.mcxtzhang.commonadapter.viewgroup.adapter.cache.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class VGUtil {
    private final ViewGroup parent;
    private final BaseCacheAdapter adapter;
    /** Holders of the item views this util added, reused on the next bind when layouts match. */
    private final List<ViewHolder> holders = new ArrayList<>();

    public VGUtil(ViewGroup parent, BaseCacheAdapter adapter) {
        this.parent = parent;
        this.adapter = adapter;
        adapter.attach(this);
    }

    @SuppressWarnings("unchecked")
    public VGUtil bind() {
        if (parent == null || adapter == null) {
            return this;
        }
        // The parent shows only the adapter's items: whatever it held before (also views added by an
        // earlier VGUtil on the same, recycled parent) is removed; this util's own views are reused.
        List<ViewHolder> old = new ArrayList<>(holders);
        parent.removeAllViews();
        holders.clear();
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            int layoutId = adapter.getItemLayoutId(i);
            ViewHolder holder = null;
            for (int j = 0; j < old.size(); j++) {
                if (old.get(j).itemViewType == layoutId) {
                    holder = old.remove(j);
                    break;
                }
            }
            if (holder == null) {
                View itemView = inflater.inflate(layoutId, parent, false);
                holder = new ViewHolder(itemView, layoutId);
            }
            parent.addView(holder.itemView);
            holders.add(holder);
            adapter.onBindViewHolder(parent, holder, adapter.getItem(i), i);
        }
        return this;
    }
}
