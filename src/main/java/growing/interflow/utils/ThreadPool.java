/*
 * Lazily creates one shared ThreadPoolExecutor sized from the CPU count and hands it out.
 */
package growing.interflow.utils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 聊天使用的线程池（语音播放、延时任务）
 */
public class ThreadPool {
    private static volatile ThreadPool instance;
    private ThreadPoolExecutor mThreadPoolExecutor;

    private ThreadPool() {
        int cpu = Runtime.getRuntime().availableProcessors();
        // With 4 cores the core size is 5 and the maximum is 9; because the queue is unbounded,
        // extra tasks wait in it and the pool does not grow past the core size.
        mThreadPoolExecutor = new ThreadPoolExecutor(cpu + 1, cpu * 2 + 1, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
    }

    public static ThreadPool getInstance() {
        if (instance == null) {
            synchronized (ThreadPool.class) {
                if (instance == null) {
                    instance = new ThreadPool();
                }
            }
        }
        return instance;
    }

    public ThreadPoolExecutor getThreadPoolExecutor() {
        return mThreadPoolExecutor;
    }
}
