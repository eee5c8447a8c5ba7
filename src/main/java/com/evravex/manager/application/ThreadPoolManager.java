/*
 * Lazily creates one shared thread pool and passes submitted runnables to it.
 */
package com.evravex.manager.application;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ThreadPoolManager {

    private static ThreadPoolManager instance = null;
    private final ThreadPoolExecutor executor;

    private ThreadPoolManager() {
        BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();
        // The pool has 5 core threads and at most 20, and idle extra threads end after 3 seconds.
        // Because the queue is unbounded, new tasks wait behind the five core threads instead of
        // starting more.
        executor = new ThreadPoolExecutor(5, 20, 3, TimeUnit.SECONDS, workQueue);
    }

    public static synchronized ThreadPoolManager getInstance() {
        if (instance == null) {
            instance = new ThreadPoolManager();
        }
        return instance;
    }

    /**
     * A rejected task is only printed, so the caller is not told that it will not run.
     */
    public void execute(Runnable command) {
        try {
            executor.execute(command);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
