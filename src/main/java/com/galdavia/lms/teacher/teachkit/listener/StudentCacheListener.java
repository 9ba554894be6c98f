package com.galdavia.lms.teacher.teachkit.listener;

import com.galdavia.lms.db.teacher.TBatchStudent;

import java.util.List;

/**
 * Results of StudentCacheManager's queued reads and writes, delivered on the DB queue's thread.
 */
public interface StudentCacheListener {

    /** The stored learners of the batch (possibly none). */
    void onSuccessCacheStudent(List<TBatchStudent> list);

    /** A server learner list has been stored. */
    void onSuccessSaveStudent();

    void onStudentNotFound();

    /** Reading or storing the learners failed. */
    void onErrorCacheTeachKits();
}
