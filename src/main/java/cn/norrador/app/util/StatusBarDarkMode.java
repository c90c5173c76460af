/*
 * Makes the status bar background transparent and switches its icons between dark and light.
 * setStatusBarMode picks the color to return, clears the bar to transparent, and calls
 * setDarkStatusIcon only when darkMode is true. setDarkStatusIcon tries two reflection routes in
 * order, then the platform flag on Android 6.0 and up. Each reflection route sits in its own try
 * that swallows every exception, so a device without those classes or fields skips that route and
 * the next one still runs. The color is returned, not applied; the caller has to paint the bar
 * with it.
 */
package cn.norrador.app.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarDarkMode {

    /**
     * Alpha 51 of 255 is 20% black; 99 of 255 is about 39% white.
     */
    private static final int translucentBlack = Color.argb(51, 0, 0, 0);
    private static final int translucentWhite = Color.argb(99, 255, 255, 255);

    /**
     * 设置状态栏模式
     *
     * @param activity     activity实例
     * @param darkMode     true表示黑色状态栏模式[状态栏文字与图标显示为黑色]，false表示亮色状态栏模式[状态栏文字与图标显示为白色]
     * @param defaultColor 状态栏颜色[0表示默认颜色：6.0以上为半透明白色，否则为半透明黑色]
     * @return 状态栏颜色
     */
    public static int setStatusBarMode(Activity activity, boolean darkMode, int defaultColor) {
        if (0 == defaultColor) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                defaultColor = translucentWhite;
            } else {
                defaultColor = translucentBlack;
            }
        }
        setTransparentStatusBar(activity);
        if (darkMode) {
            // With darkMode false, setDarkStatusIcon is not called, so dark icons set earlier stay
            // as they were.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M || DeviceUtil.isMiui() || DeviceUtil.hasSmartBar()) {
                setDarkStatusIcon(activity, true);
            } else if (defaultColor == -1) {
                defaultColor = translucentBlack;
            }
        }
        return defaultColor;
    }

    /**
     * 设置状态栏背景色透明
     *
     * @param activity act
     */
    private static void setTransparentStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            //取消设置Window半透明的Flag
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //内容延伸到状态栏下方
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            //设置Window可以绘制背景
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色透明
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // KitKat has no setStatusBarColor, so only the translucent flag is set. Older versions
            // leave the window alone.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 设置状态栏深色字体图标
     * MIUI、魅族通过反射设置，Android 6.0以上使用原生方式
     *
     * @param activity act
     */
    public static void setDarkStatusIcon(Activity activity, boolean bDark) {
        //MIUI 设置状态栏深色模式
        try {
            Window localWindow = activity.getWindow();
            Class localClass = activity.getWindow().getClass();

            // The dark-mode bit is read from a static field, so the object passed to getInt is not
            // used.
            Class localLayoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field param = localLayoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int stausdarkmode = param.getInt(localLayoutParams);

            // setExtraFlags takes a value and a mask: dark passes the bit as both, and light
            // passes 0 under the same mask to clear it.
            Method localMethod = localClass.getMethod("setExtraFlags", Integer.TYPE, Integer.TYPE);
            if (bDark) {
                localMethod.invoke(localWindow, stausdarkmode, stausdarkmode);//状态栏透明且黑色字体
            } else {
                localMethod.invoke(localWindow, 0, stausdarkmode);//清除黑色字体
            }
        } catch (Exception ignored) {
        }
        //魅族特殊设置
        try {
            Window window = activity.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class
                    .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class
                    .getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            // The bit constant is static, hence the null receiver. The per-window field is changed
            // with OR or AND-NOT and written back through setAttributes so the window applies it.
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            if (bDark) {
                value |= bit;
            } else {
                value &= ~bit;
            }
            meizuFlags.setInt(lp, value);
            window.setAttributes(lp);
        } catch (Exception ignored) {
        }
        //6.0 Android原生方式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && bDark) {
            // The dark branch replaces all visibility flags with these two, which drops
            // LAYOUT_STABLE set by setTransparentStatusBar. The light branch clears only the
            // light-bar bit and keeps the rest.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                    & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
