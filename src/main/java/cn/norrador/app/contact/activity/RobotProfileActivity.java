/*
 * Shows a robot account's profile (avatar, name, introduction and "@account" handle) and offers a
 * button that opens a one-to-one chat with it. start passes the account in the "account" Intent
 * extra. onCreate reads that extra, looks the robot up in RobotInfoCache and binds the views.
 * onResume then fills the views from the cached object. If the cache has no entry, the views keep
 * their layout defaults, but the chat button still works with the account id.
 */
package cn.norrador.app.contact.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.norrador.app.session.SessionHelper;
import cn.norrador.app.xintian.R;

import com.netease.nim.uikit.cache.RobotInfoCache;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.model.ToolBarOptions;
import com.netease.nimlib.sdk.robot.model.NimRobotInfo;

/**
 * 机器人资料页面
 */
public class RobotProfileActivity extends UI {

    private String accountId;
    private NimRobotInfo robotInfo;

    private HeadImageView avatarView;
    private TextView nameView;
    private TextView introView;
    private TextView accountView;

    /**
     * SINGLE_TOP reuses an instance that is already on top of the task instead of stacking another
     * copy.
     */
    public static void start(Context context, String account) {
        Intent intent = new Intent();
        intent.setClass(context, RobotProfileActivity.class);
        intent.putExtra("account", account);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_robot_profile);

        ToolBarOptions options = new ToolBarOptions();
        options.titleId = R.string.nim_robot_title;
        setToolBar(R.id.toolbar, options);

        // Both the lookup and the view binding must finish before onResume, because refreshViews
        // needs robotInfo and the views.
        loadRobotInfo();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The lookup runs only in onCreate, so each resume redraws the same cached object.
        refreshViews();
    }


    private void loadRobotInfo() {
        accountId = getIntent().getStringExtra("account");
        robotInfo = RobotInfoCache.getInstance().getRobotByAccount(accountId);
    }

    private void initViews() {
        avatarView = findView(R.id.hv_robot);
        nameView = findView(R.id.tv_robot_name);
        introView = findView(R.id.tv_robot_info);
        accountView = findView(R.id.tv_robot_account);

        findView(R.id.bt_chat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SessionHelper.startP2PSession(RobotProfileActivity.this, accountId);
            }
        });
    }

    private void refreshViews() {
        if (robotInfo != null) {
            avatarView.loadAvatar(robotInfo.getAvatar());
            nameView.setText(robotInfo.getName());
            introView.setText(robotInfo.getIntroduce());
            // An account "bot01" is shown as "@bot01".
            accountView.setText("@" + robotInfo.getAccount());
        }
    }
}
