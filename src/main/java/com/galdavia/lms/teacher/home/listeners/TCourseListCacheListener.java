package com.galdavia.lms.teacher.home.listeners;

import com.galdavia.lms.teacher.home.manger.TCourseManager;

/**
 * Results of the teacher course cache tasks, delivered on the handler's thread.
 */
public interface TCourseListCacheListener {

    /**
     * The stored courses, split into careers and courses. needAPICall is handed back as the
     * caller gave it.
     */
    void onSuccessCacheCourses(TCourseManager.MyCoursesData data, boolean needAPICall);

    /**
     * A server course list has been stored.
     */
    void onSuccessSaveCourses();

    void onDBError();
}
