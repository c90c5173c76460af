/*
 * Process-wide settings and runtime state kept in public static fields that any class reads and
 * writes directly. init fills the request-header values from the device, the channel and the
 * package, and points baseUrl at the app's data directory. The other fields start at their
 * defaults and are changed elsewhere.
 */
package cn.norrador.app;

import android.content.Context;
import android.os.Build;

import com.amap.api.maps2d.model.LatLng;

import java.util.HashMap;
import java.util.Map;

import cn.norrador.app.util.ChannelUtils;
import cn.norrador.app.util.SystemUtils;
import cn.norrador.app.util.VersionUtil;

/**
 * 全局配置与运行状态
 */
public class AppConfig {
    // 请求头，由 init 填写；OkHttp 不接受空值
    public static String userAgent = "";
    public static String channel = "";
    public static String deviceId = "";
    public static String platform = "android";
    public static String brand = "";
    public static String version = "";
    // 审核状态，启动时由版本接口更新
    public static String isApproval = "0";

    public static int versionCode;
    public static String versionName;

    // 网页资源（widget 文件夹）所在目录，AssetCopier 把它解压到应用数据目录下
    public static String baseUrl = "";

    public static Class<?> currentFragment;
    public static Class<?> currentTab;
    // 当前位置（GCJ-02）；0,0 until the first fix: not known yet
    public static LatLng location = new LatLng(0, 0);
    // 网络状态变化事件的接收者，空表示所有订阅者
    public static Class<?> eventKey;
    public static boolean isNetworkConnected = true;
    // 订单列表筛选条件
    public static Map<String, String> filterParams = new HashMap<>();

    public static void init(Context context) {
        String agent = System.getProperty("http.agent");
        userAgent = agent != null ? agent : "Android " + Build.VERSION.RELEASE + "; " + Build.MODEL;
        channel = ChannelUtils.getChannel(context);
        String id = SystemUtils.getDeviceId(context);
        // A missing id becomes "" so the header value is never null.
        deviceId = id != null ? id : "";
        brand = SystemUtils.getBrand();
        version = String.valueOf(VersionUtil.getVersionCode(context));
        baseUrl = "file://" + context.getApplicationInfo().dataDir + "/";
    }
}
