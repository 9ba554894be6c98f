/*
 * Wraps one GET for attendance in a single scheduled class. The Builder gathers course, batch and
 * schedule ids plus a tag and a listener, and build writes the three ids into a new TBatchRequest.
 * The base class sends that request as a GET to the attendance endpoint and hands back a
 * TClassAttendanceResponse.
 */
package com.galdavia.network.api.teacher

import com.android.volley.Request
import com.galdavia.network.APIEndpoint
import com.galdavia.network.SMAVolleyListener
import com.galdavia.network.SMAVolleyRequest
import com.galdavia.network.model.request.teacher.TBatchRequest
import com.galdavia.network.model.response.teacher.TClassAttendanceResponse

/**
 * Lists the learners of one scheduled class with their attendance (T_COURSE_BATCH_STUDENT_ATTENDANCE). The managers keep the result in the device database, so the response itself is not
 * cached.
 */
class TBatchStudentAttendanceAPI : SMAVolleyRequest<TBatchRequest, TClassAttendanceResponse> {
    private constructor(tag: Any?, request: TBatchRequest, listener: SMAVolleyListener<TClassAttendanceResponse>?) : super(Request.Method.GET, APIEndpoint.T_COURSE_BATCH_STUDENT_ATTENDANCE.url, request, TClassAttendanceResponse::class.java, listener, tag)

    private constructor(api: TBatchStudentAttendanceAPI) : super(api)

    /**
     * IMMEDIATE is Volley's top priority, so the queue takes this request before any waiting
     * request of lower priority.
     */
    override fun getPriority(): Request.Priority {
        return Request.Priority.IMMEDIATE
    }

    /**
     * The private copy constructor hands this instance to the base class, and the result keeps
     * this subclass's overrides.
     */
    override fun duplicate(): SMAVolleyRequest<TBatchRequest, TClassAttendanceResponse> {
        return TBatchStudentAttendanceAPI(this)
    }

    override fun shouldCacheResponse(): Boolean {
        return false
    }

    class Builder {
        private var courseId: Int? = null
        private var batchId: Int? = null
        /**
         * This is the only Builder in these files that fills TBatchRequest.schedule_id; the
         * batch-level lists leave that field alone.
         */
        private var scheduleId: Int? = null
        private var tag: Any? = null
        private var listener: SMAVolleyListener<TClassAttendanceResponse>? = null

        fun setCourseId(courseId: Int): Builder {
            this.courseId = courseId
            return this
        }

        fun setBatchId(batchId: Int): Builder {
            this.batchId = batchId
            return this
        }

        fun setScheduleId(scheduleId: Int): Builder {
            this.scheduleId = scheduleId
            return this
        }

        fun setTag(tag: Any?): Builder {
            this.tag = tag
            return this
        }

        fun setListener(listener: SMAVolleyListener<TClassAttendanceResponse>): Builder {
            this.listener = listener
            return this
        }

        /**
         * For example, setCourseId(3).setBatchId(7) with no setScheduleId gives course_id 3,
         * batch_id 7 and schedule_id null, because every id field starts as null and is copied
         * without a check.
         */
        fun build(): TBatchStudentAttendanceAPI {
            val request = TBatchRequest()
            request.course_id = courseId
            request.batch_id = batchId
            request.schedule_id = scheduleId
            return TBatchStudentAttendanceAPI(tag, request, listener)
        }
    }
}
