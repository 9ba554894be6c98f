/*
 * Runnable that looks up a chapter by cid through the manager, fetches that chapter's pages using
 * skip, and posts the page list to delegate through handler. All five public fields must be set
 * before run is called.
 */
package com.galdavia.lms.teacher.ombook.cache;

import android.os.Handler;

import com.galdavia.lms.db.Ombookchapter;
import com.galdavia.lms.db.Ombookpage;
import com.galdavia.lms.teacher.ombook.TOMBookViewCacheListener;

import java.util.List;

public class TOMBookChapterPagesCacheTask implements Runnable {


    public TOMBookViewCacheListener delegate;
    public Handler handler;
    public String cid;
    public TOMBookViewCacheManager manager;
    public int skip;

    @Override
    public void run() {
        try {
            Ombookchapter ombookchapter = manager.getOmBookChapter(cid);
            final List<? extends Ombookpage> pages = manager.getOmbookChapterPages(ombookchapter, skip);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    delegate.onSuccessCacheOMBookChapterPages(pages);
                }
            });

        } catch (final Exception e) {
            // If handler is null, the post in the try throws and lands here, so no callback is
            // sent at all.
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
