/*
 * Stand-in for all-base-adapter's ViewGroup adapter base (not served): holds the items, names
 * each item's layout and binds it; notifyDatasetChanged re-binds the attached VGUtil.
 */
package com.mcxtzhang.commonadapter.viewgroup.adapter.cache;

import android.content.Context;
import android.view.ViewGroup;

import com.mcxtzhang.commonadapter.viewgroup.VGUtil;

import java.util.List;

public abstract class BaseCacheAdapter<T> {
    protected Context mContext;
    protected List<T> mDatas;
    private VGUtil vgUtil;

    public BaseCacheAdapter(Context context, List<T> datas) {
        mContext = context;
        mDatas = datas;
    }

    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public T getItem(int position) {
        return mDatas.get(position);
    }

    /** Layout inflated for the item at position. */
    public abstract int getItemLayoutId(int position);

    /** Binds data, the item at pos, into holder; called by VGUtil. */
    public abstract void onBindViewHolder(ViewGroup parent, ViewHolder holder, T data, int pos);

    /** Called by VGUtil when it is built with this adapter. */
    public void attach(VGUtil vgUtil) {
        this.vgUtil = vgUtil;
    }

    /** Re-binds every item into the ViewGroup this adapter was given to. */
    public void notifyDatasetChanged() {
        if (vgUtil != null) {
            vgUtil.bind();
        }
    }
}
