/*
 * Wraps one GET for the learners of a batch: the Builder collects a course id, a batch id, a tag
 * and a listener, and build turns the ids into a TBatchRequest. The base class receives that
 * request with the GET method and endpoint URL, and it answers the listener with a
 * TStudentResponse.
 */
package com.galdavia.network.api.teacher

import com.android.volley.Request
import com.galdavia.network.APIEndpoint
import com.galdavia.network.SMAVolleyListener
import com.galdavia.network.SMAVolleyRequest
import com.galdavia.network.model.request.teacher.TBatchRequest
import com.galdavia.network.model.response.teacher.TStudentResponse

/**
 * Lists the learners of one batch with their progress (T_COURSE_BATCH_STUDENT). The managers keep the result in the device database, so the response itself is not
 * cached.
 */
class TBatchStudentAPI : SMAVolleyRequest<TBatchRequest, TStudentResponse> {
    private constructor(tag: Any?, request: TBatchRequest, listener: SMAVolleyListener<TStudentResponse>?) : super(Request.Method.GET, APIEndpoint.T_COURSE_BATCH_STUDENT.url, request, TStudentResponse::class.java, listener, tag)

    private constructor(api: TBatchStudentAPI) : super(api)

    /**
     * Volley serves IMMEDIATE before HIGH, NORMAL and LOW, so this list is fetched ahead of
     * lower-priority traffic already queued.
     */
    override fun getPriority(): Request.Priority {
        return Request.Priority.IMMEDIATE
    }

    /**
     * Copies through the private copy constructor so the duplicate is still a TBatchStudentAPI
     * with the same priority and cache setting.
     */
    override fun duplicate(): SMAVolleyRequest<TBatchRequest, TStudentResponse> {
        return TBatchStudentAPI(this)
    }

    override fun shouldCacheResponse(): Boolean {
        return false
    }

    class Builder {
        /**
         * A setter that is never called leaves its id null, and that null is written into the
         * request as it stands.
         */
        private var courseId: Int? = null
        private var batchId: Int? = null
        private var tag: Any? = null
        private var listener: SMAVolleyListener<TStudentResponse>? = null

        fun setCourseId(courseId: Int): Builder {
            this.courseId = courseId
            return this
        }

        fun setBatchId(batchId: Int): Builder {
            this.batchId = batchId
            return this
        }

        fun setTag(tag: Any?): Builder {
            this.tag = tag
            return this
        }

        fun setListener(listener: SMAVolleyListener<TStudentResponse>): Builder {
            this.listener = listener
            return this
        }

        /**
         * The request is built fresh on every call, and the tag may be null, because setTag
         * accepts null.
         */
        fun build(): TBatchStudentAPI {
            val request = TBatchRequest()
            request.course_id = courseId
            request.batch_id = batchId
            return TBatchStudentAPI(tag, request, listener)
        }
    }
}
