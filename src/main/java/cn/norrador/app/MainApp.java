package cn.norrador.app;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.netease.nim.uikit.CacheUtil;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.session.extension.AutoReplyAttachment;
import com.netease.nim.uikit.session.extension.CustomAttachParser;
import com.netease.nim.uikit.session.extension.OrderFinishAttachment;
import com.netease.nim.uikit.session.extension.PaymentAttachment;
import com.netease.nim.uikit.session.extension.ReceiveInviteAttachment;
import com.netease.nim.uikit.session.viewholder.MsgViewHoldeOrderFinish;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderAutoReply;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderTextPayment;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderTextReceiveInvite;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nim.uikit.event.Event;
import com.netease.nim.uikit.event.EventBusUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

import cn.norrador.app.main.MainActivity;
import cn.norrador.app.superWebView.SuperWebViewActivity;
import cn.norrador.app.util.SslUtils;
import cn.norrador.app.util.UpgradeHelper;
import cn.norrador.app.util.UserSession;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * Application：全局实例、登录状态与网络客户端
 */
public class MainApp extends Application {
    private static MainApp instance;

    private String sessionId;
    private String userid;
    private boolean userLogin;

    public static MainApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The session is the one the login page stored last time.
        sessionId = UserSession.getSessionId();
        userid = UserSession.getUserId();
        userLogin = !TextUtils.isEmpty(sessionId);
        CacheUtil.setUserid(userid);
        OkHttpUtils.initClient(createHttpClient());
        UpgradeHelper.init();
        initIm();
    }

    /**
     * IM: the UIKit, and the server's cards (custom messages) with their attachment parser and
     * view holders.
     */
    private void initIm() {
        NimUIKit.init(this);
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());
        NimUIKit.registerMsgItemViewHolder(PaymentAttachment.class, MsgViewHolderTextPayment.class);
        NimUIKit.registerMsgItemViewHolder(ReceiveInviteAttachment.class, MsgViewHolderTextReceiveInvite.class);
        NimUIKit.registerMsgItemViewHolder(AutoReplyAttachment.class, MsgViewHolderAutoReply.class);
        NimUIKit.registerMsgItemViewHolder(OrderFinishAttachment.class, MsgViewHoldeOrderFinish.class);
    }

    /**
     * System CAs for TLS. With the system property server.url set (e.g. http://127.0.0.1:8080),
     * every request goes to that scheme, host and port, its path and query unchanged.
     */
    private OkHttpClient createHttpClient() {
        SslUtils.SslParams sslParams = SslUtils.createSslParams(null, null, null);
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .sslSocketFactory(sslParams.socketFactory, sslParams.trustManager)
                .hostnameVerifier(SslUtils.newHostnameVerifier());
        final HttpUrl server = HttpUrl.parse(System.getProperty("server.url", ""));
        if (server != null) {
            builder.addInterceptor(chain -> {
                HttpUrl url = chain.request().url().newBuilder()
                        .scheme(server.scheme()).host(server.host()).port(server.port()).build();
                return chain.proceed(chain.request().newBuilder().url(url).build());
            });
        }
        return builder.build();
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
        CacheUtil.setUserid(userid);
    }

    public boolean isUserLogin() {
        return userLogin;
    }

    public void setUserLogin(boolean userLogin) {
        this.userLogin = userLogin;
    }

    /**
     * Whether the server accepted the request ("000"). "401" means the server no longer knows the
     * session: MainActivity then signs the user out.
     */
    public boolean requestAccess(String ret) {
        if ("401".equals(ret)) {
            EventBusUtil.sendEvent(new Event<>("USER_LOGIN_OUT", MainActivity.class, null));
        }
        return "000".equals(ret);
    }

    /**
     * Records a user action (type, event name, extra JSON) in the log.
     */
    public void commitBuryingPoint(String type, String event, String param) {
        Log.i("BuryingPoint", type + " " + event + " " + param);
    }

    /**
     * Opens the login page and returns false when nobody is signed in.
     */
    public boolean checkUserLogin(Context context) {
        if (!userLogin) {
            SuperWebViewActivity.openLoginPage(context);
        }
        return userLogin;
    }

    /**
     * The signed-in user's id, or "" (after opening the login page) when nobody is signed in.
     */
    public String checkUserInfo() {
        return checkUserLogin(this) ? userid : "";
    }

    /**
     * Opens the photo viewer page on the picture at index.
     */
    public void goToPhotoView(Context context, JSONArray urls, int index, String imageUrl) {
        try {
            JSONArray id = new JSONArray();
            JSONArray tit = new JSONArray();
            JSONArray txt = new JSONArray();
            for (int i = 0; i < urls.length(); i++) {
                id.put(0);
                tit.put("");
                txt.put("");
            }
            JSONObject photo = new JSONObject().put("id", id).put("url", urls).put("tit", tit).put("txt", txt);
            HashMap<String, String> params = new HashMap<>();
            params.put("dataphoto", new JSONObject()
                    .put("img", imageUrl)
                    .put("pid", "0")
                    .put("zindex", String.valueOf(index))
                    .put("data", new JSONArray().put(photo))
                    .toString().replaceAll("\\\\", ""));
            SuperWebViewActivity.openPageWithParams(context, "widget/html/u_photoview.html", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
