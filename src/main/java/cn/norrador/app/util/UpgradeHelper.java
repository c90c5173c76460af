/*
 * Sets the static options of the Bugly Beta upgrade and hotfix library in one call: icons and
 * dialog layout, the public Downloads folder for the APK, a toast-based download listener, and
 * patch handling that cleans the patch on rollback. init only assigns fields and listeners and
 * starts no check or download itself.
 */
package cn.norrador.app.util;

import android.os.Environment;

import cn.norrador.app.main.MainActivity;
import cn.norrador.app.xintian.R;

import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.download.DownloadListener;
import com.tencent.bugly.beta.download.DownloadTask;
import com.tencent.bugly.beta.interfaces.BetaPatchListener;

import java.text.DecimalFormat;

/**
 * App升级的业务逻辑实现
 */
public class UpgradeHelper {

    /**
     * The pattern # prints a whole number, so 34.6 becomes 35; one instance is shared by every
     * progress callback.
     */
    private static final DecimalFormat percentFormat = new DecimalFormat("#");

    public static void init() {
        /***** 升级策略 *****/
        // 设置是否自动初始化
        Beta.autoInit = true;
        // 设置是否自动检测更新
        Beta.autoCheckUpgrade = true;
        // 设置初始化延迟时间(ms)
        Beta.initDelay = 1 * 1000;

        /****** 样式自定义 *****/
        // 设置sd卡的Download为更新资源保存目录
        Beta.largeIconId = R.drawable.app_logo;
        Beta.smallIconId = R.drawable.app_logo;
        Beta.defaultBannerId = R.drawable.prod_banner_bg;
        // The public Downloads directory on external storage, not app-private storage.
        Beta.storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

        // 监听下载
        Beta.downloadListener = new DownloadListener() {
            // Progress, completion and failure each show only as a toast; the failure code and
            // message are dropped.
            @Override
            public void onReceive(DownloadTask downloadTask) {
                double total = downloadTask.getTotalLength();
                double saved = downloadTask.getSavedLength();

                // Example: 3 MB saved of 10 MB shows 30%; while the total length is still 0 the
                // division gives NaN or infinity instead of a percentage.
                ToastUtils.getInstance().showMiddleToast("apk下载中：" + percentFormat.format(saved / total * 100) + "%");
            }

            @Override
            public void onCompleted(DownloadTask downloadTask) {
                ToastUtils.getInstance().showMiddleToast("下载完成");
            }

            @Override
            public void onFailed(DownloadTask downloadTask, int i, String s) {
                ToastUtils.getInstance().showMiddleToast("下载失败");
            }
        };

        Beta.showInterruptedStrategy = true;
        Beta.canShowUpgradeActs.add(MainActivity.class);

        Beta.upgradeDialogLayoutId = R.layout.dialog_app_upgrade;
        Beta.enableNotification = true;
        Beta.autoDownloadOnWifi = false;
        Beta.canShowApkInfo = true;

        //热修复
        // 设置是否开启热更新能力
        Beta.enableHotfix = true;
        // 设置是否自动下载补丁
        Beta.canAutoDownloadPatch = true;
        // 设置是否自动合成补丁
        Beta.canAutoPatch = true;
        // 设置是否提示用户重启
        Beta.canNotifyUserRestart = true;

        // Only rollback does anything; every other patch event is ignored.
        Beta.betaPatchListener = new BetaPatchListener() {
            @Override
            public void onPatchReceived(String patchFileUrl) {
            }

            @Override
            public void onDownloadReceived(long savedLength, long totalLength) {
            }

            @Override
            public void onDownloadSuccess(String msg) {
            }

            @Override
            public void onDownloadFailure(String msg) {
            }

            @Override
            public void onApplySuccess(String msg) {
            }

            @Override
            public void onApplyFailure(String msg) {
            }

            @Override
            public void onPatchRollback() {
                Beta.cleanTinkerPatch(true);
            }
        };
    }
}
