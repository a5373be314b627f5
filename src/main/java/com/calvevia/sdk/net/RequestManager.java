/*
 * A singleton that hands each request to a thread pool and returns at once. The given HttpProtocol
 * runs on a pool thread and reports through the Response.
 */
package com.calvevia.sdk.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在后台线程执行请求
 */
public class RequestManager {
    private static RequestManager sRequestManager;
    /**
     * Cached pool: idle threads are reused, and a new thread is created whenever all are busy,
     * with no upper limit.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static synchronized RequestManager getInstance() {
        if (sRequestManager == null) {
            sRequestManager = new RequestManager();
        }
        return sRequestManager;
    }

    public void excute(final HttpProtocol protocol, final RequestBase request, final Response response) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                protocol.excute(request, response);
            }
        });
    }
}
