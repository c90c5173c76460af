/*
 * Drives skill publishing as a signed-in user, then reads the saved skill back through post with
 * that user's session. The first test goes from SkillCategoryActivity through the avatar reminder
 * dialog to PublishInfoActivity. There it records a voice introduction with RecordAudioDialog and
 * saves, checking the success dialog and the stored price, text and voice path. The second test
 * opens the form directly and checks how the price input clamps to the 电话咨询 range while typing and
 * on leaving the field. It also checks that a second ticked mode adds no price input and that both
 * modes are saved. withHint and priceInput locate form fields by hint text and inside the
 * service-mode input container.
 */
package cn.norrador.app.publish;

import static cn.norrador.app.main.ScreenTestSupport.signIn;
import static cn.norrador.app.main.ScreenTestSupport.standAt;
import static cn.norrador.app.main.ScreenTestSupport.views;
import static cn.norrador.app.main.ScreenTestSupport.waitFor;
import static cn.norrador.app.main.ScreenTestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import cn.norrador.app.MainApp;
import cn.norrador.app.publish.category.SkillCategoryActivity;
import cn.norrador.app.view.PublishSuccessDialog;
import cn.norrador.app.view.RecordAudioDialog;
import cn.norrador.app.xintian.R;
import stubserver.StubServerTestBase;

