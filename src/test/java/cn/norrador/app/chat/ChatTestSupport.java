package cn.norrador.app.chat;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.plugin.LoginSyncDataStatusObserver;
import com.netease.nimlib.sdk.ImServer;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.zhy.http.okhttp.OkHttpUtils;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import cn.norrador.app.AppConfig;
import cn.norrador.app.MainApp;
import cn.norrador.app.dao.ChatParamInfoService;
import cn.norrador.app.util.UserSession;

/** Sign-in (app session and IM) as a user of the stand-in data, and waiting for the screens. */
public final class ChatTestSupport {

    private ChatTestSupport() {
    }

    /**
     * A clean IM server and chat-param database, then user id signed in as the login page and
     * MainActivity do it: session s<id>, IM account im<id> with token t<id>.
     */
    public static void signIn(String userid) throws Exception {
        ImServer.get().reset();
        NimUIKit.logout();
        LoginSyncDataStatusObserver.getInstance().reset();
        // The DAO singleton keeps the database of the application of an earlier test.
        Field instance = ChatParamInfoService.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        AppConfig.init(RuntimeEnvironment.getApplication());
        AppConfig.isNetworkConnected = true;

        UserSession.setSessionId("s" + userid);
        UserSession.setUserId(userid);
        UserSession.setUserAccount("im" + userid);
        UserSession.setUserToken("t" + userid);
        MainApp.getInstance().setSessionId("s" + userid);
        MainApp.getInstance().setUserid(userid);
        MainApp.getInstance().setUserLogin(true);
        NimUIKit.login(new LoginInfo("im" + userid, "t" + userid), null);
        waitUntil("IM login", () -> ("im" + userid).equals(NimUIKit.getAccount()));
    }

    /** Runs the main looper (and its clock) until the condition holds, at most 10 s of waiting. */
    public static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(what, condition.getAsBoolean());
    }

    /** Waits until no request to the backend is running and its answer has been handled. */
    public static void waitForRequests() throws InterruptedException {
        waitUntil("requests", () -> OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0
                && OkHttpUtils.getInstance().getOkHttpClient().dispatcher().queuedCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every view with that id under root (e.g. one per row of a list), laid out first. */
    public static List<View> findAll(View root, int id) {
        if (root instanceof RecyclerView) {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 4000);
        }
        List<View> found = new ArrayList<>();
        collect(root, id, found);
        return found;
    }

    private static void collect(View view, int id, List<View> found) {
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    public static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
