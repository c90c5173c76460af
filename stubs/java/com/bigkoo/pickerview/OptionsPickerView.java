// Stand-in for Android-PickerView 3.x (not served): up to three linked wheels of options; submit
// reports the picked indexes to OnOptionsSelectListener.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;

import java.util.List;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.view.BasePickerView;

public class OptionsPickerView<T> extends BasePickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    private final OnOptionsSelectListener optionsSelectListener;
    private final WheelView wvOption1;
    private final WheelView wvOption2;
    private final WheelView wvOption3;
    private List<T> options1Items;
    private List<List<T>> options2Items;
    private List<List<List<T>>> options3Items;
    private int option1;

    public OptionsPickerView(Builder builder) {
        super(builder);
        optionsSelectListener = builder.optionsSelectListener;
        option1 = builder.option1;
        wvOption1 = addWheel(builder);
        wvOption2 = addWheel(builder);
        wvOption3 = addWheel(builder);
        wvOption2.setVisibility(View.GONE);
        wvOption3.setVisibility(View.GONE);
        // The second and third wheels follow the item picked on the wheel before them.
        wvOption1.setOnItemSelectedListener(index -> linkOption2(0, 0));
        wvOption2.setOnItemSelectedListener(index -> linkOption3(0));
    }

    /** options2Items.get(i) are the second-level items under first-level item i, and so on. */
    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        this.options3Items = options3Items;
        wvOption1.setAdapter(new ArrayWheelAdapter<>(options1Items));
        wvOption2.setVisibility(options2Items == null ? View.GONE : View.VISIBLE);
        wvOption3.setVisibility(options3Items == null ? View.GONE : View.VISIBLE);
        setSelectOptions(option1, 0, 0);
    }

    public void setSelectOptions(int option1) {
        setSelectOptions(option1, 0, 0);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        this.option1 = option1;
        wvOption1.setCurrentItem(option1);
        linkOption2(option2, option3);
    }

    private void linkOption2(int option2, int option3) {
        if (options2Items != null) {
            wvOption2.setAdapter(new ArrayWheelAdapter<>(itemAt(options2Items, wvOption1.getCurrentItem())));
            wvOption2.setCurrentItem(option2);
        }
        linkOption3(option3);
    }

    private void linkOption3(int option3) {
        if (options3Items != null) {
            List<List<T>> level2 = itemAt(options3Items, wvOption1.getCurrentItem());
            wvOption3.setAdapter(new ArrayWheelAdapter<>(level2 == null ? null : itemAt(level2, wvOption2.getCurrentItem())));
            wvOption3.setCurrentItem(option3);
        }
    }

    private static <E> E itemAt(List<E> list, int index) {
        return list == null || index < 0 || index >= list.size() ? null : list.get(index);
    }

    /** Reports the current indexes (0 for a level that has no wheel). */
    public void returnData() {
        if (optionsSelectListener != null) {
            // The last argument is always null in this stub, whereas the library passes the view
            // given to show(View) as the clicked view.
            optionsSelectListener.onOptionsSelect(wvOption1.getCurrentItem(),
                    options2Items == null ? 0 : wvOption2.getCurrentItem(),
                    options3Items == null ? 0 : wvOption3.getCurrentItem(), null);
        }
    }

    public static class Builder extends BasePickerView.BaseBuilder<Builder> {
        private final OnOptionsSelectListener optionsSelectListener;
        private int option1;

        public Builder(Context context, OnOptionsSelectListener listener) {
            super(context);
            this.optionsSelectListener = listener;
        }

        public Builder setContentTextSize(int textSizeContent) {
            sizeContent = textSizeContent;
            return this;
        }

        /** Values below 1 keep the default spacing. */
        public Builder setLineSpacingMultiplier(float lineSpacingMultiplier) {
            this.lineSpacingMultiplier = lineSpacingMultiplier;
            return this;
        }

        public Builder setSelectOptions(int option1) {
            this.option1 = option1;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }
}
