package cn.norrador.app.view;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;

/**
 * On/off switch; a tap toggles it and the listener set with setmOnCheckedChangeListener hears
 * every change of state.
 */
public class SwitchButton extends SwitchCompat {

    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setmOnCheckedChangeListener(OnCheckedChangeListener listener) {
        setOnCheckedChangeListener((button, isChecked) -> listener.onCheckedChanged(isChecked));
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(boolean isChecked);
    }
}
