/*
 * Value object pairing a target Class with a success flag, both fixed at construction.
 */
package cn.norrador.app.mvp.view.impl.base;

/**
 * 值对象：包装一个Activity类型
 */
public class JumpResult {
    private Class<?> to;
    private boolean success;

    public JumpResult(Class<?> to, boolean success) {
        this.to = to;
        this.success = success;
    }

    public Class<?> getTo() {
        return to;
    }

    public boolean isSuccess() {
        return success;
    }
}
