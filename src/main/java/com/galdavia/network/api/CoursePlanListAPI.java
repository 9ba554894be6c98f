/*
 * Wraps the course-plan list fetch as a GET. The Builder fills a CourseRequest it owns with course
 * and grade ids, and build() passes it, plus listener and tag, to the private constructor that
 * fixes the endpoint and response type. The request runs at IMMEDIATE priority, and duplicate()
 * creates a copy through the copying constructor.
 */
package com.galdavia.network.api;

import com.android.volley.Request;
import com.galdavia.network.APIEndpoint;
import com.galdavia.network.SMAVolleyListener;
import com.galdavia.network.SMAVolleyRequest;
import com.galdavia.network.model.request.CourseRequest;
import com.galdavia.network.model.response.CoursePlanListResponse;

/**
 * GET of the course plans of one course.
 */
public class CoursePlanListAPI extends SMAVolleyRequest<CourseRequest, CoursePlanListResponse> {

    private CoursePlanListAPI(Object tag, CourseRequest request, SMAVolleyListener<CoursePlanListResponse> listener) {
        super(Request.Method.GET, APIEndpoint.COURSE_PLAN_LISTING.getURL(), request, CoursePlanListResponse.class, listener, tag);
    }

    protected CoursePlanListAPI(SMAVolleyRequest request) {
        super(request);
    }

    @Override
    public Request.Priority getPriority() {
        // Volley dispatches higher-priority requests first, and IMMEDIATE is the top level.
        return Request.Priority.IMMEDIATE;
    }

    @Override
    public SMAVolleyRequest duplicate() {
        return new CoursePlanListAPI(this);
    }

    public static class Builder {

        private Object tag;
        private SMAVolleyListener<CoursePlanListResponse> listener;
        /**
         * One instance per Builder, written by the setters and handed to each build(), so all
         * builds from one Builder share it.
         */
        private final CourseRequest request = new CourseRequest();

        public CoursePlanListAPI build() {
            return new CoursePlanListAPI(tag, request, listener);
        }

        public Builder setListener(SMAVolleyListener<CoursePlanListResponse> listener) {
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

        public Builder setGradeId(int grade_id) {
            request.setGrade_id(grade_id);
            return this;
        }
    }
}
