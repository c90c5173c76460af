/*
 * Base model that keeps the Context passed to its constructor and returns it from getContext for
 * subclasses.
 */
package cn.norrador.app.mvp.model.base;

import android.content.Context;

import cn.norrador.app.mvp.model.BaseModel;

/**
 * Model（封装了请求服务用的Context）
 */

public abstract class ContextModel extends BaseModel {
    private Context context;

    public ContextModel(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
