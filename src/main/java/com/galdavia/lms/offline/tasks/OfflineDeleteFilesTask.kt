/*
 * Deletes the offline files of the teach kit with the given id on a background thread, behind a
 * progress indicator. On the main thread it reports success or failure through the listener.
 */
package com.galdavia.lms.offline.tasks

import com.galdavia.lms.base.activity.BaseActivity
import com.galdavia.lms.db.teacher.TTeachkit
import com.galdavia.lms.teacher.batches.TBatchListener.TTeachKitListener
import com.galdavia.util.COAsyncTask

class OfflineDeleteFilesTask(private var activity: BaseActivity?, private var teachkitId: Int, private var listener: TTeachKitListener?) : COAsyncTask<Boolean?>() {
    override fun onPreExecute() {
        super.onPreExecute()
        if (activity != null && activity != null) {
            activity?.showSDProgrss()
        }
    }

    override fun doInBackground(vararg params: Any?): Boolean? {
        // Any exception from the lookup or the deletion makes the result false, which selects
        // onErrorInFileDelete.
        try {
            val teachKit = TTeachkit.getTeachKit(teachkitId)
            // With no activity, the delete step is skipped and the task still returns true.
            activity?.let { teachKit.deleteOfflineFile(it) }
            return true
        } catch (e: Exception) {
            return false
        }

    }

    override fun onPostExecute(result: Boolean?) {
        super.onPostExecute(result)
        // With no activity, no callback runs and the progress indicator stays as it is.
        if (activity == null) {
            return
        }
        if (result == true) {
            listener?.onTeachKitDelete()
        } else {
            listener?.onErrorInFileDelete()
        }
        activity?.hideSDProgress()

    }
}
