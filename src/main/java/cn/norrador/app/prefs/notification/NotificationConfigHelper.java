/*
 * Reads and writes the notification settings in preferences. The toggle is a boolean that defaults
 * to on, and the status bar configuration is stored as Gson JSON, with Class fields written as
 * their names.
 */
package cn.norrador.app.prefs.notification;

import android.text.TextUtils;

import cn.norrador.app.MainApp;
import cn.norrador.app.util.PreferenceUtil;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;

import java.io.IOException;

/**
 * 消息提醒设置：是否提醒，以及状态栏通知配置（保存在偏好设置里）
 */
public class NotificationConfigHelper {
    private static final String KEY_TOGGLE = "notificationToggle";
    private static final String KEY_STATUS_CONFIG = "statusBarNotificationConfig";

    /**
     * The notification entrance is a Class, kept by its name.
     */
    private static final Gson GSON = new GsonBuilder().registerTypeHierarchyAdapter(Class.class, new TypeAdapter<Class<?>>() {
        @Override
        public void write(JsonWriter out, Class<?> value) throws IOException {
            // A null class is written as JSON null.
            out.value(value == null ? null : value.getName());
        }

        @Override
        public Class<?> read(JsonReader in) throws IOException {
            // The null token has to be consumed before returning, or the reader would stop on it.
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            try {
                // A name that no longer resolves to a class reads as null instead of failing the
                // whole load.
                return Class.forName(in.nextString());
            } catch (ClassNotFoundException e) {
                return null;
            }
        }
    }).create();

    /**
     * On unless it was turned off.
     */
    public static boolean getNotificationToggle() {
        return PreferenceUtil.getBoolean(MainApp.getInstance(), KEY_TOGGLE, true);
    }

    /**
     * The saved configuration, or null when none was saved.
     */
    public static StatusBarNotificationConfig getStatusConfig() {
        String json = PreferenceUtil.getString(MainApp.getInstance(), KEY_STATUS_CONFIG);
        // Empty or missing text means nothing was saved.
        return TextUtils.isEmpty(json) ? null : GSON.fromJson(json, StatusBarNotificationConfig.class);
    }

    public static void saveStatusConfig(StatusBarNotificationConfig config) {
        // Gson writes a null config as "null", which getStatusConfig reads back as null.
        PreferenceUtil.putString(MainApp.getInstance(), KEY_STATUS_CONFIG, GSON.toJson(config));
    }
}
