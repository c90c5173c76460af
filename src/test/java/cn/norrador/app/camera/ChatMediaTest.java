/*
 * Opens the order chat from user 1001 to im1004 against the backend of StubServerTestBase and
 * exercises the input panel's first three actions. Each test taps one action and checks which
 * screen it started for a result. It then writes a real file and feeds the chat the result that
 * screen would return. Finally it waits until the message reaches im1004's observer and checks the
 * message's type and size.
 */
package cn.norrador.app.camera;

import static cn.norrador.app.chat.ChatTestSupport.signIn;
import static cn.norrador.app.main.ScreenTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;

import com.dmcbig.mediapicker.entity.Media;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import cn.norrador.app.chat.MessageActivity;
import cn.norrador.app.session.SessionHelper;
import cn.norrador.app.xintian.R;
import stubserver.StubServerTestBase;

/**
 * Photos, videos and files in the open order chat (1001 with 1004): the input panel's photo action opens
 * the picker, its video action the capture screen and its file action the system's file chooser;
 * what they hand back reaches 1004 as an image, a video or a file message.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatMediaTest extends StubServerTestBase {
    private ActivityController<MessageActivity> controller;
    private MessageActivity chat;
    /**
     * Messages delivered to im1004. The observer only appends, so each test expects exactly one
     * entry after its single send.
     */
    private final List<IMMessage> received = new ArrayList<>();

    @Before
    public void openChat() throws Exception {
        signIn("1001");
        // The service is taken for the im1004 account, so this observer sees what that side
        // receives rather than what 1001 sends.
        NIMClient.getService(MsgServiceObserve.class, "im1004").observeReceiveMessage(received::addAll, true);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Asks the backend, with s1001, for the order IM data of need 3007 and skill 2008; the
        // JSON text of the data object becomes the chat's param.
        String param = post("/friends/skill/getNeedOrderIM.do", "s1001", "needid", "3007", "skillid", "2008")
                .getAsJsonObject("data").toString();
        SessionHelper.startChat(host, "im1004", param, "");
        // startChat only records its intent on the host; that recorded intent is what builds the
        // chat activity here.
        controller = Robolectric.buildActivity(MessageActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        chat = controller.get();
    }

    @After
    public void closeChat() {
        controller.pause().stop().destroy();
    }

    /** Taps the action at that place of the input panel's grid (photo, video, file). */
    private ShadowActivity.IntentForResult tapAction(int index) {
        // The grid's children are in panel order: 0 photo, 1 video, 2 file. The returned value is
        // null if the tap started nothing for a result.
        ViewGroup actions = chat.getFragment().getView().findViewById(R.id.message_input_actions_layout);
        actions.getChildAt(index).performClick();
        return shadowOf(chat).getNextStartedActivityForResult();
    }

    @Test
    public void pickedPhotoIsSentAsAnImage() throws Exception {
        ShadowActivity.IntentForResult picker = tapAction(0);
        assertEquals(PickerActivity.class.getName(), picker.intent.getComponent().getClassName());

        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "beach.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A decodable 40x30 JPEG, so the chat has a real image to read and send.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<Media> picked = new ArrayList<>();
        picked.add(new Media(photo.getPath(), "beach.jpg", 1L, 1, photo.length(), 7, "cache"));
        // Result code 2001, with the list under select_result, is how the picker hands back
        // images.
        shadowOf(chat).receiveResult(picker.intent, 2001, new Intent().putParcelableArrayListExtra("select_result", picked));

        waitUntil("image message", () -> received.size() == 1);
        assertEquals(MsgTypeEnum.image, received.get(0).getMsgType());
        assertEquals(photo.length(), ((ImageAttachment) received.get(0).getAttachment()).getSize());
    }

    @Test
    public void capturedVideoIsSentAsAVideo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Camera permission is granted up front, so tapping the video action reaches the capture
        // screen.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ShadowActivity.IntentForResult capture = tapAction(1);
        assertEquals(CameraCaptureActivity.class.getName(), capture.intent.getComponent().getClassName());

        // what the capture screen recorded before "done"
        File video = new File(capture.intent.getStringExtra("EXTRA_DATA_VIDEO_NAME"));
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[50 * 1024]);
        }
        // No data intent is passed: the result code 1002 alone tells the chat that a video is
        // waiting at that path.
        shadowOf(chat).receiveResult(capture.intent, 1002, null);

        waitUntil("video message", () -> received.size() == 1);
        assertEquals(MsgTypeEnum.video, received.get(0).getMsgType());
        assertEquals(video.length(), ((VideoAttachment) received.get(0).getAttachment()).getSize());
    }

    @Test
    public void chosenFileIsSentAsAFile() throws Exception {
        ShadowActivity.IntentForResult chooser = tapAction(2);
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.intent.getAction());

        // A non-ASCII name in the external cache directory checks that the display name survives
        // the trip to im1004.
        File file = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "报价单.pdf");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[1234]);
        }
        shadowOf(chat).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

        waitUntil("file message", () -> received.size() == 1);
        assertEquals(MsgTypeEnum.file, received.get(0).getMsgType());
        FileAttachment sent = (FileAttachment) received.get(0).getAttachment();
        assertEquals("报价单.pdf", sent.getDisplayName());
        assertEquals(1234, sent.getSize());
    }
}
