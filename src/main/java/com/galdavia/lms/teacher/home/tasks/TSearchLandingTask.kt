/*
 * Works like TGetSearchSuggestionCourseTaskTask, but for search landing items. The manager is
 * built in onPreExecute and doInBackground reads its searchLandingData. onPostExecute then passes
 * a non-null list to listener.onSuccess unless the task was cancelled.
 */
package com.galdavia.lms.teacher.home.tasks

import com.galdavia.lms.base.activity.BaseActivity
import com.galdavia.lms.teacher.home.data.SearchLandingItem
import com.galdavia.lms.teacher.home.listeners.TSearchLandingListenr
import com.galdavia.lms.teacher.home.manger.TCourseManager
import com.galdavia.util.COAsyncTask

class TSearchLandingTask(val activity: BaseActivity, val listener: TSearchLandingListenr
                                        ) : COAsyncTask<List<SearchLandingItem>?>() {
    private var tcourseManager: TCourseManager? = null

    override fun onPreExecute() {
        super.onPreExecute()
        tcourseManager = TCourseManager(activity, null, null)
    }

    override fun doInBackground(vararg params: Any?): List<SearchLandingItem>? {
        return tcourseManager?.searchLandingData
    }

    override fun onPostExecute(list: List<SearchLandingItem>?) {
        super.onPostExecute(list)
        if (isCancelled) {
            return
            }
        // A null list means nothing is reported, while an empty list still reaches onSuccess.
        list?.let {
            listener.onSuccess(it)
        }
    }
}
