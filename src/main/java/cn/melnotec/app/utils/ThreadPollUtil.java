/*
 * Hands out one process-wide cached thread pool that creates threads on demand and reuses idle
 * ones.
 */
package cn.melnotec.app.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池
 *
 */
public class ThreadPollUtil {

    private static ExecutorService pool = Executors.newCachedThreadPool();

    private ThreadPollUtil() {}

    public static ExecutorService getInstance() {

        return pool;
    }
}
