/*
 * Wraps one GET for the classes of a batch: the Builder collects a course id, a batch id, a tag
 * and a listener, packs the ids into a new TBatchRequest, and passes everything to
 * SMAVolleyRequest. SMAVolleyRequest then carries the call and hands the parsed TClassResponse to
 * the listener.
 */
package com.galdavia.network.api.teacher

import com.android.volley.Request
import com.galdavia.network.APIEndpoint
import com.galdavia.network.SMAVolleyListener
import com.galdavia.network.SMAVolleyRequest
import com.galdavia.network.model.request.teacher.TBatchRequest
import com.galdavia.network.model.response.teacher.TClassResponse

/**
 * Lists the scheduled classes of one batch (T_COURSE_BATCH_CLASS). The managers keep the result in the device database, so the response itself is not
 * cached.
 */
class TBatchClassAPI : SMAVolleyRequest<TBatchRequest, TClassResponse> {
    private constructor(tag: Any?, request: TBatchRequest, listener: SMAVolleyListener<TClassResponse>?) : super(Request.Method.GET, APIEndpoint.T_COURSE_BATCH_CLASS.url, request, TClassResponse::class.java, listener, tag)

    private constructor(api: TBatchClassAPI) : super(api)

    /**
     * IMMEDIATE is the highest of Volley's priorities, so the queue dispatches this request ahead
     * of waiting requests of lower priority.
     */
    override fun getPriority(): Request.Priority {
        return Request.Priority.IMMEDIATE
    }

    /**
     * Returns a new instance built by the private copy constructor from this one, so the copy
     * keeps this subclass and its overrides rather than being a bare base request.
     */
    override fun duplicate(): SMAVolleyRequest<TBatchRequest, TClassResponse> {
        return TBatchClassAPI(this)
    }

    override fun shouldCacheResponse(): Boolean {
        return false
    }

    class Builder {
        /**
         * Both ids stay null until their setters run, and build copies them into the request
         * unchanged, so an unset batch id reaches TBatchRequest as null.
         */
        private var courseId: Int? = null
        private var batchId: Int? = null
        private var tag: Any? = null
        private var listener: SMAVolleyListener<TClassResponse>? = null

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

        fun setListener(listener: SMAVolleyListener<TClassResponse>): Builder {
            this.listener = listener
            return this
        }

        /**
         * Each call makes its own TBatchRequest, so two requests built from one Builder never
         * share a payload object.
         */
        fun build(): TBatchClassAPI {
            val request = TBatchRequest()
            request.course_id = courseId
            request.batch_id = batchId
            return TBatchClassAPI(tag, request, listener)
        }
    }
}
