/*
 * Reads and writes cached OM book data for one course, batch and OM book. Each request is wrapped
 * in a task object and run on the shared DBQueue executor. Every queued task receives this
 * manager, so it can reach the base manager's storage methods. Each task also gets the listener to
 * report to and the handler given at construction.
 */
package com.galdavia.lms.teacher.ombook.cache

import android.content.Context
import android.os.Handler

import com.galdavia.lms.ombook.manager.OMbookBaseManager
import com.galdavia.lms.teacher.ombook.TOMBookCacheListener
import com.galdavia.lms.teacher.ombook.TOMBookViewCacheListener
import com.galdavia.lms.teacher.teachkit.cache.DBQueue
import com.galdavia.network.model.response.OmbookResponse

class TOMBookViewCacheManager(val courseId: Int, val batchId: Int, val ombookId: Int, val handler: Handler?, val activity: Context?) : OMbookBaseManager(courseId, batchId, ombookId, -2) {

    /**
     * The synchronous save passes this to saveOMBookRes. It stays 0 unless a caller sets it first.
     */
    var version: Int = 0
    fun getChapterPages(cid: String, skip: Int, delegate: TOMBookViewCacheListener) {
        val task = TOMBookChapterPagesCacheTask()
        task.delegate = delegate
        task.cid = cid
        task.skip = skip
        task.manager = this
        // The handler must be non-null here, because a null handler throws before anything is
        // queued; the same holds for every queued method below.
        task.handler = this.handler!!
        DBQueue.getInstance().queue.execute(task)
    }

    fun getChapters(delegate: TOMBookViewCacheListener) {
        val task = TOMBookChaptersCacheTask()
        task.delegate = delegate
        task.manager = this
        task.handler = this.handler!!
        DBQueue.getInstance().queue.execute(task)
    }

    fun getOMBookPages(delegate: TOMBookViewCacheListener) {
        val task = TOMBookViewCacheTask()
        task.delegate = delegate
        task.manager = this
        task.handler = this.handler!!
        DBQueue.getInstance().queue.execute(task)
    }

    /**
     * Runs on the caller's thread. It returns false without writing anything when the response
     * carries no ombook.
     */
    fun saveOMBookResponse(response: OmbookResponse): Boolean {
        return if (response.ombook != null) {
            saveOMBookRes(activity, response.ombook, version)
        } else false
    }

    /**
     * Queued variant of the save: the outcome goes to the TOMBookCacheListener instead of being
     * returned.
     */
    fun saveOMBookResponse(response: OmbookResponse, delegate: TOMBookCacheListener) {
        val task = TOMBookViewSaveCacheTask()
        task.response = response
        task.delegate = delegate
        task.manager = this
        task.handler = this.handler!!
        DBQueue.getInstance().queue.execute(task)
    }
}
