/*
 * Builds a GET request to the T_GET_OBSERVATION endpoint that asks for one observation, identified
 * by rubric, student, rubric record, assignment and assignment-kit ids. Callers set those ids, a
 * tag and a listener on the nested Builder and then call build(). build() copies every id into a
 * new TGetObservationRequest and hands it to the private constructor. duplicate() and the copy
 * constructor let the base SMAVolleyRequest obtain a fresh instance of the same request.
 */
package com.galdavia.network.api.teacher

import com.android.volley.Request
import com.galdavia.network.APIEndpoint
import com.galdavia.network.SMAVolleyListener
import com.galdavia.network.SMAVolleyRequest
import com.galdavia.network.model.request.teacher.TGetObservationRequest
import com.galdavia.network.model.response.teacher.TGetObservationResponse

class TGetObservationAPI : SMAVolleyRequest<TGetObservationRequest, TGetObservationResponse> {
    /**
     * Private, so instances come only from Builder.build() or duplicate(). A null listener is
     * passed through to the base class unchanged.
     */
    private constructor(tag: Any?, request: TGetObservationRequest, listener: SMAVolleyListener<TGetObservationResponse>?) : super(Request.Method.GET, APIEndpoint.T_GET_OBSERVATION.url, request, TGetObservationResponse::class.java, listener, tag)

    /**
     * IMMEDIATE asks Volley to dispatch this request ahead of lower-priority requests waiting in
     * the queue.
     */
    override fun getPriority(): Request.Priority {
        return Request.Priority.IMMEDIATE
    }

    override fun duplicate(): SMAVolleyRequest<TGetObservationRequest, TGetObservationResponse> {
        return TGetObservationAPI(this)
    }

    private constructor(api: TGetObservationAPI) : super(api)

    class Builder {
        // Any id whose setter is never called stays 0, and build() still copies it into the
        // request.
        private var rubric_id: Long = 0
        private var student_id: Long = 0
        private var rubrics_record_id: Long = 0
        private var of_assign_id: Long = 0
        private var of_assignmentkit: Long = 0
        fun setRubric_id(rubric_id: Long): Builder {
            this.rubric_id = rubric_id
            return this
        }

        fun setStudent_id(student_id: Long): Builder {
            this.student_id = student_id
            return this
        }

        fun setRubrics_record_id(rubrics_record_id: Long): Builder {
            this.rubrics_record_id = rubrics_record_id
            return this
        }

        fun setOf_assign_id(of_assign_id: Long): Builder {
            this.of_assign_id = of_assign_id
            return this
        }

        fun setOf_assignmentkit(of_assignmentkit: Long): Builder {
            this.of_assignmentkit = of_assignmentkit
            return this
        }

        private var tag: Any? = null
        private var listener: SMAVolleyListener<TGetObservationResponse>? = null
        fun setTag(tag: Any): Builder {
            this.tag = tag

            return this
        }

        fun setListener(listener: SMAVolleyListener<TGetObservationResponse>): Builder {
            this.listener = listener
            return this
        }

        // Can be called repeatedly. Each call creates a new request object from the field values
        // current at that moment.
        fun build(): TGetObservationAPI {
            val request = TGetObservationRequest()
            request.rubric_id = rubric_id
            request.student_id = student_id
            request.rubrics_record_id = rubrics_record_id
            request.of_assign_id = of_assign_id
            request.of_assignmentkit = of_assignmentkit


            return TGetObservationAPI(tag, request, listener)
        }
    }
}
