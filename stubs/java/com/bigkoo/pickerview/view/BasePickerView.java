// Stand-in for Android-PickerView 3.x (not served): the picker panel (a title bar with cancel and
// submit, and a row of wheels), shown over the Activity's content or, in dialog mode, in a Dialog.
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.lib.WheelView;

public class BasePickerView {
    protected static final String TAG_SUBMIT = "submit";
    protected static final String TAG_CANCEL = "cancel";

    protected final Context context;
    /** The panel: title bar above the wheels. */
    protected LinearLayout contentContainer;
    /** The wheels' row inside the panel. */
    protected LinearLayout wheelsContainer;
    protected TextView btnSubmit;
    protected TextView btnCancel;
    protected TextView tvTitle;
    /** The view given to show(View), passed back to the selection callbacks. */
    protected View clickView;

    private boolean isDialog;
    private ViewGroup decorView;
    private FrameLayout rootView;
    private Dialog dialog;
    private boolean outsideCancelable = true;
    private boolean keyBackCancelable = true;

    public BasePickerView(Context context) {
        this.context = context;
    }

    /**
     * Builds the panel. backgroundId is the colour of the dimmed layer behind it (-1: default).
     * Without an Activity to attach to, the panel goes in a Dialog.
     */
    protected void initViews(boolean dialogMode, int backgroundId, String submitText, String cancelText,
                             String titleText, int submitColor, int cancelColor, int titleColor,
                             int titleBgColor, int bgColor, int subCalSize, int titleSize,
                             View.OnClickListener onClick) {
        isDialog = dialogMode || !(context instanceof Activity);
        float density = context.getResources().getDisplayMetrics().density;

        contentContainer = new LinearLayout(context);
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        contentContainer.setClickable(true);

        FrameLayout topBar = new FrameLayout(context);
        topBar.setBackgroundColor(titleBgColor == 0 ? 0xFFf5f5f5 : titleBgColor);
        int padding = (int) (15 * density);
        btnCancel = new TextView(context);
        btnCancel.setTag(TAG_CANCEL);
        btnCancel.setText(TextUtils.isEmpty(cancelText) ? "取消" : cancelText);
        btnCancel.setTextColor(cancelColor == 0 ? 0xFF057dff : cancelColor);
        btnCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, subCalSize);
        btnCancel.setGravity(Gravity.CENTER);
        btnCancel.setPadding(padding, 0, padding, 0);
        btnCancel.setOnClickListener(onClick);
        topBar.addView(btnCancel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START | Gravity.CENTER_VERTICAL));
        tvTitle = new TextView(context);
        tvTitle.setText(TextUtils.isEmpty(titleText) ? "" : titleText);
        tvTitle.setTextColor(titleColor == 0 ? 0xFF000000 : titleColor);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);
        tvTitle.setGravity(Gravity.CENTER);
        topBar.addView(tvTitle, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        btnSubmit = new TextView(context);
        btnSubmit.setTag(TAG_SUBMIT);
        btnSubmit.setText(TextUtils.isEmpty(submitText) ? "确定" : submitText);
        btnSubmit.setTextColor(submitColor == 0 ? 0xFF057dff : submitColor);
        btnSubmit.setTextSize(TypedValue.COMPLEX_UNIT_SP, subCalSize);
        btnSubmit.setGravity(Gravity.CENTER);
        btnSubmit.setPadding(padding, 0, padding, 0);
        btnSubmit.setOnClickListener(onClick);
        topBar.addView(btnSubmit, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END | Gravity.CENTER_VERTICAL));
        contentContainer.addView(topBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (44 * density)));

        wheelsContainer = new LinearLayout(context);
        wheelsContainer.setOrientation(LinearLayout.HORIZONTAL);
        wheelsContainer.setBackgroundColor(bgColor == 0 ? 0xFFFFFFFF : bgColor);
        contentContainer.addView(wheelsContainer, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        if (!isDialog) {
            decorView = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
            rootView = new FrameLayout(context);
            rootView.setBackgroundColor(backgroundId == -1 ? 0x60000000 : backgroundId);
            rootView.addView(contentContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            rootView.setOnClickListener(v -> {
                if (outsideCancelable) {
                    dismiss();
                }
            });
            rootView.setFocusable(true);
            rootView.setFocusableInTouchMode(true);
            rootView.setOnKeyListener((v, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK && keyBackCancelable && isShowing()) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        dismiss();
                    }
                    return true;
                }
                return false;
            });
        }
    }

    /** A wheel styled as the builder asked, added to the wheels' row with an equal share. */
    protected WheelView addWheel(int contentSize, int textColorOut, int textColorCenter, int dividerColor,
                                 float lineSpacingMultiplier, boolean cyclic) {
        WheelView wheel = new WheelView(context);
        wheel.setTextSize(contentSize);
        if (textColorOut != 0) {
            wheel.setTextColorOut(textColorOut);
        }
        if (textColorCenter != 0) {
            wheel.setTextColorCenter(textColorCenter);
        }
        if (dividerColor != 0) {
            wheel.setDividerColor(dividerColor);
        }
        wheel.setLineSpacingMultiplier(lineSpacingMultiplier);
        wheel.setCyclic(cyclic);
        wheelsContainer.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return wheel;
    }

    public void show(View v) {
        clickView = v;
        show();
    }

    public void show() {
        if (isDialog) {
            if (dialog == null) {
                dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(contentContainer);
                dialog.setCanceledOnTouchOutside(outsideCancelable);
            }
            dialog.setCancelable(keyBackCancelable);
            dialog.show();
            return;
        }
        if (isShowing()) {
            return;
        }
        decorView.addView(rootView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        rootView.requestFocus();
    }

    public boolean isShowing() {
        if (isDialog) {
            return dialog != null && dialog.isShowing();
        }
        return rootView.getParent() != null;
    }

    public void dismiss() {
        if (isDialog) {
            if (dialog != null) {
                dialog.dismiss();
            }
        } else if (rootView.getParent() != null) {
            decorView.removeView(rootView);
        }
    }

    /** Whether the back key dismisses the picker. */
    public void setKeyBackCancelable(boolean isCancelable) {
        keyBackCancelable = isCancelable;
        if (dialog != null) {
            dialog.setCancelable(isCancelable);
        }
    }

    /** Whether a tap outside the panel dismisses the picker. */
    protected void setOutSideCancelable(boolean isCancelable) {
        outsideCancelable = isCancelable;
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(isCancelable);
        }
    }

    public boolean isDialog() {
        return isDialog;
    }
}
