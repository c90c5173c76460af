/*
 * Sends notification-opened broadcasts to the app and checks which activity its receiver starts
 * from the wname and param in the extras JSON. tap builds the broadcast, idles the main looper so
 * the receiver runs, and returns the next started activity or null. The last test checks that a
 * Meizu register feedback broadcast is answered with a push-system broadcast for which a
 * MeiZuPushMsgReceiver is registered.
 */
package cn.norrador.app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.meizu.cloud.pushsdk.MzPushMessageReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import cn.norrador.app.AppConfig;
import cn.norrador.app.notice.NoticeActivity;
import cn.norrador.app.superWebView.SuperWebViewActivity;
import cn.norrador.app.usercenter.UserCenterActivity;

/**
 * A tapped push notification (JPush NOTIFICATION_OPENED, extras {wname, param}) opens the screen
 * its wname names; Meizu's answer to the app's push check reaches its receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class PushRoutingTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // AppConfig.init runs before each test; the web-page case builds its expected URL from
        // AppConfig.baseUrl.
        AppConfig.init(app);
    }

    private Intent tap(String extras) {
        // The action, category and package address the broadcast to the app's own receivers; the
        // JSON payload travels in the EXTRA string extra.
        Intent push = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .addCategory("cn.norrador.app.xintian")
                .setPackage(app.getPackageName())
                .putExtra("cn.jpush.android.EXTRA", extras);
        app.sendBroadcast(push);
        // Idling delivers the broadcast before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void userInfoPushOpensThatUsersCentre() {
        Intent started = tap("{\"wname\":\"app_userinfo\",\"param\":{\"fuserid\":\"1003\"}}");
        assertEquals(UserCenterActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("1003", started.getStringExtra("userId"));
        // The activity is started from an application context, which Android allows only with
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void systemPushOpensTheNotices() {
        Intent started = tap("{\"wname\":\"app_systempush\",\"param\":{}}");
        assertEquals(NoticeActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void otherNamesOpenTheirWebPageWithTheParams() {
        // The escaped slash in url comes out plain when param is serialised again, so stringparam
        // holds a/b.
        Intent started = tap("{\"wname\":\"requireDtl\",\"param\":{\"needid\":\"3007\",\"url\":\"a\\/b\"}}");
        assertEquals(SuperWebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(AppConfig.baseUrl + "widget/html/requireDtl.html", started.getStringExtra("startUrl"));
        assertEquals("{\"needid\":\"3007\",\"url\":\"a/b\"}", started.getStringExtra("stringparam"));
    }

    @Test
    public void unknownAppNamesBadPayloadsAndOtherActionsOpenNothing() {
        assertNull(tap("{\"wname\":\"app_unknown\",\"param\":{}}"));
        // A payload without param, text that is not JSON, an empty Intent and a
        // NOTIFICATION_RECEIVED action must each start nothing.
        assertNull(tap("{\"wname\":\"app_userinfo\"}"));
        assertNull(tap("not json"));
        // Calling onReceive directly skips intent filtering, so the receiver itself must ignore
        // these actions.
        new JiGuangPushMsgReceiver().onReceive(app, new Intent());
        new JiGuangPushMsgReceiver().onReceive(app, new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED")
                .putExtra("cn.jpush.android.EXTRA", "{\"wname\":\"app_systempush\",\"param\":{}}"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void meizuPushStatusAnswerReachesItsReceiver() {
        app.sendBroadcast(new Intent(MzPushMessageReceiver.ACTION_REGISTER_FEEDBACK).setPackage(app.getPackageName())
                .putExtra("registerId", "mz-1"));
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The most recent broadcast is taken as the answer to the register feedback.
        Intent answer = sent.get(sent.size() - 1);
        assertEquals(MzPushMessageReceiver.ACTION_PUSH_SYSTEM, answer.getAction());
        assertTrue(shadowOf(app).getReceiversForIntent(answer).stream().anyMatch(r -> r instanceof MeiZuPushMsgReceiver));
    }
}
