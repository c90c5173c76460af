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

public abstract class BasePickerView implements View.OnClickListener {
    protected static final String TAG_SUBMIT = "submit";
    protected static final String TAG_CANCEL = "cancel";

    protected final Context context;
    /** The panel: title bar above the wheels. */
    protected LinearLayout contentContainer;
    /** The wheels' row inside the panel. */
    protected LinearLayout wheelsContainer;

    private boolean isDialog;
    private ViewGroup decorView;
    private FrameLayout rootView;
    private Dialog dialog;
    private boolean outsideCancelable = true;
    private boolean keyBackCancelable = true;

    /**
     * Builds the panel as the builder asks; cancel and submit reach onClick. Without an Activity to
     * attach to, the panel goes in a Dialog.
     */
    protected BasePickerView(BaseBuilder<?> builder) {
        context = builder.context;
        // A Context that is not an Activity switches to dialog mode here, whereas the library,
        // outside dialog mode, casts the context to Activity and fails.
        isDialog = builder.isDialog || !(context instanceof Activity);
        outsideCancelable = builder.cancelable;
        float density = context.getResources().getDisplayMetrics().density;

        contentContainer = new LinearLayout(context);
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        contentContainer.setClickable(true);

        FrameLayout topBar = new FrameLayout(context);
        topBar.setBackgroundColor(builder.bgColorTitle == 0 ? 0xFFf5f5f5 : builder.bgColorTitle);
        addButton(topBar, TAG_CANCEL, builder.strCancel, "取消", builder.colorCancel,
                builder.sizeSubmitCancel, (int) (15 * density), Gravity.START);
        TextView tvTitle = new TextView(context);
        tvTitle.setText(TextUtils.isEmpty(builder.strTitle) ? "" : builder.strTitle);
        tvTitle.setTextColor(builder.colorTitle == 0 ? 0xFF000000 : builder.colorTitle);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.sizeTitle);
        tvTitle.setGravity(Gravity.CENTER);
        topBar.addView(tvTitle, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        addButton(topBar, TAG_SUBMIT, builder.strSubmit, "确定", builder.colorSubmit,
                builder.sizeSubmitCancel, (int) (15 * density), Gravity.END);
        contentContainer.addView(topBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (44 * density)));

        wheelsContainer = new LinearLayout(context);
        wheelsContainer.setOrientation(LinearLayout.HORIZONTAL);
        wheelsContainer.setBackgroundColor(builder.bgColorWheel == 0 ? 0xFFFFFFFF : builder.bgColorWheel);
        contentContainer.addView(wheelsContainer, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        if (!isDialog) {
            decorView = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
            rootView = new FrameLayout(context);
            rootView.setBackgroundColor(builder.backgroundId == -1 ? 0x60000000 : builder.backgroundId);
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

    /** Cancel or submit at one end of the title bar: its text and colour, or the defaults. */
    private void addButton(FrameLayout topBar, String tag, String text, String defaultText, int color,
                           int size, int padding, int gravity) {
        TextView button = new TextView(context);
        button.setTag(tag);
        button.setText(TextUtils.isEmpty(text) ? defaultText : text);
        button.setTextColor(color == 0 ? 0xFF057dff : color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        button.setGravity(Gravity.CENTER);
        button.setPadding(padding, 0, padding, 0);
        button.setOnClickListener(this);
        topBar.addView(button, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, gravity | Gravity.CENTER_VERTICAL));
    }

    /** A wheel styled as the builder asked, added to the wheels' row with an equal share. */
    protected WheelView addWheel(BaseBuilder<?> builder) {
        WheelView wheel = new WheelView(context);
        wheel.setTextSize(builder.sizeContent);
        if (builder.textColorOut != 0) {
            wheel.setTextColorOut(builder.textColorOut);
        }
        if (builder.textColorCenter != 0) {
            wheel.setTextColorCenter(builder.textColorCenter);
        }
        if (builder.dividerColor != 0) {
            wheel.setDividerColor(builder.dividerColor);
        }
        wheel.setLineSpacingMultiplier(builder.lineSpacingMultiplier);
        wheel.setCyclic(builder.cyclic);
        wheelsContainer.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return wheel;
    }

    /** Submit reports the choice through returnData(); either button then closes the picker. */
    @Override
    public void onClick(View v) {
        if (TAG_SUBMIT.equals(v.getTag())) {
            returnData();
        }
        dismiss();
    }

    /** Reports the current choice to the picker's listener. */
    public abstract void returnData();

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
        // The panel appears at once here; the library slides it in with an animation.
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
            // Removal is immediate here; the library first plays a slide-out animation and removes
            // the view when it ends.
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

    /**
     * The settings both pickers' builders share. B is the concrete builder: each setter returns it,
     * so a chain can go on with that builder's own setters.
     */
    @SuppressWarnings("unchecked")
    public abstract static class BaseBuilder<B extends BaseBuilder<B>> {
        private final Context context;
        private String strSubmit, strCancel, strTitle;
        private int colorSubmit, colorCancel, colorTitle, bgColorTitle, bgColorWheel;
        private int sizeSubmitCancel = 17, sizeTitle = 18;
        protected int sizeContent = 18;
        private int textColorOut, textColorCenter, dividerColor;
        protected int backgroundId = -1;
        protected float lineSpacingMultiplier = 1.6f;
        private boolean cyclic, isDialog;
        private boolean cancelable = true;

        protected BaseBuilder(Context context) {
            this.context = context;
        }

        public B setSubmitText(String textContentConfirm) {
            strSubmit = textContentConfirm;
            return (B) this;
        }

        public B setCancelText(String textContentCancel) {
            strCancel = textContentCancel;
            return (B) this;
        }

        public B setTitleText(String textContentTitle) {
            strTitle = textContentTitle;
            return (B) this;
        }

        public B isDialog(boolean isDialog) {
            this.isDialog = isDialog;
            return (B) this;
        }

        public B setSubmitColor(int textColorConfirm) {
            colorSubmit = textColorConfirm;
            return (B) this;
        }

        public B setCancelColor(int textColorCancel) {
            colorCancel = textColorCancel;
            return (B) this;
        }

        public B setTitleColor(int textColorTitle) {
            colorTitle = textColorTitle;
            return (B) this;
        }

        public B setTitleBgColor(int bgColorTitle) {
            this.bgColorTitle = bgColorTitle;
            return (B) this;
        }

        public B setBgColor(int bgColorWheel) {
            this.bgColorWheel = bgColorWheel;
            return (B) this;
        }

        public B setSubCalSize(int textSizeSubmitCancel) {
            sizeSubmitCancel = textSizeSubmitCancel;
            return (B) this;
        }

        public B setTitleSize(int textSizeTitle) {
            sizeTitle = textSizeTitle;
            return (B) this;
        }

        public B setTextColorOut(int textColorOut) {
            this.textColorOut = textColorOut;
            return (B) this;
        }

        public B setTextColorCenter(int textColorCenter) {
            this.textColorCenter = textColorCenter;
            return (B) this;
        }

        public B setDividerColor(int dividerColor) {
            this.dividerColor = dividerColor;
            return (B) this;
        }

        public B setCyclic(boolean cyclic) {
            this.cyclic = cyclic;
            return (B) this;
        }

        public B setOutSideCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return (B) this;
        }
    }
}
