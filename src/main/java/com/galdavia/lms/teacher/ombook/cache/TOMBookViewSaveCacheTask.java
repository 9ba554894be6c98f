/*
 * Writes a server book's chapters and pages through TOMBookViewCacheManager on the thread running
 * the task, then posts the outcome to the delegate through the handler. The delegate is typed as
 * the plain TOMBookCacheListener, so this task reports only save results and never page reads.
 */
package com.galdavia.lms.teacher.ombook.cache;

import android.os.Handler;

import com.galdavia.lms.teacher.ombook.TOMBookCacheListener;
import com.galdavia.network.model.response.OmbookResponse;

/**
 * Stores a server book (chapters and pages) on the DB queue and reports the outcome through the handler.
 */
public class TOMBookViewSaveCacheTask implements Runnable {

    public OmbookResponse response;
    public TOMBookCacheListener delegate;
    public TOMBookViewCacheManager manager;
    public Handler handler;

    @Override
    public void run() {
        try {
            final boolean saved = manager.saveOMBookResponse(response);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Success needs saveOMBookResponse to return true; a false return is reported
                    // as onDBError, the same as an exception.
                    if (saved) {
                        delegate.onSuccessSaveOMbook();
                    } else {
                        delegate.onDBError();
                    }
                }
            });
        } catch (final Exception e) {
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
