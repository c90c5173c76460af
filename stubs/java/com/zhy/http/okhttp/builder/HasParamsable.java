/*
 * Stand-in for okhttputils' HasParamsable (see OkHttpUtils).
 */
package com.zhy.http.okhttp.builder;

import java.util.Map;

public interface HasParamsable {
    OkHttpRequestBuilder params(Map<String, String> params);

    OkHttpRequestBuilder addParams(String key, String val);
}
