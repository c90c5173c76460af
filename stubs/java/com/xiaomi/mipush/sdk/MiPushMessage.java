/*
 * Stand-in for the Xiaomi push SDK's message (no registry serves the SDK): one pushed message as
 * PushMessageReceiver reads it from the broadcast.
 */
package com.xiaomi.mipush.sdk;

public class MiPushMessage {
    private final String messageId;
    private final String title;
    private final String description;
    private final String content;

    public MiPushMessage(String messageId, String title, String description, String content) {
        this.messageId = messageId;
        this.title = title;
        this.description = description;
        this.content = content;
    }

    @Override
    public String toString() {
        return "MiPushMessage{messageId=" + messageId + ", title=" + title
                + ", description=" + description + ", content=" + content + "}";
    }
}
