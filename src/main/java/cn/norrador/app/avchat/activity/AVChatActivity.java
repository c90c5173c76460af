/*
 * Shows the current call from AvChatManager and runs a once-a-second countdown on the main
 * handler. The countdown runs only between onResume and onPause. Any path that ends the call first
 * cancels the countdown, then hangs up in the manager, then finishes.
 */
package cn.norrador.app.avchat.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cn.norrador.app.avchat.AvChatManager;
import cn.norrador.app.mvp.presenter.BasePresenter;
import cn.norrador.app.mvp.view.impl.base.BaseActivity;
import cn.norrador.app.xintian.R;

import com.netease.nimlib.sdk.avchat.constant.AVChatType;

import java.util.Locale;

/**
 * Screen of the call in AvChatManager: the peer, audio or video, the planned minutes and a
 * countdown of the time left. Hanging up, or the planned time running out, ends the call and goes
 * back. Without a call it closes at once.
 */
public class AVChatActivity extends BaseActivity {
    private AvChatManager manager;
    private TextView countdownText;

    /**
     * Each run reads the time left from the manager, so a pause costs no accuracy; 125 seconds
     * shows as 02:05. At zero it hangs up instead of posting itself again.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long remaining = manager.getRemainingSeconds();
            countdownText.setText(String.format(Locale.CHINA, "%02d:%02d", remaining / 60, remaining % 60));
            if (remaining <= 0) {
                hangUp();
            } else {
                getMainHandler().postDelayed(this, 1000);
            }
        }
    };

    public static void start(Context context) {
        Intent intent = new Intent(context, AVChatActivity.class);
        // Starting an activity from a context that is not an activity needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        manager = AvChatManager.getInstance();
        // Leaving before setContentView keeps countdownText null, which onResume checks, so the
        // tick never runs without a call.
        if (!manager.isInCall()) {
            finish();
            return;
        }
        setContentView(R.layout.activity_avchat);
        ((TextView) findViewById(R.id.avchat_peer_text)).setText(manager.getAccount());
        ((TextView) findViewById(R.id.avchat_type_text)).setText(
                manager.getChatType() == AVChatType.AUDIO ? R.string.avchat_audio : R.string.avchat_video);
        ((TextView) findViewById(R.id.avchat_minutes_text)).setText(getString(R.string.avchat_planned_minutes, manager.getMinutes()));
        countdownText = (TextView) findViewById(R.id.avchat_countdown_text);
        findViewById(R.id.avchat_hangup_btn).setOnClickListener(v -> hangUp());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (countdownText != null) {
            tick.run();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the countdown while the screen is hidden; onResume restarts it.
        getMainHandler().removeCallbacks(tick);
    }

    private void hangUp() {
        // The pending tick is cancelled first so it cannot call hangUp again after the screen
        // closes.
        getMainHandler().removeCallbacks(tick);
        manager.hangUp();
        finish();
    }
}
