/*
 * Opens a WebView page and hands it parameters. The static openers build an intent whose startUrl
 * is AppConfig.baseUrl plus a path and whose other extras are the parameters. onCreate rebuilds
 * the address from those extras with pageUrl and loads it. Back walks the page history before
 * closing, and the WebView is destroyed with the activity.
 */
package cn.norrador.app.superWebView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;

import cn.norrador.app.AppConfig;

/**
 * 网页容器：打开 AppConfig.baseUrl 下的 widget/html 页面。Intent 的 startUrl 是完整地址，
 * 其余字符串 extra 作为页面参数拼在地址后面。
 */
public class SuperWebViewActivity extends AppCompatActivity {
    private WebView webView;

    public static void openPage(Context context, String path) {
        openPageWithParams(context, path, null);
    }

    public static void openPageWithParams(Context context, String path, HashMap<String, String> params) {
        Intent intent = buildIntent(context, path, params);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK; without it, Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openLoginPage(Context context) {
        openPage(context, "widget/html/login.html");
    }

    /**
     * The page answers through the activity result; the last argument is an option of the host's
     * own web engine that this container has no use for.
     */
    public static void openPageForResult(Activity activity, int requestCode, String path, HashMap<String, String> params, boolean option) {
        activity.startActivityForResult(buildIntent(activity, path, params), requestCode);
    }

    private static Intent buildIntent(Context context, String path, Map<String, String> params) {
        Intent intent = new Intent(context, SuperWebViewActivity.class);
        // The path is simply appended, so "widget/html/login.html" is added to baseUrl exactly as
        // written.
        intent.putExtra("startUrl", AppConfig.baseUrl + path);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // A parameter keyed "startUrl" would replace the address. pageUrl never appends
                // that key as a parameter.
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        return intent;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(pageUrl(getIntent()));
    }

    /**
     * startUrl with every other String extra appended as a query parameter.
     */
    static String pageUrl(Intent intent) {
        Uri.Builder builder = Uri.parse(intent.getStringExtra("startUrl")).buildUpon();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                // Only String extras become parameters. For example, startUrl ".../a.html" with
                // the extra id "5" gives ".../a.html?id=5", with each value encoded by
                // appendQueryParameter. The order follows the Bundle's key set.
                if (!"startUrl".equals(key) && value instanceof String) {
                    builder.appendQueryParameter(key, (String) value);
                }
            }
        }
        return builder.build().toString();
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the activity finishes its own teardown.
        webView.destroy();
        super.onDestroy();
    }
}
