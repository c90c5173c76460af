/*
 * Stand-in for all-base-adapter's rv.mul.IMulTypeHelper (not served): an item that names its own
 * row layout and binds itself.
 */
package com.mcxtzhang.commonadapter.rv.mul;

import com.mcxtzhang.commonadapter.rv.ViewHolder;

public interface IMulTypeHelper {
    int getItemLayoutId();

    void onBind(ViewHolder holder);
}
