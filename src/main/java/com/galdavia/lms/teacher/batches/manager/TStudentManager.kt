/*
 * Fetches the students of one batch, serving them from the local cache when it has rows and
 * otherwise calling the server once per init cycle. A server reply with status 1 is stored through
 * the cache manager, and onSuccessSaveStudent re-reads it, so onSuccess is fed only from cached
 * rows. apiCalled decides whether an empty cache read should start a fetch or be reported as
 * onStudentNotFound.
 */
package com.galdavia.lms.teacher.batches.manager

import android.os.Handler
import com.android.volley.VolleyError
import com.galdavia.lms.base.activity.BaseActivity
import com.galdavia.lms.db.teacher.TBatchStudent
import com.galdavia.lms.teacher.batches.TBatchListener.TStudentListener
import com.galdavia.lms.teacher.student.cache.StudentCacheManager
import com.galdavia.lms.teacher.teachkit.listener.StudentCacheListener
import com.galdavia.network.SMAVolleyListener
import com.galdavia.network.api.teacher.TBatchStudentAPI
import com.galdavia.network.model.response.teacher.TStudentResponse
import com.galdavia.util.SMALog

/**
 * Construction needs a non-null context, because baseContext is read with !! for the cache
 * manager.
 */
class TStudentManager(
    private val context: BaseActivity?,
    val courseId: Int,
    val batchId: Int,
    val handler: Handler,
    private val delegate: TStudentListener?
) : SMAVolleyListener<TStudentResponse>, StudentCacheListener {
    var apiCalled = false
    val cacheManager = StudentCacheManager(
        courseId, batchId, context?.baseContext!!
    )
    fun apiCall() {
        apiCalled = true
        TBatchStudentAPI.Builder()
            .setTag(context)
            .setCourseId(courseId)
            .setBatchId(batchId)
            .setListener(this)
            .build()
            .execute()
    }

    fun init(forceUpdate: Boolean) {
        apiCalled = false
        if (!forceUpdate) {
            cacheManager.getBatchSTudents(this)
        } else {
            apiCall()
        }
    }

    /**
     * A cache error becomes not-found for the delegate and does not fall back to the server.
     */
    override fun onErrorCacheTeachKits() {
        handler.post { delegate?.onStudentNotFound() }
    }

    override fun onErrorResponse(error: VolleyError) {
        SMALog.d("course got some error $error")
        if (context == null) {
            return
        }
        delegate?.onError(error)
    }

    /**
     * Not-found is posted first, then a fetch starts only if this cycle has not fetched yet.
     */
    override fun onStudentNotFound() {
        handler.post { delegate?.onStudentNotFound() }
        if (!apiCalled) {
            apiCall()
        }
    }

    override fun onSuccessCacheStudent(list: List<TBatchStudent>) {

        // For example, an empty read after init(false) fetches, while the re-read after saving an
        // empty reply reports not-found.
        if (list.isNotEmpty()) {
            handler.post { delegate?.onSuccess(list) }
        } else {
            if (apiCalled)
                handler.post { delegate?.onStudentNotFound() }
            else
                apiCall();
        }
    }

    override fun onSuccessSaveStudent() {
        cacheManager.getBatchSTudents(this)
    }

    /**
     * A non-1 status reaches the delegate directly, without a handler post. A null context or
     * delegate discards the reply.
     */
    override fun onResponse(response: TStudentResponse) {
        SMALog.d("courses got response from api ")
        if (context == null || delegate == null) {
            return
        }
        if (response.status != 1) {
            delegate.onError(response.error_description)
            return
        }
        cacheManager.saveStudents(response, this)
    }
}
