/*
 * Stand-in for all-base-adapter's rv.IHeaderHelper (not served): a header row for
 * HeaderFooterAdapter, giving its layout and binding its holder.
 */
package com.mcxtzhang.commonadapter.rv;

public interface IHeaderHelper {
    int getItemLayoutId();

    void onBind(ViewHolder holder);
}
