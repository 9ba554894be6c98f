/*
 * Holds one process-wide executor for background database tasks, created lazily by getInstance.
 * Idle extra threads end after ten seconds. The queue is an unbounded LinkedBlockingQueue, so the
 * pool never grows past its single core thread and tasks run one at a time.
 */
package com.galdavia.lms.teacher.teachkit.cache;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.galdavia.lms.base.application.SMAApplication;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DBQueue {

    static DBQueue sharedServerContext = null;
    public ThreadPoolExecutor queue;
    SharedPreferences preferences;

    public DBQueue() {
        this.init();
    }

    public static DBQueue getInstance() {
        if (sharedServerContext == null) {
            sharedServerContext = new DBQueue();
        }
        return sharedServerContext;
    }

    void init() {
        preferences = PreferenceManager.getDefaultSharedPreferences(SMAApplication.getAppContext());
        this.queue = new ThreadPoolExecutor(1, 2, 10, TimeUnit.SECONDS, new
                LinkedBlockingQueue<Runnable>());
    }

    // Removes the given task and drops every task still waiting in the queue.
    public void stop(Runnable runnable) {

        try {
            if (queue != null && runnable != null) {
                queue.remove(runnable);
            }
            if (queue != null) {
                // Only tasks not yet started are discarded; a task already running keeps running
                // and is not interrupted.
                queue.getQueue().clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
