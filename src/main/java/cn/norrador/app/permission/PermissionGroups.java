package cn.norrador.app.permission;

import android.Manifest;

/**
 * 各页面启动时申请的权限组
 */
public class PermissionGroups {
    /**
     * 启动页：设备标识与存储（解压网页资源、缓存广告）
     */
    public static final String[] SPLASH = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * 主页：定位
     */
    public static final String[] REQUIRED = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };
}
