/*
 * Wraps the schedule fetch as a GET. Course and grade ids are written straight into the Builder's
 * CourseRequest, and build() hands that object, with listener and tag, to the private constructor,
 * which fixes the schedule endpoint and response class. It asks for IMMEDIATE priority, and
 * duplicate() makes a new request through the copying constructor.
 */
package com.galdavia.network.api;

import com.android.volley.Request;
import com.galdavia.network.APIEndpoint;
import com.galdavia.network.SMAVolleyListener;
import com.galdavia.network.SMAVolleyRequest;
import com.galdavia.network.model.request.CourseRequest;
import com.galdavia.network.model.response.CourseScheduleResponse;

/**
 * GET of the class schedule of one course batch.
 */
public class CourseScheduleAPI extends SMAVolleyRequest<CourseRequest, CourseScheduleResponse> {

    private CourseScheduleAPI(Object tag, CourseRequest request, SMAVolleyListener<CourseScheduleResponse> listener) {
        super(Request.Method.GET, APIEndpoint.COURSE_SCHEDULE_DETAILS.getURL(), request, CourseScheduleResponse.class, listener, tag);
    }

    protected CourseScheduleAPI(SMAVolleyRequest request) {
        super(request);
    }

    @Override
    public Request.Priority getPriority() {
        return Request.Priority.IMMEDIATE;
    }

    @Override
    public SMAVolleyRequest duplicate() {
        return new CourseScheduleAPI(this);
    }

    public static class Builder {

        private Object tag;
        private SMAVolleyListener<CourseScheduleResponse> listener;
        /**
         * Lives as long as the Builder; each build() passes this same instance, so later setter
         * calls change what earlier builds were given.
         */
        private final CourseRequest request = new CourseRequest();

        public CourseScheduleAPI build() {
            return new CourseScheduleAPI(tag, request, listener);
        }

        public Builder setListener(SMAVolleyListener<CourseScheduleResponse> listener) {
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
         * Either setter may be skipped; build() then sends the request with whatever it already
         * holds.
         */
        public Builder setGradeId(int grade_id) {
            request.setGrade_id(grade_id);
            return this;
        }
    }
}
