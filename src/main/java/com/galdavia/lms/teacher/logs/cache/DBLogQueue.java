/*
 * Holds one lazily created, process-wide executor for queued log work, and stop drops tasks still
 * waiting. getInstance builds the instance on first use, and the constructor loads the default
 * shared preferences and creates the pool.
 */
package com.galdavia.lms.teacher.logs.cache;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.galdavia.lms.base.application.SMAApplication;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DBLogQueue {
    static DBLogQueue sharedServerContext;
    public ThreadPoolExecutor queue;
    SharedPreferences preferences;

    public DBLogQueue() {
        init();
    }

    public static DBLogQueue getInstance() {
        if (sharedServerContext == null) {
            sharedServerContext = new DBLogQueue();
        }
        return sharedServerContext;
    }

    void init() {
        preferences = PreferenceManager.getDefaultSharedPreferences(SMAApplication.getAppContext());
        // With an unbounded LinkedBlockingQueue the pool never grows past its single core thread,
        // so submitted tasks run one at a time in order.
        queue = new ThreadPoolExecutor(1, 2, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    }


    public void stop(Runnable request) {
        try {

            if (queue != null && request != null) {
                // remove only takes a task that is still waiting in the queue; a task already
                // running keeps going.
                queue.remove(request);
            }

            if (queue != null) {
                // Every other pending task is then discarded too, so stop empties the backlog even
                // when request is null.
                queue.getQueue().clear();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
