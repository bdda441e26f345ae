/*
 * Provides a process-wide single-thread scheduled executor. Immediate tasks run one at a time in
 * submission order on the same background thread, which lets tests queue a marker task to know
 * that earlier work has finished.
 */
package com.dorvalor.plugin.core.util.thread;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {
    private static final TaskExecutor INSTANCE = new TaskExecutor();
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable r) {
        executor.execute(r);
    }

    public void executeDelayed(Runnable r, long ms) {
        executor.schedule(r, ms, TimeUnit.MILLISECONDS);
    }
}
