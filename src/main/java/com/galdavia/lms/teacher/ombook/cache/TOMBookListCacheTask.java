/*
 * Reads the course batch's stored books through TOMBookListCacheManager on the thread running the
 * task, then posts them to the delegate on the handler's thread. An exception from the read or the
 * post ends in onDBError, which is delivered the same way.
 */
package com.galdavia.lms.teacher.ombook.cache;

import android.os.Handler;

import com.galdavia.lms.db.Ombook;
import com.galdavia.lms.teacher.ombook.TOMBookCacheListener;
import com.galdavia.lms.teacher.teachkit.cache.TOMBookListCacheManager;

import java.util.List;

/**
 * Reads the stored books of the course batch on the DB queue and reports them through the handler.
 */
public class TOMBookListCacheTask implements Runnable {

    public TOMBookCacheListener delegate;
    public TOMBookListCacheManager manager;
    public Handler handler;

    @Override
    public void run() {
        try {
            final List<Ombook> books = manager.getOMBooks();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    delegate.onSuccessCacheOMBooks(books);
                }
            });
        } catch (final Exception e) {
            // Without a handler there is no thread to report on, so the failure is dropped and the
            // delegate hears nothing.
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
