/*
 * Collects URL, headers, form parameters and file parts, and turns them into a POST call through
 * PostFormRequest. Parameters live in one map that is created on first use and keeps insertion
 * order. params, addParams and putAllParams all merge into that map, while setParams swaps the map
 * itself.
 */
package cn.norrador.app.util;

import com.zhy.http.okhttp.builder.HasParamsable;
import com.zhy.http.okhttp.builder.OkHttpRequestBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.request.PostFormRequest;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FormRequestBuilder extends OkHttpRequestBuilder<FormRequestBuilder> implements HasParamsable {

    private List<PostFormBuilder.FileInput> fileInputs = new ArrayList<>();

    @Override
    public RequestCall build() {
        // The fields come from OkHttpRequestBuilder; params can still be null if no parameter was
        // ever added.
        return new PostFormRequest(url, tag, params, headers, fileInputs, id).build();
    }

    public FormRequestBuilder addFile(String name, String filename, File file) {
        // Files are only appended, so the same name used twice gives two parts.
        fileInputs.add(new PostFormBuilder.FileInput(name, filename, file));
        return this;
    }

    @Override
    public FormRequestBuilder params(Map<String, String> params) {
        // Adds to the params already set (isapproval, sessionid) rather than replacing them.
        return putAllParams(params);
    }

    public FormRequestBuilder setParams(Map<String, String> params) {
        // Keeps the caller's map itself, so later addParam or putAllParams calls write into it.
        // Passing null drops every parameter.
        this.params = params;
        return this;
    }

    @Override
    public FormRequestBuilder addParams(String key, String value) {
        return addParam(key, value);
    }

    public FormRequestBuilder addParam(String key, String val) {
        if (this.params == null) {
            params = new LinkedHashMap<>();
        }
        // A repeated key overwrites the value but keeps its first position in the map.
        params.put(key, val);
        return this;
    }

    public FormRequestBuilder putAllParams(Map<String, String> params) {
        if (this.params == null) {
            this.params = new LinkedHashMap<>();
        }
        if(params != null){
            for (Map.Entry<String, String> entry : params.entrySet()) {
                this.params.put(entry.getKey(), entry.getValue());
            }
        }
        return this;
    }

    public FormRequestBuilder clearParams() {
        // Empties the map but keeps the same object, so a map passed in through setParams is
        // emptied too.
        if(this.params != null)
            this.params.clear();
        return this;
    }
}
