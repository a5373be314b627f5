/*
 * Shares one process-wide fixed-size thread pool, created on the first init or execute call.
 */
package com.sh.common;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class FixThreadPool {

    private static final FixThreadPool instance = new FixThreadPool();

    private volatile ThreadPoolExecutor threadPoolExecutor;

    public static FixThreadPool getInstance() {
        return instance;
    }

    /**
     * Only the first call sizes the pool and later calls are ignored; core and max are equal and
     * the queue is unbounded, so extra tasks wait rather than being rejected.
     */
    public synchronized void init(int pPoolSize) {
        if (threadPoolExecutor == null) {
            threadPoolExecutor = new ThreadPoolExecutor(
                    pPoolSize,
                    pPoolSize,
                    0L,
                    TimeUnit.MILLISECONDS,
                    new LinkedBlockingDeque<Runnable>());
        }
    }

    public void execute(Runnable pRunnable) {
        // Lazily creates a three-thread pool if init was never called.
        if (threadPoolExecutor == null) {
            init(3);
        }
        threadPoolExecutor.execute(pRunnable);
    }


}
