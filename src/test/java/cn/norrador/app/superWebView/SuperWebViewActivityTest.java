/*
 * Checks that SuperWebViewActivity.openPageWithParams builds an intent whose page loads the given
 * path under AppConfig.baseUrl, with each parameter as a query value. A plain AppCompatActivity
 * acts as the caller, and the recorded intent is used to build the web screen. Robolectric's
 * shadow WebView then reports the last URL it loaded.
 */
package cn.norrador.app.superWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import cn.norrador.app.AppConfig;

/**
 * The web container opens a widget/html page of the host's web app from AppConfig.baseUrl with the
 * page's parameters.
 */
@RunWith(RobolectricTestRunner.class)
public class SuperWebViewActivityTest {

    @Test
    public void pageLoadsFromTheWidgetFolderWithItsParams() {
        // init runs first so that baseUrl is set before the page is opened and before it is
        // compared.
        AppConfig.init(RuntimeEnvironment.getApplication());
        AppCompatActivity caller = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        HashMap<String, String> params = new HashMap<>();
        params.put("pid", "9");
        params.put("tit", "赚钱攻略");
        SuperWebViewActivity.openPageWithParams(caller, "widget/html/helpview.html", params);

        Intent intent = shadowOf(caller).getNextStartedActivity();
        SuperWebViewActivity page = Robolectric.buildActivity(SuperWebViewActivity.class, intent).setup().get();
        // Parsed as a Uri so that getQueryParameter decodes the values; the Chinese title must
        // come back exactly as it was put in.
        Uri loaded = Uri.parse(shadowOf(findWebView(page)).getLastLoadedUrl());
        assertTrue(loaded.toString(), loaded.toString().startsWith(AppConfig.baseUrl + "widget/html/helpview.html?"));
        assertTrue(AppConfig.baseUrl.startsWith("file://"));
        assertEquals("9", loaded.getQueryParameter("pid"));
        assertEquals("赚钱攻略", loaded.getQueryParameter("tit"));
    }

    private static WebView findWebView(SuperWebViewActivity page) {
        android.view.ViewGroup content = page.findViewById(android.R.id.content);
        // Takes the first child of the content view as the WebView; if any other view were there,
        // the cast would throw ClassCastException.
        return (WebView) content.getChildAt(0);
    }
}
