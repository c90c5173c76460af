/*
 * Stand-in for the NIM UIKit's MsgViewHolderFactory (the UIKit is not served): which
 * MsgViewHolderBase subclass shows a message. A registered attachment class (or a superclass of
 * the message's attachment) wins; otherwise text/robot, image, video, file and tip messages get the
 * built-in holders and anything else MsgViewHolderUnknown.
 */
package com.netease.nim.uikit.session.viewholder;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MsgViewHolderFactory {

    private static final Map<Class<?>, Class<? extends MsgViewHolderBase>> registered = new HashMap<>();
    /** Index = RecyclerView view type. */
    private static final List<Class<? extends MsgViewHolderBase>> viewTypes = new ArrayList<>();

    static {
        viewTypes.add(MsgViewHolderText.class);
        viewTypes.add(MsgViewHolderPicture.class);
        viewTypes.add(MsgViewHolderVideo.class);
        viewTypes.add(MsgViewHolderFile.class);
        viewTypes.add(MsgViewHolderTip.class);
        viewTypes.add(MsgViewHolderUnknown.class);
    }

    public static synchronized void register(Class<? extends MsgAttachment> attach, Class<? extends MsgViewHolderBase> viewHolder) {
        registered.put(attach, viewHolder);
        if (!viewTypes.contains(viewHolder)) {
            viewTypes.add(viewHolder);
        }
    }

    public static synchronized Class<? extends MsgViewHolderBase> getViewHolderByType(IMMessage message) {
        if (message.getAttachment() != null) {
            for (Class<?> c = message.getAttachment().getClass(); c != null; c = c.getSuperclass()) {
                Class<? extends MsgViewHolderBase> holder = registered.get(c);
                if (holder != null) {
                    return holder;
                }
            }
        }
        switch (message.getMsgType()) {
            case text:
            case robot:
                return MsgViewHolderText.class;
            case image:
                return MsgViewHolderPicture.class;
            case video:
                return MsgViewHolderVideo.class;
            case file:
                return MsgViewHolderFile.class;
            case tip:
                return MsgViewHolderTip.class;
            default:
                return MsgViewHolderUnknown.class;
        }
    }

    public static synchronized int getViewType(IMMessage message) {
        return viewTypes.indexOf(getViewHolderByType(message));
    }

    public static synchronized Class<? extends MsgViewHolderBase> getViewHolderClass(int viewType) {
        return viewTypes.get(viewType);
    }

    /** A new holder of the class, through its (BaseMultiItemFetchLoadAdapter) constructor. */
    public static MsgViewHolderBase create(Class<? extends MsgViewHolderBase> cls, BaseMultiItemFetchLoadAdapter adapter) {
        try {
            return cls.getConstructor(BaseMultiItemFetchLoadAdapter.class).newInstance(adapter);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + cls.getName(), e);
        }
    }
}
