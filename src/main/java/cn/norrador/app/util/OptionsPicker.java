/*
 * Wraps the pickerview library's OptionsPickerView as a picker with up to three wheels. The
 * constructor stores the title and item lists and builds the picker at once, using the style
 * values held in the fields. show, dismiss and setCurrentItems then forward to that built view.
 * Selections pass through a local lambda to whatever listener is registered at that moment.
 */
package cn.norrador.app.util;

import android.content.Context;
import android.view.View;

import com.bigkoo.pickerview.OptionsPickerView;

import java.util.List;

public class OptionsPicker<T> {

    private OptionsPickerView pickerView;

    /**
     * These style defaults are read only during buildPicker. No setter changes them, so they fix
     * the picker's look.
     */
    private String title="";
    private String cancelText="取消";
    private String submitText="确认";
    private int itemTextSize=20;
    private int subTextSize=14;
    private int titleTextSize=16;
    private boolean cyclic=true;
    private int submitColor=0xFF000000;
    private int cancelColor=0xFF000000;
    private int titleColor=0xFF000000;
    private int backgroundColor=0xFFF5F5F5;
    private int titleBackgroundColor=0xFFFFFFFF;
    private boolean outSideCancelable=false;
    /**
     * Passed to isDialog, so with false the picker is not shown as a dialog.
     */
    private boolean decorViewVisible=false;
    private int dividerColor=0xFFD5D5D5;
    private int centerTextColor=0xFFA8A8A8;
    private int outTextColor=0xFF2A2A2A;
    private int lineSpacing=0;
    private boolean dividerVisible=true;

    private List<T> options1Items;
    private List<T> options2Items;
    private List<T> options3Items;

    private OptionsSelectListener selectListener;

    public interface OptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3,View view);
    }

    public OptionsPicker(Context context, String title, List<T> items1, List<T> items2, List<T> items3) {
        this.title = title;
        this.options1Items = items1;
        this.options2Items = items2;
        this.options3Items = items3;
        setup(context);
    }

    public void show() {
        if (pickerView != null) {
            pickerView.show();
        }
    }

    public void dismiss() {
        if (pickerView != null) {
            pickerView.dismiss();
        }
    }

    /**
     * Calling setup again runs buildPicker once more, replacing pickerView with a fresh picker
     * bound to the given context and the stored lists.
     */
    public void setup(Context context) {
        buildPicker(context);
    }

    private void buildPicker(Context context) {
        // The lambda looks up selectListener each time a selection is confirmed, so a listener set
        // after construction is still called. With no listener set, the selection is ignored.
        OptionsPickerView.OnOptionsSelectListener listener = (i1, i2, i3,v) -> {
            if (selectListener != null) {
                selectListener.onOptionsSelect(i1, i2, i3,v);
            }
        };
        // When dividerVisible is false, the divider colour becomes fully transparent (0x00000000)
        // rather than the divider being removed.
        pickerView = new OptionsPickerView.Builder(context, listener)
                .setTitleText(title)
                .setSubmitColor(submitColor)
                .setTitleSize(titleTextSize)
                .setCancelText(cancelText)
                .setSubmitText(submitText)
                .setCancelColor(cancelColor)
                .setTitleColor(titleColor)
                .setSubCalSize(subTextSize)
                .setTextColorCenter(centerTextColor)
                .setTextColorOut(outTextColor)
                .setContentTextSize(itemTextSize)
                .setCyclic(cyclic)
                .setBgColor(backgroundColor)
                .setTitleBgColor(titleBackgroundColor)
                .setOutSideCancelable(outSideCancelable)
                .isDialog(decorViewVisible)
                .setDividerColor(dividerVisible ? dividerColor : 0x00000000)
                .setLineSpacingMultiplier(lineSpacing)
                .build();
        // The three stored lists are handed to the wheels in order, and the back key is allowed to
        // close the picker.
        pickerView.setPicker(options1Items, options2Items, options3Items);
        pickerView.setKeyBackCancelable(true);
    }

    public void setCurrentItems(int index) {
        pickerView.setSelectOptions(index);
    }

    public void setOnOptionsSelectListener(OptionsSelectListener s) {
        selectListener = s;
    }


}
