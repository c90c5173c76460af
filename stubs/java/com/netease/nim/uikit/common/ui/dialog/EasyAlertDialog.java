/*
 * Stand-in for the NIM UIKit's EasyAlertDialog (the UIKit is not served): a dialog with an
 * optional title, a message and up to two buttons, built in code. A button click dismisses the
 * dialog and then calls its listener.
 */
package com.netease.nim.uikit.common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;

public class EasyAlertDialog extends Dialog {

    private final TextView titleView;
    private final TextView messageView;
    private final Button negativeButton;
    private final Button positiveButton;

    public EasyAlertDialog(Context context) {
        super(context);
        int pad = ScreenUtil.dip2px(16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad / 2);
        root.setMinimumWidth(ScreenUtil.dip2px(270));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(ScreenUtil.dip2px(8));
        root.setBackground(bg);

        titleView = new TextView(context);
        titleView.setTextSize(17);
        titleView.setTextColor(0xFF333333);
        titleView.setGravity(Gravity.CENTER);
        titleView.setVisibility(View.GONE);
        root.addView(titleView);

        messageView = new TextView(context);
        messageView.setTextSize(15);
        messageView.setTextColor(0xFF666666);
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(0, pad / 2, 0, pad);
        root.addView(messageView);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        negativeButton = button(context, buttons);
        positiveButton = button(context, buttons);
        root.addView(buttons);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(root);
    }

    private static Button button(Context context, LinearLayout parent) {
        Button b = new Button(context);
        b.setVisibility(View.GONE);
        b.setBackgroundColor(Color.TRANSPARENT);
        parent.addView(b, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return b;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    public CharSequence getMessage() {
        return messageView.getText();
    }

    public void addPositiveButton(CharSequence text, View.OnClickListener listener) {
        setButton(positiveButton, text, listener);
    }

    public void addNegativeButton(CharSequence text, View.OnClickListener listener) {
        setButton(negativeButton, text, listener);
    }

    private void setButton(Button button, CharSequence text, final View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }
}
