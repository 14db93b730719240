/*
 * Since tasks run strictly one after another, FrequencyCapTest.drain can wait for all earlier work
 * by queuing a countdown behind it.
 */
package com.qq.e.comm.plugin.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtil {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Runs the task on the one shared background thread, in order of submission.
     */
    public static void runAsync(Runnable task) {
        executor.execute(task);
    }
}
