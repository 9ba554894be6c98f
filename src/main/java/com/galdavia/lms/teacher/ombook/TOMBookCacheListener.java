package com.galdavia.lms.teacher.ombook;

import com.galdavia.lms.db.Ombook;
import com.galdavia.lms.db.Ombookchapter;

import java.util.List;

/**
 * Results of the teacher book cache tasks, delivered on the handler's thread.
 */
public interface TOMBookCacheListener {

    /** The stored books of the course batch (possibly none). */
    void onSuccessCacheOMBooks(List<Ombook> books);

    /** The stored chapters of the book. */
    void onSuccessCacheOMBookChapters(List<Ombookchapter> chapters);

    /** A server response has been stored. */
    void onSuccessSaveOMbook();

    void onOMBookNotFound();

    void onDBError();
}
