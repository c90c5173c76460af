/*
 * Base OkHttp callback that turns a response into a string, inflating it itself when the response
 * still carries a gzip Content-Encoding header, and then logs the request URL together with the
 * request body.
 */
package cn.norrador.app.util;

import android.text.TextUtils;
import android.util.Log;

import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

public abstract class StringCallback extends Callback<String> {

    private static final boolean SYSTEM_PRINT_URL = true;

    /**
     * Returns an empty string for a null response or body. A body that cannot be read is thrown on
     * to onError; a request that cannot be logged is only printed.
     */
    @Override
    public String parseNetworkResponse(Response response, int id) throws IOException {
        String string = "";
        // Marks the body as consumed, so later logging errors no longer count as failures.
        boolean bodyRead = false;
        try {
            if (response != null) {
                ResponseBody body = response.body();

                if (body != null) {
                    String encoding = response.header("Content-Encoding");
                    if (!TextUtils.isEmpty(encoding) && encoding.equalsIgnoreCase("gzip")) {
                        // GzipUtil returns null for bad data, so the result can be null here
                        // instead of empty.
                        string = GzipUtil.decompress(body.bytes());
                    } else {
                        string = body.string();
                    }
                }
                bodyRead = true;

                printUrl(response);

                return string;
            }

            return string;
        } catch (IOException ex) {
            ex.printStackTrace();
            if (!bodyRead) {
                // Only a failure that happens before the body was read reaches the caller.
                throw ex;
            }
        }

        return string;
    }

    private void printUrl(Response response) throws IOException {

        Request request = response.request();

        RequestBody requestBody = request.body();
        Buffer buffer = new Buffer();

        // Requests without a body, such as plain GETs, are not logged at all.
        if (requestBody == null) return;

        requestBody.writeTo(buffer);

        MediaType mediaType = requestBody.contentType();
        Charset charset = null;
        if (mediaType != null) {
            // charset(default) falls back to UTF-8 when the content type names no charset, so
            // charset is null only when there is no content type.
            charset = mediaType.charset(Charset.forName("UTF-8"));
        }

        String str;
        if (charset != null) {
            str = buffer.readString(charset);
        } else {
            str = buffer.readString(Charset.forName("UTF-8"));
        }

        if (SYSTEM_PRINT_URL) {
            // The body is appended straight after the URL, e.g. form data a=1&b=2 follows the path
            // with no separator.
            Log.i("YE_URL", "request url : " + request.url() + str);
        }
    }
}
