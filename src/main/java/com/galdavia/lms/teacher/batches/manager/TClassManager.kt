/*
 * Loads the classes of one batch in a course, trying the local cache first and calling the server
 * only when the cache has no rows. A fetch with status 1 is saved to the cache and then re-read,
 * so the listener is fed from cached rows. The apiCalled flag is reset by init and set by apiCall.
 * It allows one fetch per init cycle, so an empty server result ends in onClassNotFound rather
 * than another fetch.
 */
package com.galdavia.lms.teacher.batches.manager

import android.os.Handler
import com.android.volley.VolleyError
import com.galdavia.lms.base.activity.BaseActivity
import com.galdavia.lms.db.teacher.TBatchClass
import com.galdavia.lms.teacher.batches.TBatchListener.TClassListener
import com.galdavia.lms.teacher.student.cache.ClassCacheManager
import com.galdavia.lms.teacher.teachkit.listener.ClassCacheListener
import com.galdavia.network.SMAVolleyListener
import com.galdavia.network.api.teacher.TBatchClassAPI
import com.galdavia.network.model.response.teacher.TClassResponse
import com.galdavia.util.SMALog

/**
 * Passing a null context throws at construction, since the cache manager is built from
 * context?.baseContext!!.
 */
class TClassManager(
    private val context: BaseActivity?,
    val courseId: Int,
    val batchId: Int,
    val handler: Handler,
    private val delegate: TClassListener?
) : SMAVolleyListener<TClassResponse>, ClassCacheListener {
    var apiCalled = false
    val cacheManager = ClassCacheManager(
        courseId, batchId, context?.baseContext!!
    )
    fun apiCall() {
        apiCalled = true
        TBatchClassAPI.Builder()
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
            cacheManager.getBatchClasss(this)
        } else {
            apiCall()
        }
    }

    /**
     * The delegate hears not-found before the fetch starts, so it may later also get onSuccess in
     * the same cycle.
     */
    override fun onClassNotFound() {
        handler.post { delegate?.onClassNotFound() }
        if (!apiCalled) {
            apiCall()
        }
    }

    /**
     * A cache error is reported as not found and, unlike onClassNotFound, starts no fetch.
     */
    override fun onErrorCacheClass() {
        handler.post { delegate?.onClassNotFound() }
    }


    override fun onErrorResponse(error: VolleyError) {
        SMALog.d("course got some error $error")
        if (context == null) {
            return
        }
        delegate?.onError(error)
    }

    /**
     * An empty list triggers a fetch if none has run yet, and otherwise ends the cycle with
     * onClassNotFound.
     */
    override fun onSuccessCacheClass(list: List<TBatchClass>) {
        if (list.isNotEmpty()) {
            handler.post { delegate?.onSuccess(list) }
        } else {
            if (apiCalled)
                handler.post { delegate?.onClassNotFound() }
            else
                apiCall();
        }
    }

    override fun onSuccessSaveClass() {
        cacheManager.getBatchClasss(this)
    }

    /**
     * Any status other than 1 goes to the delegate without a handler post. Success continues
     * through saveClasss and then onSuccessSaveClass.
     */
    override fun onResponse(response: TClassResponse) {
        SMALog.d("courses got response from api ")
        if (context == null || delegate == null) {
            return
        }
        if (response.status != 1) {
            delegate.onError(response.error_description)
            return
        }
        cacheManager.saveClasss(response, this)
    }
}
