/*
 * Builds the chat's input row inside the given root view and wires it to the Container it was
 * given. Typing switches between the send and more buttons and may send a typing notice. Send
 * builds a text message for container.proxy, and the more button swaps the keyboard for the action
 * panel. Each action's list position is its index, used both when it starts an activity and when
 * results come back through onActivityResult.
 */
package cn.norrador.app.chat.module.input;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.norrador.app.xintian.R;
import cn.norrador.app.util.SimpleTextWatcher;

import com.netease.nim.uikit.ait.AitManager;
import com.netease.nim.uikit.ait.AitTextChangeListener;
import com.netease.nim.uikit.session.SessionCustomization;
import com.netease.nim.uikit.session.actions.BaseAction;
import com.netease.nim.uikit.session.module.Container;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

import java.util.List;

/**
 * 聊天输入栏：文字输入、发送按钮和操作面板（照片、拍摄、文件）。It is inflated into the chat's
 * messageActivityBottomLayout. Text goes out through container.proxy; while the user types, the
 * other side of a P2P chat gets the typing notice {"id":1}.
 */
public class MessageInputPanel implements AitTextChangeListener {

    /** Shortest gap between two typing notices. */
    private static final long TYPING_INTERVAL = 5000L;

    private Container container;
    private SessionCustomization customization;
    /**
     * The list order is fixed after construction, and each position is that action's index in
     * request codes.
     */
    private final List<BaseAction> actions;

    private final EditText messageEditText;
    private final TextView moreButton;
    private final TextView sendButton;
    private final LinearLayout actionsLayout;

    private TextWatcher aitTextWatcher;
    private boolean robotSession;
    /**
     * Time of the last typing notice in ms. It starts at 0, so the first keystroke sends one.
     */
    private long typingTime;

