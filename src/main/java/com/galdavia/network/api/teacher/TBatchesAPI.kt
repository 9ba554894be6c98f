/*
 * Wraps one GET for the batches of a course. The Builder takes only a course id, a tag and a
 * listener, and build hands them to SMAVolleyRequest with the batch endpoint. The listener
 * receives a TBatchesResponse.
 */
package com.galdavia.network.api.teacher

import com.android.volley.Request
import com.galdavia.network.APIEndpoint
import com.galdavia.network.SMAVolleyListener
import com.galdavia.network.SMAVolleyRequest
import com.galdavia.network.model.request.teacher.TBatchRequest
import com.galdavia.network.model.response.teacher.TBatchesResponse

/**
 * Lists the batches of one course the instructor teaches (T_COURSE_BATCH). The managers keep the result in the device database, so the response itself is not
 * cached.
 */
class TBatchesAPI : SMAVolleyRequest<TBatchRequest, TBatchesResponse> {
    private constructor(tag: Any?, request: TBatchRequest, listener: SMAVolleyListener<TBatchesResponse>?) : super(Request.Method.GET, APIEndpoint.T_COURSE_BATCH.url, request, TBatchesResponse::class.java, listener, tag)

    private constructor(api: TBatchesAPI) : super(api)

    /**
     * IMMEDIATE is the highest Volley priority, so this request leaves the queue before
     * lower-priority ones.
     */
    override fun getPriority(): Request.Priority {
        return Request.Priority.IMMEDIATE
    }

    /**
     * Rebuilds through the private copy constructor, which keeps this class's overrides.
     */
    override fun duplicate(): SMAVolleyRequest<TBatchRequest, TBatchesResponse> {
        return TBatchesAPI(this)
    }

    override fun shouldCacheResponse(): Boolean {
        return false
    }

    class Builder {
        /**
         * The course id stays null when setCourseId is never called.
         */
        private var courseId: Int? = null
        private var tag: Any? = null
        private var listener: SMAVolleyListener<TBatchesResponse>? = null

        fun setCourseId(courseId: Int): Builder {
            this.courseId = courseId
            return this
        }

        fun setTag(tag: Any?): Builder {
            this.tag = tag
            return this
        }

        fun setListener(listener: SMAVolleyListener<TBatchesResponse>): Builder {
            this.listener = listener
            return this
        }

        /**
         * Only course_id is written here; batch_id keeps whatever value TBatchRequest is created
         * with.
         */
        fun build(): TBatchesAPI {
            val request = TBatchRequest()
            request.course_id = courseId
            return TBatchesAPI(tag, request, listener)
        }
    }
}
