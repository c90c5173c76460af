package stubserver;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;

import cn.norrador.app.AppConfig;
import cn.norrador.app.MainApp;
import cn.norrador.app.util.FormRequestBuilder;
import cn.norrador.app.util.SslUtils;
import cn.norrador.app.util.StringCallback;
import okhttp3.Call;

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
    public void isolateFromEarlierTests() throws Exception {
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** Every request the test made is answered within it, not in the next test. */
    @After
    public void answerOpenRequests() throws InterruptedException {
        for (int i = 0; i < 500 && OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() > 0; i++) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("server.url");
        server.stop();
    }

    /** Posts the params as the user of that session (null: signed out) and returns the parsed reply. */
    protected JsonObject post(String path, String session, String... keysAndValues) throws InterruptedException {
        AppConfig.init(RuntimeEnvironment.getApplication());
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
        for (int i = 0; i < 500 && answer.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no reply from " + path, answer.get());
        return new JsonParser().parse(answer.get()).getAsJsonObject();
    }
}
