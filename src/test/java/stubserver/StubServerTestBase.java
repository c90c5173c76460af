package stubserver;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zhy.http.okhttp.OkHttpUtils;

import butterknife.internal.DebouncingOnClickListener;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicReference;

import cn.norrador.app.AppConfig;
import cn.norrador.app.MainApp;
import cn.norrador.app.main.ScreenTestSupport;
import cn.norrador.app.util.FormRequestBuilder;
import cn.norrador.app.util.SslUtils;
import cn.norrador.app.util.StringCallback;
import okhttp3.Call;
import okhttp3.Dispatcher;

/**
 * Base of tests that talk to the stand-in backend: starts StubServer on a free port and points the
 * app's OkHttp client at it (server.url, read when the Robolectric application is created), and
 * posts requests through the app's own SslUtils.defaultHeaders() and StringCallback.
 */
public abstract class StubServerTestBase {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty("server.url", "http://127.0.0.1:" + server.port());
    }

    /**
     * Static state outlives a test in Robolectric's sandbox: ButterKnife ignores clicks until its
     * reset runs on the main looper, which a test that ended right after a click never runs; and the
     * default EventBus still holds the screens of earlier tests, which would answer this test's
     * events. Each test starts with clicks enabled and a fresh bus.
     */
    @Before
    public void isolateFromEarlierTests() {
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    /** The request headers and web-page folder, as MainActivity and the splash set them when they start. */
    @Before
    public void initAppConfig() {
        AppConfig.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Every request the test made is answered within it, not in the next test; Glide, which would
     * outlive it with its application and client, starts anew.
     */
    @After
    public void answerOpenRequests() throws InterruptedException {
        for (int i = 0; i < 500 && !noRequestRunning(); i++) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        Glide.tearDown();
    }

    /** No request to the backend is running or waiting to run. */
    protected static boolean noRequestRunning() {
        Dispatcher dispatcher = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        return dispatcher.runningCallsCount() == 0 && dispatcher.queuedCallsCount() == 0;
    }

    /** Runs the main looper (and its clock) until no request is running and its answer has been handled. */
    protected static void waitForRequests() throws InterruptedException {
        ScreenTestSupport.waitUntil("requests", StubServerTestBase::noRequestRunning);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("server.url");
        server.stop();
    }

    /**
     * Posts the params as the user of that session (null: signed out) and returns the parsed reply.
     * Fails the test if the wait for the reply is interrupted.
     */
    protected JsonObject post(String path, String session, String... keysAndValues) {
        MainApp.getInstance().setSessionId(session);
        FormRequestBuilder request = SslUtils.defaultHeaders().url("https://api.example" + path + "?");
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            request.addParam(keysAndValues[i], keysAndValues[i + 1]);
        }
        final AtomicReference<String> answer = new AtomicReference<>();
        request.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                answer.set("{\"ret\":\"error\",\"msg\":\"" + e + "\"}");
            }

            @Override
            public void onResponse(String response, int id) {
                answer.set(response);
            }
        });
        try {
            for (int i = 0; i < 500 && answer.get() == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } catch (InterruptedException e) {
            throw new AssertionError("interrupted waiting for " + path, e);
        }
        assertNotNull("no reply from " + path, answer.get());
        return new JsonParser().parse(answer.get()).getAsJsonObject();
    }
}
