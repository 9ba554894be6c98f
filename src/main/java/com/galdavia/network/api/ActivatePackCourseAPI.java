/*
 * Sends a CourseRequest holding course, grade and sub-course ids by POST, built through the nested
 * Builder, and hands the parsed PackCourseActivateResponse to the listener. The request asks the
 * queue for IMMEDIATE priority and can be copied through duplicate to be sent again.
 */
package com.galdavia.network.api;

import com.android.volley.Request;
import com.galdavia.network.APIEndpoint;
import com.galdavia.network.SMAVolleyListener;
import com.galdavia.network.SMAVolleyRequest;
import com.galdavia.network.model.request.CourseRequest;
import com.galdavia.network.model.response.PackCourseActivateResponse;

/**
 * POST that activates one course of a pack for the learner.
 */
public class ActivatePackCourseAPI extends SMAVolleyRequest<CourseRequest, PackCourseActivateResponse> {

    private ActivatePackCourseAPI(Object tag, CourseRequest request, SMAVolleyListener<PackCourseActivateResponse> listener) {
        super(Request.Method.POST, APIEndpoint.ACTIVATE_PACK_COURSE.getURL(), request, PackCourseActivateResponse.class, listener, tag);
    }

    /**
     * Accepts any SMAVolleyRequest; duplicate uses it to copy this request.
     */
    protected ActivatePackCourseAPI(SMAVolleyRequest request) {
        super(request);
    }

    @Override
    public Request.Priority getPriority() {
        // Volley takes IMMEDIATE requests off the queue ahead of requests of any lower priority.
        return Request.Priority.IMMEDIATE;
    }

    @Override
    public SMAVolleyRequest duplicate() {
        return new ActivatePackCourseAPI(this);
    }

    public static class Builder {

        private Object tag;
        private SMAVolleyListener<PackCourseActivateResponse> listener;
        /**
         * Each Builder creates one CourseRequest and passes it to build() without copying it.
         * Requests built from the same Builder therefore share it, and a later setter call also
         * changes requests already built.
         */
        private final CourseRequest request = new CourseRequest();

        public ActivatePackCourseAPI build() {
            return new ActivatePackCourseAPI(tag, request, listener);
        }

        public Builder setListener(SMAVolleyListener<PackCourseActivateResponse> listener) {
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

        public Builder setSubCourseId(int sub_course_id) {
            request.setSub_course_id(sub_course_id);
            return this;
        }
    }
}
