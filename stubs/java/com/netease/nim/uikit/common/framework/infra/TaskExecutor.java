/*
 * Stand-in for the NIM UIKit's TaskExecutor (the UIKit is not served): a named thread pool that
 * runs the runnables it is given.
 */
package com.netease.nim.uikit.common.framework.infra;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskExecutor {

    /** Pool size and how long idle threads are kept. */
    public static class Config {
        public final int threads;
        public final long keepAliveMillis;

        public Config(int threads, long keepAliveMillis) {
            this.threads = threads;
            this.keepAliveMillis = keepAliveMillis;
        }
    }

    public static final Config defaultConfig = new Config(3, 60 * 1000);

    private final String name;
    private final Config config;
    private ThreadPoolExecutor executor;

    /**
     * @param startup true to create the pool now, false to create it on the first execute
     */
    public TaskExecutor(String name, Config config, boolean startup) {
        this.name = name;
        this.config = config != null ? config : defaultConfig;
        if (startup) {
            startup();
        }
    }

    private synchronized ThreadPoolExecutor startup() {
        if (executor == null) {
            final AtomicInteger count = new AtomicInteger();
            executor = new ThreadPoolExecutor(config.threads, config.threads, config.keepAliveMillis,
                    TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, name + "#" + count.incrementAndGet());
                    thread.setDaemon(true);
                    return thread;
                }
            });
            executor.allowCoreThreadTimeOut(true);
        }
        return executor;
    }

    public void execute(Runnable runnable) {
        if (runnable != null) {
            startup().execute(runnable);
        }
    }
}
