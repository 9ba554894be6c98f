/*
 * Loads the offline teach kits that match a search string on a background thread and sums their
 * content sizes. The list and the total then go to the listener on the main thread, with an error
 * callback when nothing is found.
 */
package com.galdavia.lms.offline.tasks

import com.galdavia.lms.base.activity.BaseActivity
import com.galdavia.lms.db.teacher.TTeachkit
import com.galdavia.lms.teacher.batches.TBatchListener.TTeachKitListener
import com.galdavia.lms.teacher.teachkit.manager.TTeackitListingManager
import com.galdavia.util.COAsyncTask

class OfflineCourseListTask(val activity: BaseActivity?, val searchString: String?, val listener: TTeachKitListener?) : COAsyncTask<List<TTeachkit>?>() {
    /**
     * Running total of contentsize, written in doInBackground and read in onPostExecute.
     */
    var size = 0.toLong()
    override fun onPreExecute() {
        super.onPreExecute()
        activity?.showSDProgrss()
    }

    override fun doInBackground(vararg params: Any?): List<TTeachkit>? {

        val list = TTeackitListingManager.getOfflineTeachKits(searchString)
        list.forEach {
            size += it.contentsize
        }
        return list
    }

    override fun onPostExecute(result: List<TTeachkit>?) {
        super.onPostExecute(result)
        // The expression is true for a null list (null != false) and for an empty one (true !=
        // false), so both go to onErrorInFile.
        if (activity == null || result?.isEmpty() != false) {
            activity?.hideSDProgress()
            listener?.onErrorInFile()
            return
        }
        // The list is delivered before the size, and the progress indicator is hidden last.
        listener?.onOfflineTeackLitSuccess(result)
        listener?.onAvailableSize(size)
        activity.hideSDProgress()
    }
}
