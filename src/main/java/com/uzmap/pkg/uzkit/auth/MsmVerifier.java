/*
 * Sends a verification request for an app to the URL from the given context, passing any stored
 * access token, and reports the outcome to a registered listener. verify marks the verifier busy,
 * which fires onVerifyStart. The request callback clears that flag, logs the response and hands it
 * to handleResponse, which reads the JSON result, may store a new token under "ac_token" and calls
 * onVerifyResult. A token saved from one response is sent with the next verify call. A listener
 * set before verify receives both callbacks; with none set, outcomes are silently dropped.
 */
package com.uzmap.pkg.uzkit.auth;

import com.uzmap.pkg.uzcore.model.AppUri;
import com.uzmap.pkg.uzcore.prefs.PreferenceStore;
import com.uzmap.pkg.uzkit.common.AppContext;
import com.uzmap.pkg.uzkit.common.JsonParser;
import com.uzmap.pkg.uzkit.common.StringUtils;
import com.uzmap.pkg.uzkit.fineHttp.RequestListener;
import com.uzmap.pkg.uzkit.fineHttp.RequestParam;
import com.uzmap.pkg.uzkit.fineHttp.Response;
import com.uzmap.pkg.uzkit.fineHttp.UZHttpClient;

import org.json.JSONObject;

public class MsmVerifier {

    /**
     * True from the moment a request is sent until its response arrives; exposed through
     * isVerifying.
     */
    private boolean verifying;
    private MsmVerifyListener listener;

    // Any response that is not a recognised success ends up as a failed verification.
    private void handleResponse(Response response) {
        String result = "";
        // The do-while(false) lets each failed check break out to the single failure notification
        // after the loop.
        do {
            if (response.success()) {
                JSONObject object = JsonParser.parseObject(response.content);
                if (object == null) {
                    break;
                }
                // A status of 0, or a missing status that optInt reads as 0, counts as failure.
                if (0 == object.optInt("status")) {
                    break;
                }
                JSONObject infoObject = object.optJSONObject("result");
                if (infoObject == null) {
                    break;
                }

                int authStatus = infoObject.optInt("authStatus", 0);
                int authType = infoObject.optInt("authType", 0);
                // An authType of 0 or an absent one means no further authorization step, reported
                // as valid with a null url.
                if (0 == authType) {
                    notifyListener(true, null, result);
                    return;
                }
                // The token is stored before authStatus is checked, so it is kept whether the
                // outcome is a plain success, a page url or a failure.
                String accessToken = infoObject.optString("accessToken", null);
                if (!StringUtils.isEmpty(accessToken)) {
                    PreferenceStore.getInstance().putString("ac_token", accessToken);
                }
                // authStatus 1 reports valid with an empty url, which is distinct from the null
                // url used for authType 0.
                if (1 == authStatus) {
                    notifyListener(true, "", result);
                    return;
                }
                // Otherwise success needs a page url; a missing "pageurl" gives an empty string
                // and falls through to failure.
                String url = infoObject.optString("pageurl");
                if (!StringUtils.isEmpty(url)) {
                    notifyListener(true, url, result);
                    return;
                }
            }
        } while (false);

        notifyListener(false, null, result);
    }

    /**
     * Only the change to true notifies the listener; clearing the flag is silent.
     */
    private final void setVerifying(boolean verifying) {
        this.verifying = verifying;
        if (verifying && listener != null) {
            listener.onVerifyStart();
        }
    }

    private void notifyListener(boolean valid, String url, String message) {
        if (listener != null) {
            listener.onVerifyResult(valid, url, message);
        }
    }

    public void verify(AppUri uri, AppContext contenxt) {
        String appId = uri.appId;
        String url = contenxt.getUrl();
        RequestParam param = RequestParam.builder(appId);
        param.setUrl(url);
        param.setMethod(1);
        param.setEscape(false);

        // Only a token saved by an earlier response is sent; without one the request carries no
        // accessToken.
        String ac_token = PreferenceStore.getInstance().getString("ac_token", null);
        if (ac_token != null) {
            param.setRqValue("accessToken", ac_token);
        }

        RequestListener listener = new RequestListener() {
            @Override
            public void onResult(Response response) {
                // The flag is cleared before handleResponse, so isVerifying already reads false
                // inside onVerifyResult.
                setVerifying(false);
                StringBuilder sb = null;
                if (response.success()) {
                    sb = new StringBuilder("MSM Verification ok! result: ");
                } else {
                    sb = new StringBuilder("MSM Verification faild! result: ");
                }
                StringUtils.log(sb.append(response).toString());
                handleResponse(response);
            }
        };
        // Set before execute so that onVerifyStart is always delivered before the result.
        setVerifying(true);
        UZHttpClient.get().execute(param, listener);
    }

    public void setListener(MsmVerifyListener listener) {
        this.listener = listener;
    }

    public final boolean isVerifying() {
        return verifying;
    }
}
