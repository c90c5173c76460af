/*
 * Stand-in for all-base-adapter's viewgroup.adapter.single.SingleAdapter (not served): one layout
 * for every item of a ViewGroup filled by VGUtil.
 */
package com.mcxtzhang.commonadapter.viewgroup.adapter.single;

import android.content.Context;

import com.mcxtzhang.commonadapter.viewgroup.adapter.cache.BaseCacheAdapter;

import java.util.List;

public abstract class SingleAdapter<T> extends BaseCacheAdapter<T> {
    private final int layoutId;

    public SingleAdapter(Context context, List<T> datas, int layoutId) {
        super(context, datas);
        this.layoutId = layoutId;
    }

    @Override
    public int getItemLayoutId(int position) {
        return layoutId;
    }
}
