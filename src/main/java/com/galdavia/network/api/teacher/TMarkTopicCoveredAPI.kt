/*
 * Wraps one POST that records the subtopics a batch has covered. The Builder collects course id,
 * batch id, the list of covered subtopic ids and a listener, and build copies them into a new
 * TMarkTopicCoveredRequest. The base class sends that request and returns a
 * TSaveBatchTopicResponse.
 */
package com.galdavia.network.api.teacher

import com.android.volley.Request
import com.galdavia.network.APIEndpoint
import com.galdavia.network.SMAVolleyListener
import com.galdavia.network.SMAVolleyRequest
import com.galdavia.network.model.request.teacher.TMarkTopicCoveredRequest
import com.galdavia.network.model.response.teacher.TSaveBatchTopicResponse

/**
 * Posts the subtopic ids a batch has covered to T_MARK_TOPIC_COVERED as a JSON body. The list
 * replaces what the server held for the batch.
 */
class TMarkTopicCoveredAPI : SMAVolleyRequest<TMarkTopicCoveredRequest, TSaveBatchTopicResponse> {
    private constructor(tag: Any?, request: TMarkTopicCoveredRequest, listener: SMAVolleyListener<TSaveBatchTopicResponse>?) : super(Request.Method.POST, APIEndpoint.T_MARK_TOPIC_COVERED.url, request, TSaveBatchTopicResponse::class.java, listener, tag)

    private constructor(api: TMarkTopicCoveredAPI) : super(api)

    /**
     * IMMEDIATE is Volley's top priority, so this save goes out before lower-priority queued
     * requests.
     */
    override fun getPriority(): Request.Priority {
        return Request.Priority.IMMEDIATE
    }

    /**
     * Copies through the private copy constructor, which keeps this subclass's overrides.
     */
    override fun duplicate(): SMAVolleyRequest<TMarkTopicCoveredRequest, TSaveBatchTopicResponse> {
        return TMarkTopicCoveredAPI(this)
    }

    override fun shouldCacheResponse(): Boolean {
        return false
    }

    class Builder {
        /**
         * Unlike the other batch builders, these ids are plain Ints that start at 0, so an unset
         * id is sent as 0 rather than null.
         */
        private var courseId = 0
        private var batchId = 0
        /**
         * Starts as an empty list, so a build with no setTopics_covered sends no subtopic ids.
         */
        private var topicsCovered: List<Int> = ArrayList()
        private var listener: SMAVolleyListener<TSaveBatchTopicResponse>? = null

        fun setCourseId(courseId: Int): Builder {
            this.courseId = courseId
            return this
        }

        fun setBatchId(batchId: Int): Builder {
            this.batchId = batchId
            return this
        }

        /**
         * The Builder keeps the caller's list reference rather than a copy of it.
         */
        fun setTopics_covered(topics_covered: List<Int>): Builder {
            this.topicsCovered = topics_covered
            return this
        }

        fun setListener(listener: SMAVolleyListener<TSaveBatchTopicResponse>): Builder {
            this.listener = listener
            return this
        }

        fun build(): TMarkTopicCoveredAPI {
            val request = TMarkTopicCoveredRequest()
            request.course_id = courseId
            request.batch_id = batchId
            request.topics_covered = topicsCovered
            // There is no tag setter, so the tag is null for every request this Builder makes.
            return TMarkTopicCoveredAPI(null, request, listener)
        }
    }
}
