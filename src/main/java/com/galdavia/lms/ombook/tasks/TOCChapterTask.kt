/*
 * Loads the book's chapter list in the background, showing the activity's progress first and
 * passing the chapters to the listener afterwards.
 */
package com.galdavia.lms.ombook.tasks

import com.galdavia.lms.base.activity.BaseActivity
import com.galdavia.lms.db.Ombookchapter
import com.galdavia.lms.ombook.listener.OMBookListener
import com.galdavia.lms.ombook.manager.OMbookManager
import com.galdavia.util.COAsyncTask

class TOCChapterTask(private val activity: BaseActivity?, private val oMbookManager: OMbookManager, private val listener: OMBookListener?) : COAsyncTask<List<Ombookchapter>?>() {

    override fun onPreExecute() {
        super.onPreExecute()
        activity?.showSDProgrss();
    }

    override fun doInBackground(vararg params: Any?): List<Ombookchapter>? {
        return oMbookManager.ombookChapters
    }

    override fun onPostExecute(result: List<Ombookchapter>?) {
        super.onPostExecute(result)
        // Without an activity the listener is never called and the progress call is skipped.
        if(activity==null){
            return
        }

        listener?.onTOCChapter(result)
        activity?.hideSDProgress()
    }
}
