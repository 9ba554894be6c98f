/*
 * Wraps one POST that marks attendance. The caller builds the whole TBatchAttendanceRequest, and
 * the Builder only carries it and the listener to SMAVolleyRequest. The reply is parsed as a
 * GenricResponse.
 */
package com.galdavia.network.api.teacher

import com.android.volley.Request
import com.galdavia.network.APIEndpoint
import com.galdavia.network.SMAVolleyListener
import com.galdavia.network.SMAVolleyRequest
import com.galdavia.network.model.request.teacher.TBatchAttendanceRequest
import com.galdavia.network.model.response.GenricResponse

/**
 * Posts the present and absent learners of one class to T_MARK_STUDENT_ATTENDANCE as a JSON
 * body.
 */
class TMarkStudentAttendanceAPI : SMAVolleyRequest<TBatchAttendanceRequest, GenricResponse> {
    private constructor(tag: Any?, request: TBatchAttendanceRequest?, listener: SMAVolleyListener<GenricResponse>?) : super(Request.Method.POST, APIEndpoint.T_MARK_STUDENT_ATTENDANCE.url, request, GenricResponse::class.java, listener, tag)

    private constructor(api: TMarkStudentAttendanceAPI) : super(api)

    /**
     * IMMEDIATE is Volley's highest priority, so the post is sent ahead of queued lower-priority
     * requests.
     */
    override fun getPriority(): Request.Priority {
        return Request.Priority.IMMEDIATE
    }

    /**
     * The copy is made by the private copy constructor, so it keeps this class's overrides.
     */
    override fun duplicate(): SMAVolleyRequest<TBatchAttendanceRequest, GenricResponse> {
        return TMarkStudentAttendanceAPI(this)
    }

    override fun shouldCacheResponse(): Boolean {
        return false
    }

    class Builder {
        /**
         * The request stays null until setRequest runs; build passes it on unchanged.
         */
        private var request: TBatchAttendanceRequest? = null
        private var listener: SMAVolleyListener<GenricResponse>? = null

        fun setRequest(request: TBatchAttendanceRequest): Builder {
            this.request = request
            return this
        }

        fun setListener(listener: SMAVolleyListener<GenricResponse>): Builder {
            this.listener = listener
            return this
        }

        fun build(): TMarkStudentAttendanceAPI {
            // The Builder has no setTag, so every request it builds carries a null tag.
            return TMarkStudentAttendanceAPI(null, request, listener)
        }
    }
}
