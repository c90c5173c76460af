/*
 * Runs a local HTTP server on a free port and points the app at it through the server.url system
 * property. It then sends one POST built from SslUtils.defaultHeaders() and reads back either the
 * reply body or an error from the StringCallback. The server stores the path, the Platform header
 * and the decoded body of each request in seen, so tests can check what was sent once the reply
 * has arrived. It answers with one fixed JSON body, compressed with gzip for paths ending in
 * gzip.do, and for cut.do it announces ten more bytes than it writes.
 */
package cn.norrador.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.GZIPOutputStream;

import cn.norrador.app.AppConfig;
import cn.norrador.app.MainApp;
import okhttp3.Call;

/**
 * A request built by SslUtils.defaultHeaders() goes through the client MainApp hands okhttputils
 * (server.url pointing it here) and comes back through StringCallback.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestTest {
    /**
     * Shared by all tests: started once before the class runs and stopped after it.
     */
    private static HttpServer server;
    /**
     * The last request the server handled, overwritten by each new one. It is static because the
     * handler is created in a static method.
     */
    private static final AtomicReference<String> seen = new AtomicReference<>();

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the operating system choose a free port, which is read back when server.url
        // is set.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The \\A delimiter makes next() return the whole request body as one token.
            String body = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
            seen.set(exchange.getRequestURI().getPath() + " " + exchange.getRequestHeaders().getFirst("Platform")
                    + " " + URLDecoder.decode(body, "UTF-8"));
            byte[] reply = "{\"ret\":\"000\",\"msg\":\"好\"}".getBytes(StandardCharsets.UTF_8);
            // For cut.do the Content-Length is reply.length + 10, but the stream closes after
            // reply. The body ends early and the callback reports an error.
            if (exchange.getRequestURI().getPath().endsWith("cut.do")) {
                exchange.sendResponseHeaders(200, reply.length + 10);
                exchange.getResponseBody().write(reply);
                exchange.getResponseBody().close();
            }
            // The body is compressed and Content-Encoding is set, so the client must unpack it to
            // get the plain JSON back.
            if (exchange.getRequestURI().getPath().endsWith("gzip.do")) {
                ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
                    gzip.write(reply);
                }
                reply = zipped.toByteArray();
                exchange.getResponseHeaders().add("Content-Encoding", "gzip");
            }
            // Sends the actual length of whatever reply now holds, plain or compressed.
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        // The port the operating system chose goes into server.url, which redirects the app's
        // requests to this server.
        System.setProperty("server.url", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @AfterClass
    public static void stopServer() {
        // Cleared so that later tests in the same JVM do not use the address of a stopped server.
        System.clearProperty("server.url");
        server.stop(0);
    }

    private String post(String path) throws InterruptedException {
        // AppConfig and the session id are set before the request is built, because
        // defaultHeaders() adds sessionid to the sent parameters.
        AppConfig.init(RuntimeEnvironment.getApplication());
        MainApp.getInstance().setSessionId("s-42");
        final AtomicReference<String> answer = new AtomicReference<>();
        SslUtils.defaultHeaders()
                .url("https://server.example" + path + "?")
                .addParams("pageNum", "1")
                .addParams("keyword", "唱歌")
                .build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        answer.set("error " + e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        answer.set(response);
                    }
                });
        // Up to 500 rounds of 10 ms, about 5 s in total, running the main looper so a callback
        // posted there can fire. If nothing arrives, null is returned.
        for (int i = 0; i < 500 && answer.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answer.get();
    }

    @Test
    public void plainReplyComesBackWithHeadersAndParamsSent() throws Exception {
        assertEquals("{\"ret\":\"000\",\"msg\":\"好\"}", post("/friends/skill/plain.do"));
        String request = seen.get();
        // The recorded line is the path, then the Platform value android, then the form body. The
        // body holds the default parameters isapproval=0 and sessionid, followed by the two given
        // parameters in order.
        assertTrue(request, request.startsWith("/friends/skill/plain.do android "));
        assertTrue(request, request.contains("isapproval=0"));
        assertTrue(request, request.contains("sessionid=s-42"));
        assertTrue(request, request.contains("pageNum=1&keyword=唱歌"));
    }

    @Test
    public void gzipReplyIsUnpacked() throws Exception {
        assertEquals("{\"ret\":\"000\",\"msg\":\"好\"}", post("/base/gzip.do"));
    }

    @Test
    public void aReplyCutShortIsAnError() throws Exception {
        String answer = post("/base/cut.do");
        // onError stores a string beginning with "error ", so any failed call passes this check.
        assertTrue(answer, answer.startsWith("error "));
    }
}
