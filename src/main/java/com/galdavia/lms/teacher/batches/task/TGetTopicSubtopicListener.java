package com.galdavia.lms.teacher.batches.task;

import com.galdavia.lms.db.teacher.TBatchTeachkit;

import java.util.List;

/**
 * Result of TGetCoursesTask: the stored teach-kits of a batch, or a database error. isSearch is
 * handed back as the task was given it.
 */
public interface TGetTopicSubtopicListener {

    void onDBSuccess(List<TBatchTeachkit> list, boolean isSearch);

    void onDBError(boolean isSearch);
}
