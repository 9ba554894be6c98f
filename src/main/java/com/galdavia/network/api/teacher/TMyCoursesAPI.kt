/*
 * Wraps one GET for the signed-in teacher's courses. The Builder needs only an optional tag and
 * listener, and the request payload is a new, empty TMyCoursesRequest. The override of getGroupKey
 * gives every instance the same group key.
 */
package com.galdavia.network.api.teacher

import com.android.volley.Request
import com.galdavia.network.APIEndpoint
import com.galdavia.network.SMAVolleyListener
import com.galdavia.network.SMAVolleyRequest
import com.galdavia.network.model.request.teacher.TMyCoursesRequest
import com.galdavia.network.model.response.teacher.TMyCoursesResponse

/**
 * GET of the courses the signed-in teacher instructs (T_INSTRUCTOR_COURSE). Not cached: the
 * course list is kept in the T_COURSE table instead.
 */
class TMyCoursesAPI : SMAVolleyRequest<TMyCoursesRequest, TMyCoursesResponse> {
    private constructor(tag: Any?, request: TMyCoursesRequest, listener: SMAVolleyListener<TMyCoursesResponse>?) : super(Request.Method.GET, APIEndpoint.T_INSTRUCTOR_COURSE.url, request, TMyCoursesResponse::class.java, listener, tag)

    private constructor(api: TMyCoursesAPI) : super(api)

    /**
     * The key is the endpoint string itself, so it is identical for every instance whatever its
     * tag or listener.
     */
    override fun getGroupKey(): String {
        return APIEndpoint.T_INSTRUCTOR_COURSE.endpoint
    }

    /**
     * IMMEDIATE is Volley's highest priority, so this list is fetched ahead of queued
     * lower-priority requests.
     */
    override fun getPriority(): Request.Priority {
        return Request.Priority.IMMEDIATE
    }

    /**
     * Duplicates through the private copy constructor, keeping this class's overrides.
     */
    override fun duplicate(): SMAVolleyRequest<TMyCoursesRequest, TMyCoursesResponse> {
        return TMyCoursesAPI(this)
    }

    override fun shouldCacheResponse(): Boolean {
        return false
    }

    class Builder {
        private var tag: Any? = null
        private var listener: SMAVolleyListener<TMyCoursesResponse>? = null

        fun setTag(tag: Any?): Builder {
            this.tag = tag
            return this
        }

        fun setListener(listener: SMAVolleyListener<TMyCoursesResponse>): Builder {
            this.listener = listener
            return this
        }

        fun build(): TMyCoursesAPI {
            // A new TMyCoursesRequest is made on each call, and no field of it is set here.
            return TMyCoursesAPI(tag, TMyCoursesRequest(), listener)
        }
    }
}
