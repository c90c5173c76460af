/*
 * Shows a full-screen publish menu. Three entry rows (skill, dynamic, requirement) slide in one
 * after another, three help buttons open in-app web guides, and an exit control closes the menu.
 * An entry row dismisses the menu at once, reports a commitBuryingPoint event, then opens the
 * matching publish screen, or the login page when no user is logged in. Closing through exit, the
 * background or the back key goes through cancel(). cancel() plays the rows' exit animations
 * before the window actually closes.
 */
package cn.norrador.app.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import cn.norrador.app.MainApp;
import cn.norrador.app.publish.category.NeedCategoryActivity;
import cn.norrador.app.publish.category.SkillCategoryActivity;
import cn.norrador.app.superWebView.SuperWebViewActivity;
import cn.norrador.app.xintian.R;

import java.util.HashMap;

/**
 * 发布对话框
 */
public class PublishDialog extends AlertDialog implements View.OnClickListener {
    private Activity activity;
    private View dialogView;

    private RelativeLayout skillLayout;
    private RelativeLayout dynamicLayout;
    private RelativeLayout requirementLayout;

    public PublishDialog(@NonNull Activity activity) {
        this(activity, R.style.publishDialog);
    }

    public PublishDialog(@NonNull Activity activity, @StyleRes int themeResId) {
        super(activity, themeResId);
        this.activity = activity;

        initViews();
    }


    private void initViews() {
        dialogView = View.inflate(activity, R.layout.dialog_publish, null);
        skillLayout = (RelativeLayout) dialogView.findViewById(R.id.dialog_publish_skill_layout);
        dynamicLayout = (RelativeLayout) dialogView.findViewById(R.id.dialog_publish_dynamic_layout);
        requirementLayout = (RelativeLayout) dialogView.findViewById(R.id.dialog_publish_requirement_layout);

        dialogView.findViewById(R.id.dialog_publish_get_money1).setOnClickListener(this);
        dialogView.findViewById(R.id.dialog_publish_get_money2).setOnClickListener(this);
        dialogView.findViewById(R.id.dialog_publish_get_money3).setOnClickListener(this);

        dialogView.findViewById(R.id.dialog_publish_exit).setOnClickListener(this);

        // The root view and every row share this dialog as click listener, so onClick tells them
        // apart by view id.
        dialogView.setOnClickListener(this);
        skillLayout.setOnClickListener(this);
        requirementLayout.setOnClickListener(this);
        dynamicLayout.setOnClickListener(this);

        //发布
        skillLayout.setTag(activity.getResources().
                getString(R.string.string_main_publish_skill));
        requirementLayout.setTag(activity.getResources().
                getString(R.string.string_main_publish_need));

        // Each row gets its own Animation instance so the three staggered starts do not share
        // timing state. Rows appear at 0, 100 and 200 ms. Because this runs in the constructor,
        // those delays count from construction, not from show().
        final Animation askInAni = AnimationUtils.loadAnimation(activity, R.anim.anim_dialog_item_down_in);
        final Animation shareInAni = AnimationUtils.loadAnimation(activity, R.anim.anim_dialog_item_down_in);
        final Animation talkInAni = AnimationUtils.loadAnimation(activity, R.anim.anim_dialog_item_down_in);

        skillLayout.setVisibility(View.VISIBLE);
        skillLayout.startAnimation(askInAni);
        dynamicLayout.postDelayed(() -> {
            dynamicLayout.setVisibility(View.VISIBLE);
            dynamicLayout.startAnimation(shareInAni);
        }, 100);
        requirementLayout.postDelayed(() -> {
            requirementLayout.setVisibility(View.VISIBLE);
            requirementLayout.startAnimation(talkInAni);
        }, 200);
    }

