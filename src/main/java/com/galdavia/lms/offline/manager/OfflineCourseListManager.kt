/*
 * Starts a fresh task per call, each given the same activity and listener: init runs
 * OfflineCourseListTask with a nullable value, delete runs OfflineDeleteFilesTask with an id.
 */
package com.galdavia.lms.offline.manager

import com.galdavia.lms.base.activity.BaseActivity
import com.galdavia.lms.offline.tasks.OfflineCourseListTask
import com.galdavia.lms.offline.tasks.OfflineDeleteFilesTask
import com.galdavia.lms.teacher.batches.TBatchListener.TTeachKitListener
import com.galdavia.util.COAsyncTask

class OfflineCourseListManager (private val activity: BaseActivity, private val listener: TTeachKitListener) {
    fun init(value: String?) {
        OfflineCourseListTask(activity, value, listener).execute()
    }

    fun delete(id: Int) {
        OfflineDeleteFilesTask(activity, id, listener).execute()
    }

}
