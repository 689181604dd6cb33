/*
 * Stand-in for xUtils 2.x com.lidroid.xutils.HttpUtils (the library is served by no registry).
 * Sends requests over HttpURLConnection on a small thread pool and reports to the RequestCallBack on
 * the main thread; answers of GET requests are kept for the configured expiry time.
 */
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpCache;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HttpUtils {

    private static final int DEFAULT_CONN_TIMEOUT = 15 * 1000;
    private static final long DEFAULT_CACHE_EXPIRY = 60 * 1000;
    private static final int DEFAULT_POOL_SIZE = 3;

    private final int connTimeout;
    private long currentHttpCacheExpiry = DEFAULT_CACHE_EXPIRY;
    private int threadPoolSize = DEFAULT_POOL_SIZE;
    private ExecutorService executor;
    private final HttpCache httpCache = new HttpCache();

    public HttpUtils() {
        this(DEFAULT_CONN_TIMEOUT);
    }

    /** @param connTimeout connect and read timeout in milliseconds */
    public HttpUtils(int connTimeout) {
        this.connTimeout = connTimeout;
    }

    /** Answers of GET requests to the same url within this time (ms) come from the cache. */
    public HttpUtils configCurrentHttpCacheExpiry(long currRequestExpiry) {
        this.currentHttpCacheExpiry = currRequestExpiry;
        return this;
    }

    /** At most this many requests of this HttpUtils run at once. */
    public synchronized HttpUtils configRequestThreadPoolSize(int threadPoolSize) {
        if (threadPoolSize > 0 && threadPoolSize != this.threadPoolSize) {
            this.threadPoolSize = threadPoolSize;
            if (executor != null) {
                executor.shutdown();
                executor = null;
            }
        }
        return this;
    }

    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
        return send(method, url, null, callBack);
    }

    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params,
                                   RequestCallBack<T> callBack) {
        HttpHandler<T> handler = new HttpHandler<T>(method, url, params, callBack, connTimeout);
        if (method == HttpRequest.HttpMethod.GET) {
            handler.useCache(httpCache, currentHttpCacheExpiry);
        }
        getExecutor().execute(handler);
        return handler;
    }

    /**
     * Downloads url into the file target. autoResume continues a partial file with a Range request;
     * autoRename gives the file the name the server sends (Content-Disposition) once it is complete.
     */
    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
                                      RequestCallBack<File> callBack) {
        HttpHandler<File> handler = new HttpHandler<File>(HttpRequest.HttpMethod.GET, url, null, callBack, connTimeout);
        handler.downloadTo(target, autoResume, autoRename);
        getExecutor().execute(handler);
        return handler;
    }

    private synchronized ExecutorService getExecutor() {
        if (executor == null) {
            // idle threads end after a while, so HttpUtils made for one request leave none behind
            ThreadPoolExecutor pool = new ThreadPoolExecutor(threadPoolSize, threadPoolSize, 30, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                        @Override
                        public Thread newThread(Runnable r) {
                            Thread thread = new Thread(r, "HttpUtils");
                            thread.setDaemon(true);
                            return thread;
                        }
                    });
            pool.allowCoreThreadTimeOut(true);
            executor = pool;
        }
        return executor;
    }
}
