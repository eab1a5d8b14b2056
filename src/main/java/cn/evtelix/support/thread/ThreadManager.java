/*
 * Holds one process-wide cached thread pool, created with the class. Each submitted Runnable runs
 * on an idle thread or a new one, and idle threads end after 60 seconds.
 */
package cn.evtelix.support.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务线程池
 */
public class ThreadManager {

    private static final ThreadManager INSTANCE = new ThreadManager();

    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static ThreadManager getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
