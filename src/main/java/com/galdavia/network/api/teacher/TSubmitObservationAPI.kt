/*
 * Submits a scored observation as a POST form to the T_SUBMIT_OBSERVATION endpoint. The Builder
 * collects the title, ids, score, comments and a JSON payload, and build() copies them into a
 * SubmitObservationRequest. The API instance keeps that request so that getParams() can turn it
 * into form fields when the request is sent. The session id is read from preferences inside
 * getParams() rather than at build time, so the value stored at that moment is the one sent.
 * Copies made through duplicate() refer to the same request object as the instance they were
 * copied from.
 */
package com.galdavia.network.api.teacher

import com.android.volley.Request
import com.galdavia.network.APIEndpoint
import com.galdavia.network.SMAVolleyListener
import com.galdavia.network.SMAVolleyRequest
import com.galdavia.network.model.request.teacher.SubmitObservationRequest
import com.galdavia.network.model.response.GenricResponse
import com.galdavia.util.SMAPreference

class TSubmitObservationAPI : SMAVolleyRequest<SubmitObservationRequest, GenricResponse> {
    /**
     * Kept so getParams() can build the form body; set by the main and copy constructors.
     */
    private var request: SubmitObservationRequest? = null

    /**
     * Private, so instances come only from Builder.build() or duplicate(). The request is also
     * passed to the base class as its typed body.
     */
    private constructor(tag: Any?, request: SubmitObservationRequest, listener: SMAVolleyListener<GenricResponse>?) : super(Request.Method.POST, APIEndpoint.T_SUBMIT_OBSERVATION.url, request, GenricResponse::class.java, listener, tag) {
        this.request = request
    }

    /**
     * Numeric fields are sent as their decimal text. For example, final_score 4.5f becomes "4.5"
     * and of_assign_id 12 becomes "12".
     */
    public override fun getParams(): Map<String?, String?> {
        // The cast requires the stored preference value to be a String and throws
        // ClassCastException otherwise.
        val sessionId = SMAPreference.getFromPref("PREF_IS_SESSION_ID", "") as String
        val map = HashMap<String?, String?>()
        // When request is null, an empty map is returned.
        if (request != null) {
            map["title"] = request!!.title
            map["course_id"] = request!!.course_id.toString()
            map["rubric_id"] = request!!.rubric_id.toString()
            map["student_id"] = request!!.student_id.toString()
            map["final_score"] = request!!.final_score.toString()
            map["r_record"] = request!!.r_record.toString()
            map["of_assign_id"] = request!!.of_assign_id.toString()
            map["of_ak"] = request!!.of_ak.toString()
            map["overall_comments"] = request!!.overall_comments.toString()
            // show_addon and qa_id are always sent as the fixed text "0". They are not taken from
            // the request or the Builder.
            map["show_addon"] = "0"
            map["qa_id"] = "0"
            map["json"] = request!!.json
            map["session_id"] = sessionId
        }
        return map
    }

    override fun getPriority(): Request.Priority {
        return Request.Priority.IMMEDIATE
    }

    override fun duplicate(): SMAVolleyRequest<SubmitObservationRequest, GenricResponse> {
        return TSubmitObservationAPI(this)
    }

    private constructor(api: TSubmitObservationAPI) : super(api) {
        this.request = api.request
    }

    class Builder {
        /**
         * title, student_id and r_record are public properties, so callers can also assign them
         * directly without calling the setters.
         */
        var title = ""
        /**
         * Nullable, and stays null unless setCourse_id or courseId is called. The null is then
         * copied as is into the request.
         */
        private var course_id: Long?= null
        private var rubric_id: Long = 0
        var student_id: Long = 0
        private var final_score = 0f
        var r_record: Long = 0
        private var of_assign_id: Long = 0
        private var of_ak: Long = 0
        private var json = ""

        fun getCourse_id(): Long? {
            return course_id
        }

        fun getRubric_id(): Long {
            return rubric_id
        }

        fun getFinal_score(): Float {
            return final_score
        }

        fun getOf_assign_id(): Long {
            return of_assign_id
        }

        fun setOverall_comments(overall_comments: String?) {
            this.overall_comments = overall_comments
        }

        fun getOverall_comments(): String? {
            return overall_comments
        }

        fun overallComments(overall_comments: String): Builder {
            this.overall_comments = overall_comments
            return this
        }

        /**
         * Declared below the methods that use it. Kotlin allows this because it is a class
         * property, not a local variable.
         */
        private var overall_comments: String? = null
        fun setCourse_id(course_id: Long?) {
            this.course_id = course_id
        }

        fun courseId(course_id: Long): Builder {
            this.course_id = course_id
            return this
        }

        fun setTitle(title: String): Builder {
            this.title = title
            return this
        }

        fun setRubric_id(rubric_id: Long) {
            this.rubric_id = rubric_id
        }

        fun rubricId(rubric_id: Long): Builder {
            this.rubric_id = rubric_id
            return this
        }

        fun setStudent_id(student_id: Long): Builder {
            this.student_id = student_id
            return this
        }

        fun setFinal_score(final_score: Float) {
            this.final_score = final_score
        }

        fun finalScore(final_score: Float): Builder {
            this.final_score = final_score
            return this
        }

        fun setR_record(r_record: Long): Builder {
            this.r_record = r_record
            return this
        }

        fun setOf_assign_id(of_assign_id: Long) {
            this.of_assign_id = of_assign_id
        }

        fun ofAssignId(of_assign_id: Long): Builder {
            this.of_assign_id = of_assign_id
            return this
        }

        fun setOf_ak(of_ak: Long) {
            this.of_ak = of_ak
        }

        fun of_ak(of_ak: Long): Builder {
            this.of_ak = of_ak
            return this
        }

        fun getOf_ak(): Long {
            return of_ak
        }

        fun setJson(json: String) {
            this.json = json
        }

        fun json(json: String): Builder {
            this.json = json
            return this
        }

        fun getJson(): String {
            return json
        }

        private var listener: SMAVolleyListener<GenricResponse>? = null
        private var tag: Any? = null
        fun setListener(listener: SMAVolleyListener<GenricResponse>): Builder {
            this.listener = listener
            return this
        }

        /**
         * Each call creates a new request from the Builder's current values. Fields never set keep
         * their defaults: 0, 0f, an empty string or null.
         */
        fun build(): TSubmitObservationAPI {
            val request = SubmitObservationRequest()
            request.title = title
            request.course_id = course_id
            request.rubric_id = rubric_id
            request.student_id = student_id
            request.final_score = final_score
            request.r_record = r_record
            request.of_assign_id = of_assign_id
            request.of_ak = of_ak
            // Only a non-null comment is copied, so with no comment the request keeps its own
            // default for overall_comments.
            overall_comments?.let { request.overall_comments = it }
            request.json = json

            return TSubmitObservationAPI(tag, request, listener)
        }

        fun setTag(tag: Any): Builder {
            this.tag = tag

            return this
        }
    }
}