    public MessageInputPanel(Container container, View rootView, List<BaseAction> actions) {
        this.container = container;
        this.actions = actions;
        ViewGroup bottomLayout = rootView.findViewById(R.id.messageActivityBottomLayout);
        // The view is inflated without attaching and then added once by addView.
        View view = LayoutInflater.from(rootView.getContext()).inflate(R.layout.layout_message_input_panel, bottomLayout, false);
        bottomLayout.addView(view);
        messageEditText = view.findViewById(R.id.message_input_edit_text);
        moreButton = view.findViewById(R.id.message_input_more_button);
        sendButton = view.findViewById(R.id.message_input_send_button);
        actionsLayout = view.findViewById(R.id.message_input_actions_layout);

        sendButton.setOnClickListener(v -> onTextMessageSendButtonPressed());
        moreButton.setOnClickListener(v -> toggleActionPanel());
        // Focusing the text field closes the action panel, so the panel and the keyboard are not
        // shown together.
        messageEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                hideActionPanel();
            }
        });
        // Every edit rechecks the buttons and offers a typing notice.
        messageEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                checkSendButtonEnable();
                sendTypingCommand();
            }
        });
        initActions();
        // This sets the starting button state, since the watcher only runs on a change.
        checkSendButtonEnable();
    }

    private void initActions() {
        // Clearing first keeps a repeated call from adding the items twice.
        actionsLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(actionsLayout.getContext());
        for (int i = 0; i < actions.size(); i++) {
            final BaseAction action = actions.get(i);
            // The index goes into the action's request codes, which onActivityResult decodes.
            action.setIndex(i);
            action.setContainer(container);
            View item = inflater.inflate(R.layout.item_message_input_action, actionsLayout, false);
            ((ImageView) item.findViewById(R.id.message_input_action_image)).setImageResource(action.getIconResId());
            ((TextView) item.findViewById(R.id.message_input_action_title)).setText(action.getTitleId());
            item.setOnClickListener(v -> action.onClick());
            actionsLayout.addView(item);
        }
    }

    public void setCustomization(SessionCustomization customization) {
        this.customization = customization;
    }

    /**
     * Only the container changes; the actions keep their indexes, so request codes still decode to
     * the same action.
     */
    public void reload(Container container, SessionCustomization customization) {
        this.container = container;
        this.customization = customization;
        for (BaseAction action : actions) {
            action.setContainer(container);
        }
    }

    /** The mention manager watches the typed text (it forgets mentions whose text is deleted). */
    public void setAitManager(AitManager aitManager) {
        // The old watcher is removed before the new one is added, so at most one mention watcher
        // is attached; passing null just removes it.
        if (aitTextWatcher != null) {
            messageEditText.removeTextChangedListener(aitTextWatcher);
        }
        aitTextWatcher = aitManager;
        if (aitTextWatcher != null) {
            messageEditText.addTextChangedListener(aitTextWatcher);
        }
    }

    /** A robot session sends text only: the action panel is not offered. */
    public void setRobotSession(boolean robotSession) {
        this.robotSession = robotSession;
        // The panel is closed here because in a robot session the more button is always hidden.
        if (robotSession) {
            hideActionPanel();
        }
        checkSendButtonEnable();
    }

    private void onTextMessageSendButtonPressed() {
        String text = messageEditText.getText().toString();
        // Whitespace-only text is not sent; any other text goes out untrimmed.
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        // The field is cleared only when the proxy reports the message sent, so a refused message
        // keeps its text.
        if (container.proxy.sendMessage(MessageBuilder.createTextMessage(container.account, container.sessionType, text))) {
            messageEditText.setText("");
        }
    }

    /** Tells the other side of a P2P chat that this user is typing, at most once per 5 s. */
    private void sendTypingCommand() {
        if (container.sessionType != SessionTypeEnum.P2P || TextUtils.isEmpty(messageEditText.getText())) {
            return;
        }
        // With the last notice at 10000 ms, typing at 13000 sends nothing (3000 < 5000), and
        // typing at 15000 sends one.
        if (System.currentTimeMillis() - typingTime < TYPING_INTERVAL) {
            return;
        }
        typingTime = System.currentTimeMillis();
        CustomNotification command = new CustomNotification();
        command.setSessionId(container.account);
        command.setSessionType(container.sessionType);
        command.setContent("{\"id\":1}");
        // The notice goes only to a peer who is online now.
        command.setSendToOnlineUserOnly(true);
        NIMClient.getService(MsgService.class).sendCustomNotification(command);
    }

    // With text the send button shows, without it the "+" of the action panel.
    private void checkSendButtonEnable() {
        boolean hasText = !TextUtils.isEmpty(messageEditText.getText().toString().trim());
        // Send shows when there is text or in a robot session; otherwise the more button shows.
        sendButton.setVisibility(hasText || robotSession ? View.VISIBLE : View.GONE);
        moreButton.setVisibility(hasText || robotSession ? View.GONE : View.VISIBLE);
    }

    private void toggleActionPanel() {
        if (actionsLayout.getVisibility() == View.VISIBLE) {
            hideActionPanel();
        } else {
            // Focus is cleared so the next tap on the field regains focus and the focus listener
            // closes the panel again.
            hideInputMethod();
            messageEditText.clearFocus();
            actionsLayout.setVisibility(View.VISIBLE);
            container.proxy.onInputPanelExpand();
        }
    }

    private void hideActionPanel() {
        actionsLayout.setVisibility(View.GONE);
    }

    private void hideInputMethod() {
        InputMethodManager imm = (InputMethodManager) messageEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(messageEditText.getWindowToken(), 0);
        }
    }

    /**
     * Closes the action panel and the keyboard. Returns true when the action panel was open (so a
     * back press has been used up).
     */
    public boolean collapseInput(boolean immediately) {
        // The state is read before hiding, since afterwards the panel is always gone.
        boolean respond = actionsLayout.getVisibility() == View.VISIBLE;
        hideActionPanel();
        hideInputMethod();
        return respond;
    }

    /** This panel records no audio. */
    public boolean isRecording() {
        return false;
    }

    public int getSelectionStart() {
        return messageEditText.getSelectionStart();
    }

    /**
     * Hands every result (whatever its result code: the actions use their own codes such as
     * 1001/1002 and 2001/2002) to the action whose index is in the request code,
     * ((index + 1) << 8) + code, as action.onActivityResult(code, ...).
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Index 2 with code 3 gives 771; 771 >> 8 is 3, and minus 1 gives index 2. Codes outside
        // the list, including plain codes below 256, are ignored.
        int index = (requestCode >> 8) - 1;
        if (index < 0 || index >= actions.size()) {
            return;
        }
        // The low byte, 771 & 0xff = 3, is the action's own code.
        actions.get(index).onActivityResult(requestCode & 0xff, resultCode, data);
    }

    public void onPause() {
        hideInputMethod();
    }

    public void onDestroy() {
        if (aitTextWatcher != null) {
            messageEditText.removeTextChangedListener(aitTextWatcher);
        }
    }

    @Override
    public void onTextAdd(String content, int start, int length) {
        Editable text = messageEditText.getEditableText();
        // The start is clamped to the text, so 10 on a 4-character text inserts at 4, and -1
        // inserts at 0.
        start = Math.min(Math.max(start, 0), text.length());
        text.insert(start, content);
        // The cursor moves to the end of the inserted text.
        messageEditText.setSelection(Math.min(start + content.length(), text.length()));
    }

    @Override
    public void onTextDelete(int start, int length) {
        Editable text = messageEditText.getEditableText();
        // The end is cut at the text's length; a negative start or an empty range deletes nothing.
        int end = Math.min(start + length, text.length());
        if (start >= 0 && start < end) {
            text.delete(start, end);
        }
    }
}
