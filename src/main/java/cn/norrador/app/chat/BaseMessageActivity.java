/*
 * Hosts a one-to-one chat screen. On creation it inflates the subclass layout and reads the
 * contact account and optional session customization from the launching intent. It then installs
 * the ChatMessageFragment that the subclass builds and keeps a reference to it. Back presses and
 * activity results go to that fragment first, and results also go to the customization. The
 * presenter is a SkillOrderPresenter bound to this activity.
 */
package cn.norrador.app.chat;

import android.content.Intent;
import android.os.Bundle;

import cn.norrador.app.chat.fragment.ChatMessageFragment;
import cn.norrador.app.chat.order.SkillOrderPresenter;
import cn.norrador.app.mvp.presenter.BasePresenter;
import cn.norrador.app.mvp.view.impl.base.BaseActivity;

import com.netease.nim.uikit.session.SessionCustomization;

public abstract class BaseMessageActivity extends BaseActivity {
    private ChatMessageFragment fragment;//聊天会话主界面
    protected String account;
    private SessionCustomization customization;
    private SkillOrderPresenter skillOrderPresenter;

    protected abstract int getLayoutId();

    protected abstract ChatMessageFragment createChatFragment();

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Extras are read before the fragment is built, so account and customization are already
        // set when a subclass builds its fragment in createChatFragment().
        readIntentExtras();
        this.fragment = (ChatMessageFragment) replaceFragment(createChatFragment());
    }

    @Override
    public void onBackPressed() {
        // The fragment consumes the back press by returning true. Otherwise the default behaviour
        // runs, which is also what happens before onCreate has set the fragment.
        if (fragment != null && fragment.onBackPressed()) {
            return;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
        if (customization != null) {
            customization.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    public ChatMessageFragment getFragment() {
        return fragment;
    }

    private void readIntentExtras() {
        account = getIntent().getStringExtra("account");
        // The customization extra may be absent, which leaves the field null; onActivityResult
        // checks for that before forwarding.
        customization = (SessionCustomization) getIntent().getSerializableExtra("customization");
    }

    /**
     * Each call builds a new SkillOrderPresenter on this activity and overwrites the stored field
     * with it.
     */
    public SkillOrderPresenter newPresenter() {
        skillOrderPresenter = new SkillOrderPresenter(this);
        return skillOrderPresenter;
    }
}
