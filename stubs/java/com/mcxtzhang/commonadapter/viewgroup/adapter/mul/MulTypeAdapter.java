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

    /**
     * BaseCacheAdapter's, redeclared so that a raw MulTypeAdapter subclass overrides it with an
     * IMulTypeHelper parameter (T's erasure here; the base's erasure is Object).
     */
    @Override
    public abstract void onBindViewHolder(ViewGroup parent, ViewHolder holder, T data, int pos);
}
