/*
 * Loads the stored teacher courses through the cache manager and passes them, or a failure, to the
 * delegate by posting to the handler, so the delegate runs on the handler's thread and not on the
 * one running this task. The handler and delegate must be set before run is called.
 */
package com.galdavia.lms.teacher.home.cache;

import android.os.Handler;

import com.galdavia.lms.teacher.home.listeners.TCourseListCacheListener;
import com.galdavia.lms.teacher.home.manger.TCourseManager;
import com.galdavia.lms.teacher.teachkit.cache.TCourseListCacheManager;

/**
 * Reads the stored teacher courses on the DB queue and reports them through the handler.
 */
public class TCourseListCacheTask implements Runnable {

    public String searchString;
    public boolean needAPICall;
    public boolean exactSearch;
    public TCourseListCacheListener delegate;
    public TCourseListCacheManager manager;
    public Handler handler;

    @Override
    public void run() {
        try {
            // Any exception from the lookup, or one thrown while posting, falls to the catch
            // below.
            final TCourseManager.MyCoursesData data = manager.getCourses(searchString, exactSearch);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    delegate.onSuccessCacheCourses(data, needAPICall);
                }
            });
        } catch (final Exception e) {
            // Without a handler, the failure is dropped and never reported.
            if (handler != null)
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        delegate.onDBError();
                    }
                });
        }
    }
}
