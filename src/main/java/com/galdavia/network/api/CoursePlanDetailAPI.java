/*
 * Wraps the fetch for one course plan as a GET. Course and plan ids go directly into the Builder's
 * CourseRequest, and build() gives that object, with listener and tag, to the private constructor
 * that fixes the endpoint and response class. Priority is IMMEDIATE, and duplicate() makes a new
 * request from this one through the copying constructor.
 */
package com.galdavia.network.api;

import com.android.volley.Request;
import com.galdavia.network.APIEndpoint;
import com.galdavia.network.SMAVolleyListener;
import com.galdavia.network.SMAVolleyRequest;
import com.galdavia.network.model.request.CourseRequest;
import com.galdavia.network.model.response.CoursePlanDetailResponse;

/**
 * GET of one course plan, with its HTML.
 */
public class CoursePlanDetailAPI extends SMAVolleyRequest<CourseRequest, CoursePlanDetailResponse> {

    private CoursePlanDetailAPI(Object tag, CourseRequest request, SMAVolleyListener<CoursePlanDetailResponse> listener) {
        super(Request.Method.GET, APIEndpoint.COURSE_PLAN_DETAIL.getURL(), request, CoursePlanDetailResponse.class, listener, tag);
    }

    protected CoursePlanDetailAPI(SMAVolleyRequest request) {
        super(request);
    }

    @Override
    public Request.Priority getPriority() {
        return Request.Priority.IMMEDIATE;
    }

    @Override
    public SMAVolleyRequest duplicate() {
        return new CoursePlanDetailAPI(this);
    }

    public static class Builder {

        private Object tag;
        private SMAVolleyListener<CoursePlanDetailResponse> listener;
        /**
         * Shared by all build() calls of this Builder; changing an id after build() alters the
         * object the earlier request was given.
         */
        private final CourseRequest request = new CourseRequest();

        public CoursePlanDetailAPI build() {
            return new CoursePlanDetailAPI(tag, request, listener);
        }

        public Builder setListener(SMAVolleyListener<CoursePlanDetailResponse> listener) {
            this.listener = listener;
            return this;
        }

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Builder setCourseId(int course_id) {
            request.setCourse_id(course_id);
            return this;
        }

        /**
         * Selects the plan; the course id is set separately, and both travel in one CourseRequest.
         */
        public Builder setCoursePlanId(int course_plan_id) {
            request.setCourse_plan_id(course_plan_id);
            return this;
        }
    }
}
