/*
 * Deletes one offline book chapter on a background thread, then notifies the listener on the main
 * thread once the task finishes.
 */
package com.galdavia.lms.offline.tasks

import com.galdavia.lms.base.activity.BaseActivity
import com.galdavia.lms.db.Ombookchapter
import com.galdavia.lms.offline.listener.OfflineOMBookListener
import com.galdavia.util.COAsyncTask

class DeleteOMBookChapterTask(private val activity: BaseActivity?, val chapter: Ombookchapter?, val delegate: OfflineOMBookListener?) : COAsyncTask<Boolean?>() {
    override fun doInBackground(vararg params: Any?): Boolean? {
        // A cancelled task, or a missing chapter or activity, returns false without deleting
        // anything.
        if (isCancelled
                || chapter == null || activity == null) {
            return false
        }

        chapter.deleteOfflineChapter(activity)

        return true
    }

    override fun onPostExecute(result: Boolean?) {
        super.onPostExecute(result)
        // The result is not checked here, so the listener is notified whenever the task was not
        // cancelled and the activity is present.
        if (isCancelled || activity == null) {
            return
        }
        delegate?.onSuccessDeleteChapter()
    }

}
