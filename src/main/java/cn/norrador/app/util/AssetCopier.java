/*
 * Decrypts the HTML, CSS and JS files under the widget asset folder into the app's data directory,
 * one background task per file, and marks the work as done in preferences per version code.
 * pendingTasks counts the folder walk plus each running task; finishTask runs once after the walk
 * and once per task, and clears the flag when the count reaches zero and no step has set
 * decodeFailed.
 */
package cn.norrador.app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;

import cn.norrador.app.AppConfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;

/**
 * Decodes the web resources of the assets folder into the app's data directory
 */
@SuppressWarnings("all")
public class AssetCopier {

    private static final String TAG = "c";

    private final Context context;
    private final AssetManager assets;
    private String rootPath;
    private final AtomicInteger pendingTasks = new AtomicInteger();
    private volatile boolean decodeFailed;

    public AssetCopier(Context context) {
        this.context = context;
        assets = context.getAssets();
        // Example: a files dir of /data/data/pkg/files becomes /data/data/pkg, so decoded assets
        // land beside the files folder rather than inside it.
        rootPath = this.context.getFilesDir().getPath();
        // strip the trailing "/files"
        rootPath = rootPath.substring(0, rootPath.length() - 6);
    }

    public void copyAssets(boolean hadCopy) {

        PackageInfo packageInfo = VersionUtil.getPackageInfo(context);
        if (packageInfo != null) {
            AppConfig.versionCode = packageInfo.versionCode;
            AppConfig.versionName = packageInfo.versionName;
        }

        // Defaults to true, so a fresh install or a new version code decodes again; any failure
        // sets it back to true.
        boolean needCrypt = PreferenceUtil.getBoolean(context, "decodeAssetsFolder" + AppConfig.versionCode, true);

        // This extra count guards the walk: tasks that finish while folders are still being listed
        // cannot bring the count to zero before every task has been started.
        pendingTasks.incrementAndGet();
        // Decoding is skipped only when hadCopy is true on a detected emulator, or when the flag
        // is already false.
        if (!hadCopy || !isEmulator()) {
            if (needCrypt) {
                copyFolder("widget");
            }
        }

        // The flag is cleared only after every background task has finished without a failure.
        finishTask();
    }

    private void finishTask() {
        if (pendingTasks.decrementAndGet() == 0 && !decodeFailed) {
            PreferenceUtil.putBoolean(context, "decodeAssetsFolder" + AppConfig.versionCode, false);
        }
    }

    private void copyFolder(String basePath) {
        try {
            String[] fileNames = assets.list(basePath);
            for (String filename : fileNames) {
                String realPath = basePath + "/" + filename;

                if (isFile(filename)) {
                    if (isWebResource(filename)) {
                        // Counted before execute, so the decrement in onPostExecute always matches
                        // a count already added.
                        pendingTasks.incrementAndGet();
                        new CopyFileTask().execute(realPath);
                    }
                } else {
                    copyFolder(realPath);
                }
            }
        } catch (Exception e) {
            // An error while listing stops the rest of the walk; tasks already started still run
            // and call finishTask, but decodeFailed keeps the flag from being cleared.
            PreferenceUtil.putBoolean(context, "decodeAssetsFolder" + AppConfig.versionCode, true);
            decodeFailed = true;
            e.printStackTrace();
        }
    }

    private boolean isFile(String fileName) {
        return fileName.contains(".");
    }

    private boolean isWebResource(String fileName) {
        // A name holding a dot counts as a file; the .json test keeps names like config.json out,
        // since they also contain .js.
        return (fileName.contains(".html")
                || fileName.contains(".css")
                || fileName.contains(".js")) && !fileName.contains(".json");
    }

    /**
     * check whether app runs on an emulator
     */
    private boolean isEmulator() {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            if ((imei != null && imei.equals("000000000000000"))
                    || Build.MODEL.equals("sdk")
                    || (Build.MODEL.equals("google_sdk"))) {
                return true;
            }
        } catch (Exception e) {
            // Any exception, such as a missing phone-state permission for getDeviceId, falls
            // through to false.
            e.printStackTrace();
        }

        return false;
    }

    private class CopyFileTask extends AsyncTask<String, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            return copyAsset(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            finishTask();
        }

        protected Boolean copyAsset(String... path) {
            try {
                InputStream is = assets.open(path[0]);

                // The output mirrors the asset path, e.g. widget/css/a.css is written to
                // rootPath/widget/css/a.css.
                String target = rootPath + "/" + path[0];
                AesFileCipher fileCipher = new AesFileCipher();
                return fileCipher.crypt(Cipher.DECRYPT_MODE, is, target);
            } catch (IOException e) {
                PreferenceUtil.putBoolean(context, "decodeAssetsFolder" + AppConfig.versionCode, true);
                decodeFailed = true;
                e.printStackTrace();
            }
            return false;
        }
    }
}
