/*
 * Runs one repeating task at a time on its own scheduled thread pool. Scheduling a new task first
 * cancels the current one, and both methods lock the instance so the future field stays
 * consistent.
 */
package cn.evtelix.support;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 定时任务；cancel 只取消已排的任务，之后可再次 invokeAtFixedRate
 */
public class ScheduledWorker {

    private final ScheduledExecutorService executor;
    private ScheduledFuture<?> future;

    public ScheduledWorker(int corePoolSize) {
        executor = Executors.newScheduledThreadPool(corePoolSize);
    }

    public synchronized void invokeAtFixedRate(Runnable runnable, long initialDelay, long period, TimeUnit unit) {
        cancel();
        // A period of zero or less makes scheduleAtFixedRate throw. If the task throws, its later
        // runs are suppressed.
        future = executor.scheduleAtFixedRate(runnable, initialDelay, period, unit);
    }

    public synchronized void cancel() {
        if (future != null) {
            // Passing false lets a run already in progress finish instead of interrupting it.
            future.cancel(false);
            future = null;
        }
    }
}
