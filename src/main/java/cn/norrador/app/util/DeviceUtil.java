/*
 * Detects device traits. MIUI is recognised by asking the getprop shell command for a system
 * property, and SmartBar support by whether Build exposes a hasSmartBar method through reflection.
 */
package cn.norrador.app.util;

import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

public class DeviceUtil {

    /**
     * 是否是miui系统
     */
    public static boolean isMiui() {
        return !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
    }
    public static boolean hasSmartBar() {
        // getMethod throws when the method is absent, so reaching the return means the method
        // exists. The result reports whether the method is present, not the value it would return.
        try {
            // 新型号可用反射调用Build.hasSmartBar()
            Method method = Build.class.getMethod("hasSmartBar");
            return method != null;
        } catch (Exception e) {
        }
        return false;
    }



    /**
     * 读取系统属性
     *
     * @param property 属性名
     */
    private static String getSystemProperty(String property) {
        String value = null;
        BufferedReader reader = null;
        try {
            // Only the first output line is read. An IOException gives null, and isMiui treats
            // both null and an empty line as not MIUI.
            Process p = Runtime.getRuntime().exec("getprop " + property);
            reader = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            value = reader.readLine();
            reader.close();
        } catch (IOException e) {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                    ignored.printStackTrace();
                }
            }
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                    ignored.printStackTrace();
                }
            }
        }

        return value;
    }
}
