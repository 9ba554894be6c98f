package com.galdavia.lms.ombook.tasks;

import com.galdavia.util.SMALog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One background thread that runs the book's time, progress and content-access tasks in the
 * order they are added, so two of them never write the same rows at once.
 */
public class TaskExecutorQueue {

    private static TaskExecutorQueue instance;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private TaskExecutorQueue() {
    }

    public static synchronized TaskExecutorQueue getInstance() {
        if (instance == null) {
            instance = new TaskExecutorQueue();
        }
        return instance;
    }

    /** Queues the task behind those already added. */
    public void addTask(Runnable task) {
        if (task == null) {
            return;
        }
        executor.execute(() -> {
            try {
                task.run();
            } catch (Exception e) {
                SMALog.e("error in queued task ", e);
            }
        });
    }
}
