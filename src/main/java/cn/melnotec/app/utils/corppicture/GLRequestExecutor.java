/*
 * Runs submitted tasks on one static pool of 15 threads created at class load; further tasks wait
 * in the pool's unbounded queue.
 */
package cn.melnotec.app.utils.corppicture;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池
 */
public class GLRequestExecutor {

    private static ExecutorService threadPool;

    private static final int THREAD_NUMBER = 15;

    static {
        threadPool = Executors.newFixedThreadPool(THREAD_NUMBER);
    }

    public static void doAsync(Runnable command) {
        threadPool.execute(command);
    }
}
