/*
 * Screen where a user chooses how many minutes of paid audio or video consultation to buy for a
 * skill, sees the cost against their balance, and places the order that starts the call. onCreate
 * reads the intent extras, sets the title and asks the presenter for consultation info. The reply
 * arrives as a GET_CONSULTATION_INFO event that fills the profile and price views and attaches a
 * watcher that recomputes the cost and balanceEnough. The start button saves an order through the
 * presenter, and onSaveOrderEvent then either starts an AVChatAction with the order number or
 * shows an error toast.
 */
package cn.norrador.app.consultation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.norrador.app.MainApp;
import cn.norrador.app.consultation.data.ConsultationPresenter;
import cn.norrador.app.dto.ConsultationInfoDto;
import cn.norrador.app.event.SaveOrderEvent;
import cn.norrador.app.mvp.presenter.BasePresenter;
import cn.norrador.app.mvp.view.impl.base.CompatStatusBarActivity;
import cn.norrador.app.session.action.AVChatAction;
import cn.norrador.app.util.ActivityStack;
import cn.norrador.app.util.GlideConfiguration;
import cn.norrador.app.util.SimpleTextWatcher;
import cn.norrador.app.util.StatusBarDarkMode;
import cn.norrador.app.util.ToastUtils;
import cn.norrador.app.view.ListDialog;
import cn.norrador.app.xintian.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.netease.nim.uikit.event.Event;
import com.netease.nim.uikit.session.module.Container;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.text.DecimalFormat;
import java.util.Collections;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class ConsultationActivity extends CompatStatusBarActivity{

    /**
     * Set by newPresenter via createPresenter. The requests below depend on it.
     */
    private ConsultationPresenter consultationPresenter;

    @BindView(R.id.consultation_title_text)
    TextView title;
    @BindView(R.id.consultation_avatar_image)
    ImageView avatar;
    @BindView(R.id.consultation_nickname_text)
    TextView nickname;
    @BindView(R.id.consultation_sex_image)
    ImageView sex;
    @BindView(R.id.consultation_age_text)
    TextView age;
    @BindView(R.id.consultation_service_name_text)
    TextView serviceName;
    @BindView(R.id.consultation_consultation_charge_text)
    TextView consultationCharge;
    @BindView(R.id.consultation_minute_edit)
    EditText consultationMinuteEdit;
    @BindView(R.id.consultation_minute)
    TextView consultationMinuteHint;
    @BindView(R.id.consultation_sex_and_age_layout)
    RelativeLayout sexAndAgeLayout;
    @BindView(R.id.consultation_need_price)
    TextView consultationNeedPrice;
    @BindView(R.id.consultation_account_balance)
    TextView accountBalance;
    @BindView(R.id.consultation_expected_charge)
    TextView expectedCharge;

    /**
     * Read from the intent; consultationType "1" selects audio and the phone title, and any other
     * value, including null, selects video.
     */
    private String skillId;
    private String consultationType;

    private String accountId;
    /**
     * Put into the order JSON under IMMessage when the call is started.
     */
    private String imMessage;
    private SessionTypeEnum sessionType;
    private AVChatType chatType;

    /**
     * Formats every price with two decimals; for example, 12.5 becomes 12.50.
     */
    private DecimalFormat priceFormat = new DecimalFormat("0.00");
    /**
     * Written by the minute watcher and checked by the start button; it stays false until minutes
     * are typed and their cost fits the total balance.
     */
    private boolean balanceEnough = false;

    @Override
    public BasePresenter createPresenter() {
        // Besides returning the presenter, this also stores it in consultationPresenter.
        return newPresenter();
    }

    /**
     * Each extra is read back under the same key in readIntentExtras; sessionType travels as a
     * Serializable.
     */
    public static void start(Context context, String skillId, String accId,
                             SessionTypeEnum sessionType, String consultationType, String personalDefineParam) {
        Intent intent = new Intent(context, ConsultationActivity.class);
        intent.putExtra("skillid", skillId);
        intent.putExtra("type", consultationType);
        intent.putExtra("accid", accId);
        intent.putExtra("sessionType", sessionType);
        intent.putExtra("param", personalDefineParam);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStatusBarColor(StatusBarDarkMode.setStatusBarMode(getActivity(), true, 0));
        setContentView(R.layout.activity_consultation);

        // Views must be bound before initTitle writes to title and before the info event fills the
        // other views.
        ButterKnife.bind(this);

        // Read the Extra data sent by previous activity
        readIntentExtras();

        // Setup Consultation view
        initTitle();


        // request consultation info for the skill.
        requestConsultation(skillId, consultationType);
    }

    @Override
    protected void onEvent(Event event) {
        // Exceptions from either handler, including data of a type the handler does not expect,
        // are printed and ignored.
        try {
            switch (event.getName()) {
                case "GET_CONSULTATION_INFO":
                    handleConsultationInfo(event);
                    break;
                case "AV_CHAT_NOT_SUCCESS":
                    handleCallNotSuccess(event);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleConsultationInfo(Event<ConsultationInfoDto> event) {
        // Events aimed at another screen are ignored; only those whose target equals this class
        // are handled.
        if (!ConsultationActivity.this.getClass().equals(event.getTo())) {
            return;
        }
        try {
            final ConsultationInfoDto result = event.getData();

            // The avatar is loaded only while ActivityStack reports this screen as active.
            if (ActivityStack.isActive(ConsultationActivity.class))
                Glide.with(ConsultationActivity.this)
                        .load(result.getAvatar())
                        .apply(GlideConfiguration.getDefaultOptions().circleCrop())
                        .transition(new DrawableTransitionOptions().crossFade(500))
                        .into(avatar);

            nickname.setText(result.getNickname());

            String sexStr = result.getGender();
            // Gender "1" selects the pink background and girl icon; any other value, including
            // empty or null, selects blue and the boy icon.
            if (!TextUtils.isEmpty(sexStr) && sexStr.equals("1")) {
                sexAndAgeLayout.setBackgroundResource(R.drawable.shape_bg_pink);
                sex.setBackgroundResource(R.drawable.header_home_hot_meeting_item_girl_image);
            } else {
                sexAndAgeLayout.setBackgroundResource(R.drawable.shape_bg_blue);
                sex.setBackgroundResource(R.drawable.header_home_hot_meeting_item_man_image);
            }

            age.setText(result.getAge());

            ConsultationInfoDto.Category fwfw = result.getCategory();
            if (fwfw != null) {
                serviceName.setText(fwfw.getTitle());
            }

            // Price and balances arrive as strings; a missing or non-numeric value throws, and the
            // catch below then skips the rest of the setup, including the watcher.
            final double pricePerMinute = Double.valueOf(result.getFwfs_amountminute());
            consultationCharge.setText(priceFormat.format(pricePerMinute)+"元/分钟");

            double accBalance = Double.valueOf(result.getBalance());
            double accCashBalance = Double.valueOf(result.getCashbalance());
            // The two balances are added; for example, 30.00 plus 20.50 shows 50.50, and this
            // total is what the watcher compares the cost against.
            final double totalBalance = accBalance + accCashBalance;
            accountBalance.setText(priceFormat.format(totalBalance));

            consultationMinuteEdit.setSelection(consultationMinuteEdit.length());
            // A new watcher is added each time this event is handled, and each watcher uses the
            // price and total captured at that time.
            consultationMinuteEdit.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String minuteStr = s.toString();
                    if (!TextUtils.isEmpty(minuteStr)) {
                        // Example: 15 minutes at 2.00 per minute gives 30.00, so balanceEnough
                        // becomes true only when the total balance is at least 30.00.
                        double minute = Double.valueOf(minuteStr);
                        double needPrice = minute * pricePerMinute;
                        balanceEnough = needPrice <= totalBalance;
                        consultationNeedPrice.setText(priceFormat.format(needPrice));
                        expectedCharge.setText(priceFormat.format(needPrice));
                        consultationMinuteHint.setVisibility(View.GONE);
                    } else {
                        // Empty input resets both price views to 0.00, shows the hint again and
                        // clears balanceEnough.
                        s = "0.00";
                        balanceEnough = false;
                        consultationNeedPrice.setText(s);
                        expectedCharge.setText(s);
                        consultationMinuteHint.setVisibility(View.VISIBLE);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleCallNotSuccess(Event<Boolean> event) {
        try {
            // The dialog appears only for events aimed at this screen whose data is false.
            if (ConsultationActivity.this.getClass().equals(event.getTo())
                    && !event.getData()) {
                final ListDialog checkDialog = new ListDialog(getActivity(), Collections.singletonList("确定"));
                checkDialog.setTitle("温馨提示");
                checkDialog.setMessage("对方没有接听，金额已返余额");
                checkDialog.setColors(Collections.singletonList(R.color.black));
                // The single button only closes the dialog.
                checkDialog.setListener((item, position) -> checkDialog.cancel());
                checkDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSaveOrderEvent(SaveOrderEvent event) {
        // Only JSONException from building the call payload is caught in this handler.
        try {
            // Compares classes by reference, so events for other screens are ignored.
            if (event.getTo() == this.getClass()) {
                String result = event.getRet();
                // A missing return code ends handling without showing any message.
                if (result == null) {
                    return;
                }

                // On "000" the call is started with the new order number and the intent's param
                // bundled together as JSON.
                if (result.equals("000")) {
                    final String orderNo = event.getResult().getOrderno();
                    JSONObject json = new JSONObject();
                    json.put("IMMessage", imMessage);
                    json.put("orderno", orderNo);

                    // The call action gets the chat type chosen from consultationType and the
                    // event's minutes, and is given a Container for the peer account and session
                    // type before its click is triggered.
                    final AVChatAction avChat = new AVChatAction(chatType, json.toString(), event.getMinute());
                    avChat.setContainer(new Container(ConsultationActivity.this.getActivity(),
                            accountId, sessionType, null));
                    avChat.onClick();
                } else {
                    String message;
                    // Codes 101 to 104 have fixed messages; any other code shows a generic busy
                    // message.
                    if (result.equals("101")) {
                        message = "订单错误";
                    } else if (result.equals("102")) {
                        message = "技能错误";
                    } else if (result.equals("103")) {
                        message = "余额不足";
                    } else if (result.equals("104")) {
                        message = "自己不可以给自己拨号";
                    } else {
                        message = "系统繁忙，请稍后再试";
                    }
                    ToastUtils.getInstance().showMiddleToast(message);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void readIntentExtras() {

        // skill type
        Intent i = getIntent();
        skillId = i.getStringExtra("skillid");
        consultationType = i.getStringExtra("type");

        accountId = i.getStringExtra("accid");
        imMessage = i.getStringExtra("param");
        sessionType = (SessionTypeEnum) i.getSerializableExtra("sessionType");
        chatType = "1".equals(consultationType) ? AVChatType.AUDIO : AVChatType.VIDEO;
    }

    private void initTitle() {
        if ("1".equals(consultationType)) {
            this.title.setText(getResources().getString(R.string.consultation_phone));
        } else {
            this.title.setText(getResources().getString(R.string.consultation_video));
        }
    }

    /**
     * Skipped when MainApp's checkUserInfo returns null or an empty string.
     */
    private void requestConsultation(String skillid, String accId) {
        if (TextUtils.isEmpty(MainApp.getInstance().checkUserInfo())) {
            return;
        }
        consultationPresenter.getConsultationInfo(getActivity(), skillid, accId);
    }

    /**
     * Uses the same user check as requestConsultation before saving the order.
     */
    private void requestConsultationWithMinutes(String skillid, String accId, int minute) {
        if (TextUtils.isEmpty(MainApp.getInstance().checkUserInfo())) {
            return;
        }
        consultationPresenter.saveOrder(skillid, accId, minute);
    }

    /**
     * Creates the presenter and keeps it in consultationPresenter for the requests.
     */
    public ConsultationPresenter newPresenter() {
        // The request methods use this field, so it has to be set before onCreate makes its first
        // request.
        consultationPresenter = new ConsultationPresenter(getActivity());
        return consultationPresenter;
    }

    @OnClick(R.id.consultation_start_btn)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.consultation_start_btn:
                // The order is placed only when minutes were entered and the watcher found the
                // balance sufficient; the trimmed text is parsed as a whole number.
                final String minuteStr = consultationMinuteEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(minuteStr)) {
                    if (balanceEnough) {
                        requestConsultationWithMinutes(skillId, consultationType, Integer.valueOf(minuteStr));
                    } else {
                        ToastUtils.getInstance().showMiddleToast("余额不足");
                    }
                } else {
                    ToastUtils.getInstance().showMiddleToast("请输入咨询时间");
                }
                break;
        }
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        // Asks the base class to register this screen on the event bus, which onSaveOrderEvent, a
        // @Subscribe method, needs in order to receive SaveOrderEvent.
        return true;
    }
}
