/*
 * Issues a GET to the T_LEARNER_PROGRESS endpoint for one learner within one batch, and both ids
 * are supplied through the nested Builder. The request reports the T_INSTRUCTOR_COURSE endpoint as
 * its group key, so the base class groups it under that endpoint's name and not its own. It
 * declares a one-hour cache time while switching response caching off.
 */
package com.galdavia.network.api.teacher

import com.android.volley.Request
import com.galdavia.network.APIEndpoint
import com.galdavia.network.SMAVolley
import com.galdavia.network.SMAVolleyListener
import com.galdavia.network.SMAVolleyRequest
import com.galdavia.network.model.request.teacher.TLearnerProgressRequest
import com.galdavia.network.model.response.teacher.TLearnerProgressResponse

class TLearnerProgressAPI : SMAVolleyRequest<TLearnerProgressRequest, TLearnerProgressResponse> {
    private constructor(tag: Any?, request: TLearnerProgressRequest, listener: SMAVolleyListener<TLearnerProgressResponse>?) : super(Request.Method.GET, APIEndpoint.T_LEARNER_PROGRESS.url, request, TLearnerProgressResponse::class.java, listener, tag)

    /**
     * Returns another endpoint's name, so any grouping done with this key treats this request as
     * part of that endpoint's group.
     */
    override fun getGroupKey(): String {
        return APIEndpoint.T_INSTRUCTOR_COURSE.endpoint
    }

    override fun getPriority(): Request.Priority {
        return Request.Priority.IMMEDIATE
    }

    override fun duplicate(): SMAVolleyRequest<TLearnerProgressRequest, TLearnerProgressResponse> {
        return TLearnerProgressAPI(this)
    }

    private constructor(api: TLearnerProgressAPI) : super(api)

    override fun getCacheTime(): Long {
        // 1000 ms × 60 × 60 = 3,600,000 ms. This is computed as an Int before widening, which
        // stays well inside Int range.
        return (1000 * 60 * 60).toLong() // 1 hour
    }

    override fun shouldCacheResponse(): Boolean {
        // Returning false means responses from this request are not stored in the cache.
        return false
    }

    class Builder {
        /**
         * Both ids default to 0 when their setters are not called, and build() sends them as they
         * are.
         */
        private var learnerId = 0
        private var batchId = 0
        fun setLearner_id(learner_id: Int): Builder {
            learnerId = learner_id
            return this
        }

        fun setBatchId(batch_id: Int): Builder {
            batchId = batch_id
            return this
        }

        private var tag: Any? = null
        private var listener: SMAVolleyListener<TLearnerProgressResponse>? = null
        fun setTag(tag: Any): Builder {
            this.tag = tag
            return this
        }

        fun setListener(listener: SMAVolleyListener<TLearnerProgressResponse>): Builder {
            this.listener = listener
            return this
        }

        fun build(): TLearnerProgressAPI {
            val request = TLearnerProgressRequest()
            request.learner_id = learnerId
            request.batch_id = batchId
            return TLearnerProgressAPI(tag, request, listener)
        }
    }

    companion object {
        /**
         * Calls removeAllOf on the shared request queue's cache using the APP_STATUS endpoint key.
         */
        fun invalidateCache() {
            SMAVolley.getRequestQueue().cache.removeAllOf(APIEndpoint.APP_STATUS.endpoint)
        }
    }
}
