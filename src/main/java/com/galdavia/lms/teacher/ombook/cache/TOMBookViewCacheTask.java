/*
 * Runnable that loads the book's cached pages from the manager and posts them to delegate through
 * handler as onSuccessCacheOMBookChapterPages, the same callback the per-chapter task uses. Any
 * exception is reported as onDBError instead.
 */
package com.galdavia.lms.teacher.ombook.cache;

import android.os.Handler;

import com.galdavia.lms.db.Ombookpage;
import com.galdavia.lms.teacher.ombook.TOMBookViewCacheListener;

import java.util.List;

public class TOMBookViewCacheTask implements Runnable {


    public TOMBookViewCacheListener delegate;
    public Handler handler;

    public TOMBookViewCacheManager manager;

    @Override
    public void run() {
        try {
            final List<? extends Ombookpage> ombooks = manager.getOMBookPages();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    delegate.onSuccessCacheOMBookChapterPages(ombooks);
                }
            });

        } catch (final Exception e) {
            // With a null handler the post in the try fails as well, so nothing is reported.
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
