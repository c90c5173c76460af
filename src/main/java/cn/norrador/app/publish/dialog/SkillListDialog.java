/*
 * A bottom-sheet dialog holding a wheel picker between cancel, title and confirm text views. The
 * constructor inflates the layout and binds the views, and no click handling is wired in this
 * class. show() stretches the window to the full screen width and 30% of its height, anchored at
 * the bottom.
 */
package cn.norrador.app.publish.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.norrador.app.xintian.R;

import com.bigkoo.pickerview.lib.WheelView;

/**
 * 职业技能选择器dialog
 */
public class SkillListDialog extends AlertDialog {
    @BindView(R.id.tv_dialog_skill_cancel)
    TextView mTvCancel;
    @BindView(R.id.tv_dialog_skill_title)
    TextView mTvTitle;
    @BindView(R.id.tv_dialog_skill_confirm)
    TextView mTvConfirm;
    @BindView(R.id.wv_dialog_skill)
    WheelView mWvSkill;

    /**
     * Uses the default dialog theme; protected, so other code must subclass it or sit in the same
     * package to create one.
     */
    protected SkillListDialog(Context context) {
        super(context);
        View view = View.inflate(context, R.layout.dialog_skill_list, null);
        ButterKnife.bind(this, view);
        setView(view);
    }


    @Override
    public void show() {
        // Sizing happens after super.show(); e.g. a 1920 px tall display gives a 576 px dialog.
        super.show();
        Window dialogWindow = getWindow();
        Display d = dialogWindow.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        p.height = (int) (d.getHeight() * 0.3); // 高度设置为屏幕的0.3
        p.width = d.getWidth(); // 宽度设置为屏幕宽度
        p.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(p); // 设置生效
    }
}
