/*
 * Static wrappers that route registration and posting through greenrobot's default EventBus, so
 * every caller in the process shares one bus.
 */
package com.netease.nim.uikit.event;

import org.greenrobot.eventbus.EventBus;

/**
 * 通知管理
 */
public class EventBusUtil {
    public static void register(Object object){
        //注册接收事件
        EventBus.getDefault().register(object);
    }

    public static void unregister(Object object){
        EventBus.getDefault().unregister(object);
    }

    public static void sendEvent(Event event){
        EventBus.getDefault().post(event);

    }
    /**
     * EventBus keeps this event as the last sticky one of its class and replays it to sticky
     * subscribers that register later.
     */
    public static void sendStickyEvent(Event event){
        EventBus.getDefault().postSticky(event);

    }
}
