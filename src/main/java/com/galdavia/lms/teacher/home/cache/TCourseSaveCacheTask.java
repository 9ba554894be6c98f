/*
 * Runnable that saves a TMyCoursesResponse through TCourseListCacheManager and posts the result to
 * the handler's thread: onSuccessSaveCourses when saveCourse returns true, onDBError when it
 * returns false or throws.
 */
package com.galdavia.lms.teacher.home.cache;

import android.os.Handler;

import com.galdavia.lms.teacher.home.listeners.TCourseListCacheListener;
import com.galdavia.lms.teacher.teachkit.cache.TCourseListCacheManager;
import com.galdavia.network.model.response.teacher.TMyCoursesResponse;

/**
 * Stores a server course list on the DB queue and reports the outcome through the handler.
 */
public class TCourseSaveCacheTask implements Runnable {

    public TMyCoursesResponse response;
    public TCourseListCacheListener delegate;
    public TCourseListCacheManager manager;
    public Handler handler;

    @Override
    public void run() {
        try {
            // Held in a final local so the posted Runnable can read it after run has returned.
            final boolean saved = manager.saveCourse(response);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (saved) {
                        delegate.onSuccessSaveCourses();
                    } else {
                        delegate.onDBError();
                    }
                }
            });
        } catch (final Exception e) {
            // A null handler makes the post above throw, which lands here and then ends with no
            // callback at all.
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
