/*
 * Immutable notification holding a name, an optional target class and a typed payload; both
 * shorter constructors delegate to the three-argument one, passing null for whatever they omit.
 */
package com.netease.nim.uikit.event;

/**
 * 通知事件：名称、接收者（可为空，即所有订阅者）和数据
 */
public class Event<T> {
    private String name;
    private Class<?> to;
    private T data;

    public Event(String name) {
        this(name, null, null);
    }

    public Event(String name, T data) {
        this(name, null, data);
    }

    public Event(String name, Class<?> to, T data) {
        this.name = name;
        this.to = to;
        this.data = data;
    }

    public String getName() {
        return name;
    }

    public Class<?> getTo() {
        return to;
    }

    public T getData() {
        return data;
    }
}
