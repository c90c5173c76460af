/*
 * Tests a paid voice consultation from booking to call screen. openConsultation signs in, opens
 * ConsultationActivity with the skill, peer account and order param, and waits until the provider
 * profile has loaded. The tests then type minutes and press start, or start a call directly on
 * AvChatManager. They follow the result through the started AVChatActivity and its countdown,
 * which advances only as the main looper's clock is idled. AvChatManager is a shared singleton, so
 * each test's call state carries over unless it is hung up.
 */
package cn.norrador.app.consultation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.Supplier;

import cn.norrador.app.MainApp;
import cn.norrador.app.avchat.AvChatManager;
import cn.norrador.app.avchat.activity.AVChatActivity;
import cn.norrador.app.main.ScreenTestSupport;
import cn.norrador.app.xintian.R;
import stubserver.StubServerTestBase;

/**
 * A paid voice consultation: user 1002 (balance 20 + 5) books 林医生's skill 2006 (voice, 5.00 a
 * minute) on the backend stand-in; a saved order starts the call and opens the call screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsultationTest extends StubServerTestBase {
    private ConsultationActivity activity;

    @Before
    public void openConsultation() throws InterruptedException {
        // Clears any call a previous test left running, since AvChatManager is shared and later
        // checks assert isInCall.
        AvChatManager.getInstance().hangUp();
        MainApp app = MainApp.getInstance();
        ScreenTestSupport.signIn("1002");
        Intent intent = new Intent(app, ConsultationActivity.class)
                .putExtra("skillid", "2006").putExtra("type", "1").putExtra("accid", "im1003")
                .putExtra("sessionType", SessionTypeEnum.P2P).putExtra("param", "{\"needid\":\"3001\"}");
        activity = Robolectric.buildActivity(ConsultationActivity.class, intent).setup().get();
        // The nickname only appears once the skill's details have come back, so the charge check
        // after it reads loaded data.
        waitFor(() -> "林医生".equals(text(R.id.consultation_nickname_text)));
        assertEquals("5.00元/分钟", text(R.id.consultation_consultation_charge_text));
    }

    @Test
    public void savedOrderStartsTheCall() throws InterruptedException {
        ((EditText) activity.findViewById(R.id.consultation_minute_edit)).setText("3");
        // 3 minutes at 5.00 a minute gives 15.00.
        assertEquals("15.00", text(R.id.consultation_expected_charge));
        activity.findViewById(R.id.consultation_start_btn).performClick();

        // waitFor returns the first non-null intent, so this is the screen the saved order
        // started.
        Intent started = waitFor(() -> shadowOf(activity).getNextStartedActivity());
        assertEquals(AVChatActivity.class.getName(), started.getComponent().getClassName());
        AvChatManager call = AvChatManager.getInstance();
        assertTrue(call.isInCall());
        assertEquals("im1003", call.getAccount());
        assertEquals(AVChatType.AUDIO, call.getChatType());
        // The call's extra must hold a generated order number of the form AV plus digits, and the
        // needid 3001 from the param.
        assertTrue(call.getExtra(), call.getExtra().matches(".*\"orderno\":\"AV\\d+\".*")
                && call.getExtra().contains("3001"));

        AVChatActivity screen = Robolectric.buildActivity(AVChatActivity.class, started).setup().get();
        assertEquals("im1003", ((TextView) screen.findViewById(R.id.avchat_peer_text)).getText().toString());
        // The countdown starts at the booked 3 minutes; after 90 seconds of looper time it reads
        // 01:xx.
        assertEquals("03:00", ((TextView) screen.findViewById(R.id.avchat_countdown_text)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        assertTrue(((TextView) screen.findViewById(R.id.avchat_countdown_text)).getText().toString().startsWith("01:"));
        // Hanging up both finishes the screen and clears the shared call state.
        screen.findViewById(R.id.avchat_hangup_btn).performClick();
        assertTrue(screen.isFinishing());
        assertFalse(call.isInCall());
    }

    @Test
    public void plannedTimeRunningOutEndsTheCall() {
        // A one-minute video call started directly, so the screen is built without an intent.
        AvChatManager.getInstance().startCall("im1003", AVChatType.VIDEO, "{}", 1);
        AVChatActivity screen = Robolectric.buildActivity(AVChatActivity.class).setup().get();
        // At 59 seconds the minute is not yet used up; 3 more seconds pass the limit and end the
        // call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertFalse(screen.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(screen.isFinishing());
        assertFalse(AvChatManager.getInstance().isInCall());
    }

    @Test
    public void tooLittleBalanceIsToldAndNothingBooked() throws InterruptedException {
        ((EditText) activity.findViewById(R.id.consultation_minute_edit)).setText("10");
        activity.findViewById(R.id.consultation_start_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.middle_toast_text);
        assertEquals("余额不足", toast.getText().toString());
        // A real pause and another idle give any background booking a chance to post its result
        // before checking that nothing started.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(AvChatManager.getInstance().isInCall());
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Polls up to 500 times, 10 ms apart, about 5 seconds in all, idling the main looper before
     * each check. Both null and Boolean.FALSE count as not ready, so the same helper waits on
     * conditions and on values such as an intent.
     */
    private static <T> T waitFor(Supplier<T> check) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = check.get();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }
}
