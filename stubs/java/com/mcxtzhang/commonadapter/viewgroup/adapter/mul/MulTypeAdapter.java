/*
 * Stand-in for all-base-adapter's viewgroup.adapter.mul.MulTypeAdapter (not served): each item of
 * a ViewGroup filled by VGUtil is inflated from its own getItemLayoutId.
 */
package com.mcxtzhang.commonadapter.viewgroup.adapter.mul;

import android.content.Context;
import android.view.ViewGroup;

import com.mcxtzhang.commonadapter.viewgroup.adapter.cache.BaseCacheAdapter;
import com.mcxtzhang.commonadapter.viewgroup.adapter.cache.ViewHolder;

import java.util.List;

public abstract class MulTypeAdapter<T extends IMulTypeHelper> extends BaseCacheAdapter<T> {

    public MulTypeAdapter(Context context, List<T> datas) {
        super(context, datas);
    }

    @Override
    public int getItemLayoutId(int position) {
        return getItem(position).getItemLayoutId();
    }

    @Override
    public void bindItem(ViewGroup parent, ViewHolder holder, int position) {
        onBindViewHolder(parent, holder, getItem(position), position);
    }

    public abstract void onBindViewHolder(ViewGroup parent, ViewHolder holder, T data, int pos);
}
