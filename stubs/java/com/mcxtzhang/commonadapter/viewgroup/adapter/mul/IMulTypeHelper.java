/*
 * Stand-in for all-base-adapter's viewgroup.adapter.mul.IMulTypeHelper (not served): an item
 * that names its own layout in a MulTypeAdapter.
 */
package com.mcxtzhang.commonadapter.viewgroup.adapter.mul;

public interface IMulTypeHelper {
    int getItemLayoutId();
}