/**
 * Publishing a skill: a category from the full list, the avatar reminder, the form prefilled from
 * the backend stand-in, a recorded voice introduction uploaded, the skill saved, and the price
 * inputs held to each service mode's range, asked only where the form shows one.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishSkillTest extends StubServerTestBase {

    @Test
    public void skillWithItsVoiceIsSavedAndListedAmongTheUsersSkills() throws Exception {
        standAt(31.2304, 121.4737);
        signIn("1001");
        // The category title's parent is the clickable cell; tapping it shows the avatar reminder,
        // and only that dialog's publish button starts the form.
        SkillCategoryActivity categories = Robolectric.buildActivity(SkillCategoryActivity.class).setup().get();
        View node = waitFor(() -> withText(categories.getWindow().getDecorView(), "家教"));
        ((View) node.getParent()).performClick();
        Dialog reminder = ShadowDialog.getLatestDialog();
        reminder.findViewById(R.id.tv_dialog_avatar_publish).performClick();
        Intent form = shadowOf(categories).getNextStartedActivity();
        assertEquals("skill", form.getStringExtra("PUBLISH_TYPE"));
        // Category 12 is the id the rest of the test saves under and reads back.
        assertEquals("12", form.getStringExtra("CATEGORY_ID"));

        // Every MediaPlayer source reports a 3000 ms length, so playing the recorded take has
        // known media info in Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        PublishInfoActivity activity = Robolectric.buildActivity(PublishInfoActivity.class, form).setup().get();
        View root = activity.getWindow().getDecorView();
        // Ticking 线下服务 puts its price input into view_publish_info_fwfs_input_ll, where priceInput
        // finds it.
        waitFor(() -> withText(root, "线下服务")).performClick();
        EditText intro = waitFor(() -> withHint(root, "介绍一下你能提供的服务"));
        intro.setText("初高中数学一对一辅导");
        EditText price = priceInput(root);
        price.setText("120");

        // The grant lets the record button start recording without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        activity.findViewById(R.id.view_publish_info_yyjs_start_record_ll).performClick();
        RecordAudioDialog recorder = (RecordAudioDialog) ShadowDialog.getLatestDialog();
        View button = recorder.findViewById(R.id.dialog_my_audio_record_record_btn);
        int[] at = new int[2];
        button.getLocationOnScreen(at);
        // The press is dispatched at the button's own screen location so the touch falls inside
        // it; recording starts on ACTION_DOWN.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        // Waits until the timer shows 00:01, so recording is under way before the take is written.
        waitFor(() -> "00:01".equals(((TextView) recorder.findViewById(R.id.dialog_my_audio_record_time_tv)).getText().toString()));
        // The microphone's take, as the recorder writes it.
        File take = new File(MainApp.getInstance().getExternalFilesDir("Music"), "norraDorVoiceTemp.amr");
        // The bytes begin with the AMR header line and are written to the file name the recorder
        // uses, so there is content to upload when recording stops.
        Files.write(take.toPath(), "#!AMR\nvoice".getBytes("UTF-8"));
        button.getLocationOnScreen(at);
        // The release at the same spot ends the recording; the location is read again before
        // dispatching it.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at[0], at[1], 0));
        recorder.findViewById(R.id.dialog_my_audio_record_confirm_tv).performClick();
        waitFor(() -> !recorder.isShowing());
        // The re-record row becoming visible after confirm shows the take was kept.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_publish_info_yyjs_again_record_rl).getVisibility());

        activity.findViewById(R.id.publish_info_bottom_save_skill_tv).performClick();
        // The dialog type is checked because the latest dialog can still be another one until the
        // save completes.
        PublishSuccessDialog done = waitFor(() -> ShadowDialog.getLatestDialog() instanceof PublishSuccessDialog
                ? (PublishSuccessDialog) ShadowDialog.getLatestDialog() : null);
        assertEquals("发布成功!", ShadowToast.getTextOfLatestToast());
        assertEquals("成功发布了 家教 技能",
                ((TextView) done.findViewById(R.id.tv_dailog_psh_success_title_skill)).getText().toString());

        // listed turns true if any of the user's skills has category id 12, regardless of order.
        boolean listed = false;
        for (JsonElement skill : post("/friends/skill/getUserSkillList.do", "s1001").getAsJsonArray("data")) {
            listed |= skill.getAsJsonObject().getAsJsonObject("category").get("id").getAsString().equals("12");
        }
        assertTrue(listed);
        JsonObject saved = post("/friends/skill/getUserEditSkill.do", "s1001", "categoryid", "12")
                .getAsJsonObject("data").getAsJsonObject("skilldata");
        // The stored voice path names user 1001, showing the take was uploaded for this user.
        assertTrue(saved.get("yyjs").getAsString().contains("/files/voice-1001-"));
        assertEquals("初高中数学一对一辅导", saved.get("fwjs").getAsString());
        JsonArray prices = saved.getAsJsonObject("fwfs").getAsJsonArray("inputs");
        // The first inputs entry carries the 线下服务 price under xxfw_jq.
        assertEquals("120", prices.get(0).getAsJsonObject().get("xxfw_jq").getAsString());
    }

    @Test
    public void pricesAreHeldToTheServiceModesRangeAndASecondModeAsksNone() throws Exception {
        standAt(31.2400, 121.4800);
        signIn("1002");
        Intent form = new Intent(MainApp.getInstance(), PublishInfoActivity.class)
                .putExtra("PUBLISH_TYPE", "skill").putExtra("CATEGORY_ID", "21");
        PublishInfoActivity activity = Robolectric.buildActivity(PublishInfoActivity.class, form).setup().get();
        View root = activity.getWindow().getDecorView();
        // 电话咨询 takes 1-100 元/分钟.
        waitFor(() -> withText(root, "电话咨询")).performClick();
        EditText price = priceInput(root);
        // A fresh input starts at the range minimum of 1.
        assertEquals("1", price.getText().toString());
        // 500 is above the 100 maximum and is replaced by 100 while typing.
        price.setText("500");
        assertEquals("100", price.getText().toString());
        // A price under the range is shown as typed, and as the minimum once the field is left.
        price.requestFocus();
        price.setText("0");
        assertEquals("0", price.getText().toString());
        price.clearFocus();
        assertEquals("1", price.getText().toString());
        // Empty text falls back to 1 at once, with no focus change needed.
        price.setText("");
        assertEquals("1", price.getText().toString());

        // With 电话咨询 ticked, 线下服务 shows no price input of its own; the skill is saved with both.
        withText(root, "线下服务").performClick();
        // The input container still holds exactly one EditText after the second tick, the one for
        // 电话咨询.
        assertEquals(1, views(root.findViewById(R.id.view_publish_info_fwfs_input_ll), EditText.class).size());
        withHint(root, "介绍一下你能提供的服务").setText("失眠和焦虑的心理疏导");
        activity.findViewById(R.id.publish_info_bottom_save_skill_tv).performClick();
        // The wait returns null rather than false until the success toast appears.
        waitFor(() -> "发布成功!".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        JsonObject saved = post("/friends/skill/getUserEditSkill.do", "s1002", "categoryid", "21")
                .getAsJsonObject("data").getAsJsonObject("skilldata");
        // values lists both ticked modes comma-joined as 1,2.
        assertEquals("1,2", saved.getAsJsonObject("fwfs").get("values").getAsString());
    }

    /**
     * Returns the first EditText whose hint equals hint exactly, or null; views without a hint are
     * skipped so toString is never called on null.
     */
    private static EditText withHint(View root, String hint) {
        for (EditText edit : views(root, EditText.class)) {
            if (edit.getHint() != null && hint.equals(edit.getHint().toString())) {
                return edit;
            }
        }
        return null;
    }

    /** The price input of the one checked service mode. */
    private static EditText priceInput(View root) {
        // get(0) throws IndexOutOfBoundsException when no mode has been checked yet.
        return views(root.findViewById(R.id.view_publish_info_fwfs_input_ll), EditText.class).get(0);
    }
}
