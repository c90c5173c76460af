package cn.norrador.app.chat;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.plugin.LoginSyncDataStatusObserver;
import com.netease.nimlib.sdk.ImServer;
import com.netease.nimlib.sdk.auth.LoginInfo;

import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import cn.norrador.app.AppConfig;
import cn.norrador.app.dao.ChatParamInfoService;
import cn.norrador.app.main.ScreenTestSupport;

/** Sign-in (app session and IM) as a user of the stand-in data, and the views of a chat. */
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
        ReflectionHelpers.setStaticField(ChatParamInfoService.class, "instance", null);
        AppConfig.isNetworkConnected = true;

        ScreenTestSupport.signIn(userid);
        NimUIKit.login(new LoginInfo("im" + userid, "t" + userid), null);
        ScreenTestSupport.waitUntil("IM login", () -> ("im" + userid).equals(NimUIKit.getAccount()));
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