    @Override
    public void show() {
        super.show();
        // The view is set after super.show() because AlertDialog installs its own layout on first
        // show and would replace an earlier one.
        setContentView(dialogView);
        Window window = getWindow();
        if (window != null) {
            // Width and height are widened to MATCH_PARENT so the menu covers the whole screen
            // rather than the theme's default dialog size.
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
            // From API 23, the translucent status flag is cleared and system-bar backgrounds are
            // enabled, which setStatusBarColor needs in order to take effect. LAYOUT_FULLSCREEN
            // lets the content extend beneath the white status bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.WHITE);
            }
        }
    }

    @Override
    public void cancel() {
        // Any enter animation still running is cleared first so the exit animation replaces it on
        // each row.
        skillLayout.clearAnimation();
        dynamicLayout.clearAnimation();
        requirementLayout.clearAnimation();

        Animation askOutAni = AnimationUtils.loadAnimation(activity, R.anim.anim_dialog_item_down_out);
        Animation shareOutAni = AnimationUtils.loadAnimation(activity, R.anim.anim_dialog_item_down_out);
        Animation talkOutAni = AnimationUtils.loadAnimation(activity, R.anim.anim_dialog_item_down_out);

        skillLayout.startAnimation(askOutAni);
        dynamicLayout.postDelayed(() -> dynamicLayout.startAnimation(shareOutAni), 100);
        requirementLayout.postDelayed(() -> requirementLayout.startAnimation(talkOutAni), 200);
        // The real cancel is posted 400 ms later, after the last row's exit starts at 200 ms, so
        // the window stays up while the rows animate out. Each extra cancel() call during that
        // time posts another delayed cancel.
        requirementLayout.postDelayed(() -> super.cancel(), 400);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and takes the same animated path as the exit button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancel();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_publish_get_money1:
                // All three help buttons open the same helpview.html page; only the pid and tit
                // title passed to it differ.
                SuperWebViewActivity.openPageWithParams(activity, "widget/html/helpview.html", new HashMap<String, String>() {{
                    put("pid", "9");
                    put("tit", "赚钱攻略");
                }});
                break;
            case R.id.dialog_publish_get_money2:
                SuperWebViewActivity.openPageWithParams(activity, "widget/html/helpview.html", new HashMap<String, String>() {{
                    put("pid", "13");
                    put("tit", "动态攻略");
                }});
                break;
            case R.id.dialog_publish_get_money3:
                SuperWebViewActivity.openPageWithParams(activity, "widget/html/helpview.html", new HashMap<String, String>() {{
                    put("pid", "10");
                    put("tit", "约人攻略");
                }});
                break;
            // Exit and the dialog_publish_layout area close with the animated cancel(). The entry
            // rows below call dismiss() instead and vanish at once.
            case R.id.dialog_publish_exit:
            case R.id.dialog_publish_layout:
                cancel();
                break;
            case R.id.dialog_publish_skill_layout:
                dismiss();
                // The event is reported before the login check, so it is recorded whether or not
                // the user goes on to publish.
                MainApp.getInstance().commitBuryingPoint("5", "skill", "");
                if (MainApp.getInstance().isUserLogin())
                    SkillCategoryActivity.start(activity);
                else SuperWebViewActivity.openLoginPage(activity);
                break;
            case R.id.dialog_publish_dynamic_layout:
                MainApp.getInstance().commitBuryingPoint("5", "moments", "");
                dismiss();
                if (MainApp.getInstance().isUserLogin())
                    SuperWebViewActivity.openPage(activity, "widget/html/u_trends_add.html");
                else SuperWebViewActivity.openLoginPage(activity);
                break;
            case R.id.dialog_publish_requirement_layout:
                dismiss();
                MainApp.getInstance().commitBuryingPoint("5", "need", "");
                // Logged-in users go to the need category screen; anyone else is sent to the login
                // page instead, and the menu is already gone either way.
                if (MainApp.getInstance().isUserLogin())
                    NeedCategoryActivity.start(activity);
                else SuperWebViewActivity.openLoginPage(activity);
                break;
        }
    }
}
