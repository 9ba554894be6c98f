/*
 * Posts an observation without rubric scoring to the same T_SUBMIT_OBSERVATION endpoint used for
 * rubric submissions. It sends only the assignment id, the JSON payload and the session id as form
 * fields. The nested Builder collects the id and JSON, and build() puts them into a
 * SubmitObservationWithoutRubricsRequest. The instance keeps that request for getParams(), and
 * duplicate() passes it on through the copy constructor, so a copy shares the same request object.
 */
package com.galdavia.network.api.teacher

import com.android.volley.Request
import com.galdavia.network.APIEndpoint
import com.galdavia.network.SMAVolleyListener
import com.galdavia.network.SMAVolleyRequest
import com.galdavia.network.model.request.teacher.SubmitObservationWithoutRubricsRequest
import com.galdavia.network.model.response.GenricResponse
import com.galdavia.util.SMAPreference

class TWRubricsSubmitObservationAPI : SMAVolleyRequest<SubmitObservationWithoutRubricsRequest, GenricResponse> {
    /**
     * Held so getParams() can read the typed fields. Both constructors assign it.
     */
    private var request: SubmitObservationWithoutRubricsRequest? = null

    private constructor(tag: Any?, request: SubmitObservationWithoutRubricsRequest, listener: SMAVolleyListener<GenricResponse>?) : super(Request.Method.POST, APIEndpoint.T_SUBMIT_OBSERVATION.url, request, GenricResponse::class.java, listener, tag) {
        this.request = request
    }

    public override fun getParams(): Map<String?, String?> {
        // Read each time the form body is built. The cast throws if the stored preference value is
        // not a String.
        val sessionId = SMAPreference.getFromPref("PREF_IS_SESSION_ID", "") as String
        val map = HashMap<String?, String?>()
        // When request is null, an empty map is returned and none of the three fields are
        // included.
        if (request != null) {
            map["of_assign_id"] = request!!.of_assign_id.toString()
            map["json"] = request!!.json
            map["session_id"] = sessionId
        }
        return map
    }

    override fun getPriority(): Request.Priority {
        return Request.Priority.IMMEDIATE
    }

    override fun duplicate(): SMAVolleyRequest<SubmitObservationWithoutRubricsRequest, GenricResponse> {
        return TWRubricsSubmitObservationAPI(this)
    }

    private constructor(api: TWRubricsSubmitObservationAPI) : super(api) {
        this.request = api.request
    }

    class Builder {
        /**
         * Public properties with defaults of 0 and an empty string. build() copies whatever values
         * they hold when it is called.
         */
        var of_assign_id: Long = 0
        var json = ""
        fun ofAssignId(of_assign_id: Long): Builder {
            this.of_assign_id = of_assign_id
            return this
        }

        fun json(json: String): Builder {
            this.json = json
            return this
        }

        private var listener: SMAVolleyListener<GenricResponse>? = null
        private var tag: Any? = null
        fun setListener(listener: SMAVolleyListener<GenricResponse>): Builder {
            this.listener = listener
            return this
        }

        fun setTag(tag: Any): Builder {
            this.tag = tag
            return this
        }

        fun build(): TWRubricsSubmitObservationAPI {
            val request = SubmitObservationWithoutRubricsRequest()
            request.of_assign_id = of_assign_id
            request.json = json
            return TWRubricsSubmitObservationAPI(tag, request, listener)
        }
    }
}
