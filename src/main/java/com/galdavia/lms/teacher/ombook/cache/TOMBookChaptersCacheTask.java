/*
 * Fetches the book's chapters through TOMBookViewCacheManager on the thread running the task, then
 * posts the list to the delegate through the handler, so the callback runs on the handler's
 * thread. A failed read is reported as onDBError instead.
 */
package com.galdavia.lms.teacher.ombook.cache;

import android.os.Handler;

import com.galdavia.lms.db.Ombookchapter;
import com.galdavia.lms.teacher.ombook.TOMBookViewCacheListener;

import java.util.List;

/**
 * Reads the stored chapters of the book on the DB queue and reports them through the handler.
 */
public class TOMBookChaptersCacheTask implements Runnable {

    public TOMBookViewCacheListener delegate;
    public TOMBookViewCacheManager manager;
    public Handler handler;

    @Override
    public void run() {
        try {
            final List<Ombookchapter> chapters = manager.getOmbookChapters();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    delegate.onSuccessCacheOMBookChapters(chapters);
                }
            });
        } catch (final Exception e) {
            // With a null handler no callback is delivered: the post in the try throws and is
            // caught, and this check skips the error post.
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
