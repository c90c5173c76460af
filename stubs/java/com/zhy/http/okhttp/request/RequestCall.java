/*
 * Stand-in for okhttputils' RequestCall (see OkHttpUtils): one built request, run through the
 * client OkHttpUtils holds.
 */
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;

public class RequestCall {
    private final PostFormRequest request;

    RequestCall(PostFormRequest request) {
        this.request = request;
    }

    public void execute(Callback callback) {
        Call call = OkHttpUtils.getInstance().getOkHttpClient().newCall(request.generateRequest());
        OkHttpUtils.getInstance().execute(call, callback, request.getId());
    }
}
