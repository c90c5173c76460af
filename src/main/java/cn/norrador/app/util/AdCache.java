/*
 * Hands out one process-wide local HTTP proxy that serves ad media from a disk cache: callers swap
 * a remote URL for the proxy URL returned by get. getInstance builds the proxy on its first call
 * with whichever Context it receives, and later calls return that object and ignore their
 * argument. clear deletes everything inside the adCache folder under the internal files directory
 * and keeps the folder itself.
 */
package cn.norrador.app.util;

import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;
import com.danikula.videocache.file.FileNameGenerator;
import com.danikula.videocache.file.Md5FileNameGenerator;

import java.io.File;
import java.io.IOException;

public class AdCache {
    private static AdCache instance;
    private HttpProxyCacheServer cache;
    private Context context;

    private AdCache(Context context) {
        this.context = context;
        // 1024 * 1024 * 1024L is 1,073,741,824 bytes (1 GiB); the L makes the product a long.
        // Cached files are named by the MD5 of their URL through CacheKeyGenerator.
        this.cache = new HttpProxyCacheServer.Builder(context)
                .maxCacheSize(1024 * 1024 * 1024L)
                .cacheDirectory(getCacheDirectory())
                .fileNameGenerator(new CacheKeyGenerator())
                .build();
    }

    public static AdCache getInstance(Context context) {
        if (instance == null) {
            synchronized (AdCache.class) {
                if (instance == null) {
                    instance = new AdCache(context);
                }
            }
        }
        return instance;
    }

    public String get(String targetUrl) {
        return cache.getProxyUrl(targetUrl);
    }

    private File getCacheDirectory() {
        return new File(context.getFilesDir().getPath(), "adCache");
    }

    /**
     * Stops at the first entry that can't be deleted and returns false; entries removed before
     * that one stay removed.
     */
    public boolean clear() {
        File dir = getCacheDirectory();
        try {
            deleteChildren(dir);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private void deleteChildren(File dir) throws IOException {
        if (!dir.exists()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            deleteEntry(file);
        }
    }

    private void deleteEntry(File file) throws IOException {
        // Directories take the else branch, which empties them before deleting them. A path that
        // vanished meanwhile also lands there, and both calls then skip it.
        if (file.isFile() && file.exists()) {
            deleteFile(file);
        } else {
            deleteChildren(file);
            deleteFile(file);
        }
    }

    private void deleteFile(File target) throws IOException {
        if (target.exists() && !target.delete()) {
            throw new IOException(String.format("File %s can't be deleted", target.getAbsolutePath()));
        }
    }

    private class CacheKeyGenerator implements FileNameGenerator {
        @Override
        public String generate(String url) {
            return new Md5FileNameGenerator().generate(url);
        }
    }
}
