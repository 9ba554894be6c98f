/*
 * Fetches one chapter's pages in the background through OMbookManager.getOmbookChapterPages with
 * the given pos. On completion it hands the result, which may be null, to the listener, and unlike
 * the other TOC tasks it shows no progress.
 */
package com.galdavia.lms.ombook.tasks

import com.galdavia.lms.base.activity.BaseActivity
import com.galdavia.lms.db.Ombookchapter
import com.galdavia.lms.db.Ombookpage
import com.galdavia.lms.ombook.listener.TOCPageListener
import com.galdavia.lms.ombook.manager.OMbookManager
import com.galdavia.util.COAsyncTask

class TOCPageTask(activity: BaseActivity, private val oMbookManager: OMbookManager, private val ombookchapter: Ombookchapter, private val pos: Int, private val listener: TOCPageListener?) : COAsyncTask<List<Ombookpage>?>() {

    override fun doInBackground(vararg params: Any?): List<Ombookpage>? {
        return oMbookManager.getOmbookChapterPages(ombookchapter, pos)
    }

    override fun onPostExecute(result: List<Ombookpage>?) {
        super.onPostExecute(result)
        listener?.onTOCPages(result)
    }

}
