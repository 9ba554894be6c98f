package com.galdavia.lms.teacher.ombook;

import com.galdavia.lms.db.Ombook;
import com.galdavia.lms.db.Ombookchapter;

import java.util.List;

/**
 * Results of TOMBookManger: the books of a course batch.
 */
public interface TOMBooListListener {

    void onSuccessOMBooks(List<? extends Ombook> ombooks);

    void onSuccessOMBookChapters(List<? extends Ombookchapter> chapters);

    /** The server has no book for the course batch. */
    void onOMBookNotFound();

    /** A message to show: a server error description or a local storage error. */
    void onErrorCacheOMbook(String error);
}
