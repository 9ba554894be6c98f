/*
 * Gives the teacher search screen a single place to start its background loads. Each call builds a
 * new task around the same activity and listener and starts it, so results come back through that
 * listener.
 */
package com.galdavia.lms.teacher.home.manger

import com.galdavia.lms.base.activity.BaseActivity
import com.galdavia.lms.teacher.home.listeners.TSearchLandingListenr
import com.galdavia.lms.teacher.home.tasks.TGetSearchSuggestionCourseTaskTask
import com.galdavia.lms.teacher.home.tasks.TSearchLandingTask

class TSearchLandingManger(val activity: BaseActivity,
                           val listner: TSearchLandingListenr) {

    fun getSearchLanding() {
        TSearchLandingTask(activity, listner).execute()
    }

    fun getSearchSuggestionCourse() {
        TGetSearchSuggestionCourseTaskTask(activity, listner).execute()
    }
}
