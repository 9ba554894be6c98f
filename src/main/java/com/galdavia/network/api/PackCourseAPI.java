/*
 * Builds the GET of a pack course's details. The Builder sets the course and grade ids on a
 * CourseRequest, and build() sends it to the private constructor. That constructor points at the
 * MULTIPLE_OMBOOK endpoint and parses the answer as PackCourseResponse. duplicate() makes a new
 * instance through the copy constructor.
 */
package com.galdavia.network.api;

import com.android.volley.Request;
import com.galdavia.network.APIEndpoint;
import com.galdavia.network.SMAVolleyListener;
import com.galdavia.network.SMAVolleyRequest;
import com.galdavia.network.model.request.CourseRequest;
import com.galdavia.network.model.response.PackCourseResponse;

/**
 * GET of a pack course's content details: its courses (books) with their access, lock and progress, and the pack's activation limits.
 */
public class PackCourseAPI extends SMAVolleyRequest<CourseRequest, PackCourseResponse> {

    /**
     * The URL is MULTIPLE_OMBOOK, the many-book endpoint, not the single-book OMBOOK one.
     */
    private PackCourseAPI(Object tag, CourseRequest request, SMAVolleyListener<PackCourseResponse> listener) {
        super(Request.Method.GET, APIEndpoint.MULTIPLE_OMBOOK.getURL(), request, PackCourseResponse.class, listener, tag);
    }

    protected PackCourseAPI(SMAVolleyRequest request) {
        super(request);
    }

    /**
     * IMMEDIATE lets this request go before LOW, NORMAL and HIGH requests in Volley's queue.
     */
    @Override
    public Request.Priority getPriority() {
        return Request.Priority.IMMEDIATE;
    }

    @Override
    public SMAVolleyRequest duplicate() {
        return new PackCourseAPI(this);
    }

    public static class Builder {

        private Object tag;
        private SMAVolleyListener<PackCourseResponse> listener;
        /**
         * Each build() from this builder receives this same CourseRequest. Unset ids keep their
         * starting values.
         */
        private final CourseRequest request = new CourseRequest();

        public PackCourseAPI build() {
            return new PackCourseAPI(tag, request, listener);
        }

        public Builder setListener(SMAVolleyListener<PackCourseResponse> listener) {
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
