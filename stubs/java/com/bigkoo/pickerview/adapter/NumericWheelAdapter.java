// Stand-in for Android-PickerView 3.x (not served): a WheelAdapter over minValue..maxValue.
package com.bigkoo.pickerview.adapter;

public class NumericWheelAdapter implements WheelAdapter<Integer> {
    private final int minValue;
    private final int maxValue;

    public NumericWheelAdapter(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public int getItemsCount() {
        return Math.max(0, maxValue - minValue + 1);
    }

    @Override
    public Integer getItem(int index) {
        // Out-of-range gives null here; the library returns 0.
        return index >= 0 && index < getItemsCount() ? minValue + index : null;
    }
}
