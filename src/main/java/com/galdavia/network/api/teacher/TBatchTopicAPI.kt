/*
 * Wraps one GET for a course's topics as covered by one batch: the Builder takes a course id, a
 * batch id, a tag and a listener, and build places the ids in a new TBatchRequest. The base class
 * sends that request with the endpoint and returns a TBatchTopicsResponse to the listener.
 */
package com.galdavia.network.api.teacher

import com.android.volley.Request
import com.galdavia.network.APIEndpoint
import com.galdavia.network.SMAVolleyListener
import com.galdavia.network.SMAVolleyRequest
import com.galdavia.network.model.request.teacher.TBatchRequest
import com.galdavia.network.model.response.teacher.TBatchTopicsResponse

/**
 * Lists a course's topics and subtopics with what one batch has covered (T_COURSE_BATCH_TOPIC). The managers keep the result in the device database, so the response itself is not
 * cached.
 */
class TBatchTopicAPI : SMAVolleyRequest<TBatchRequest, TBatchTopicsResponse> {
    private constructor(tag: Any?, request: TBatchRequest, listener: SMAVolleyListener<TBatchTopicsResponse>?) : super(Request.Method.GET, APIEndpoint.T_COURSE_BATCH_TOPIC.url, request, TBatchTopicsResponse::class.java, listener, tag)

    private constructor(api: TBatchTopicAPI) : super(api)

    /**
     * Volley ranks IMMEDIATE above every other priority, so this fetch is taken off the queue
     * before lower-priority work.
     */
    override fun getPriority(): Request.Priority {
        return Request.Priority.IMMEDIATE
    }

    /**
     * The duplicate is made by the private copy constructor, so it keeps this class's priority and
     * cache overrides.
     */
    override fun duplicate(): SMAVolleyRequest<TBatchRequest, TBatchTopicsResponse> {
        return TBatchTopicAPI(this)
    }

    override fun shouldCacheResponse(): Boolean {
        return false
    }

    class Builder {
        /**
         * The ids are nullable and start as null; a missing setter call therefore sends null in
         * that field rather than a default number.
         */
        private var courseId: Int? = null
        private var batchId: Int? = null
        private var tag: Any? = null
        private var listener: SMAVolleyListener<TBatchTopicsResponse>? = null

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

        fun setListener(listener: SMAVolleyListener<TBatchTopicsResponse>): Builder {
            this.listener = listener
            return this
        }

        /**
         * A new TBatchRequest is made on every call, so builds never share state.
         */
        fun build(): TBatchTopicAPI {
            val request = TBatchRequest()
            request.course_id = courseId
            request.batch_id = batchId
            return TBatchTopicAPI(tag, request, listener)
        }
    }
}
