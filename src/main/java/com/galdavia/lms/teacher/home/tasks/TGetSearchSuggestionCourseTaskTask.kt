/*
 * Loads course suggestions for teacher search in the background and passes them to the listener's
 * suggestion callback. A null result or a cancelled task produces no callback.
 */
package com.galdavia.lms.teacher.home.tasks

import com.galdavia.lms.base.activity.BaseActivity
import com.galdavia.lms.db.teacher.TCourse
import com.galdavia.lms.teacher.home.listeners.TSearchLandingListenr
import com.galdavia.lms.teacher.home.manger.TCourseManager
import com.galdavia.util.COAsyncTask

class TGetSearchSuggestionCourseTaskTask(private val activity: BaseActivity,
                                         val listener: TSearchLandingListenr
                                         ) : COAsyncTask<ArrayList<TCourse>?>() {
    private var tcourseManager: TCourseManager? = null

    override fun onPreExecute() {
        super.onPreExecute()
        // The manager is built here so doInBackground has something to read. If it were still
        // null, the ?. call would return null and no listener call would follow.
        tcourseManager = TCourseManager(activity, null, null)
    }

    override fun doInBackground(vararg params: Any?): ArrayList<TCourse>? {
        return tcourseManager?.searchSuggestionCourseData
    }

    override fun onPostExecute(list: ArrayList<TCourse>?) {
        super.onPostExecute(list)
        // Once the task is cancelled, the result is dropped and never reaches the listener.
        if (isCancelled) {
            return
        }
        // An empty list is still passed on; only null is skipped.
        list?.let {
            listener.onSuccessTCourseSuggestionTitle(it)
        }
    }
}
