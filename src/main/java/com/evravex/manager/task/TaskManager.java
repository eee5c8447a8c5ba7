/*
 * Static pass-through: each task goes to the shared ThreadPoolManager instance, so callers never
 * hold the pool themselves.
 */
package com.evravex.manager.task;

import com.evravex.manager.application.ThreadPoolManager;

/**
 * 后台任务，交给 ThreadPoolManager 的线程池执行
 */
public class TaskManager {

    public static void execute(Runnable task) {
        ThreadPoolManager.getInstance().execute(task);
    }
}
