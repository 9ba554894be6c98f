/*
 * Wraps one POST to SELECT_OMBOOK as a queued request. The Builder writes the course, grade and
 * book ids into a CourseRequest, and build() hands it, with the listener and tag, to the base
 * request. The listener then receives a GenricResponse, and duplicate() copies a built request
 * through the copy constructor.
 */
package com.galdavia.network.api;

import com.android.volley.Request;
import com.galdavia.network.APIEndpoint;
import com.galdavia.network.SMAVolleyListener;
import com.galdavia.network.SMAVolleyRequest;
import com.galdavia.network.model.request.CourseRequest;
import com.galdavia.network.model.response.GenricResponse;

/**
 * POST that saves the book the learner chose for a choose-one-book course.
 */
public class SelectOmbookAPI extends SMAVolleyRequest<CourseRequest, GenricResponse> {

    private SelectOmbookAPI(Object tag, CourseRequest request, SMAVolleyListener<GenricResponse> listener) {
        super(Request.Method.POST, APIEndpoint.SELECT_OMBOOK.getURL(), request, GenricResponse.class, listener, tag);
    }

    /**
     * Accepts any SMAVolleyRequest, not only this class, and leaves all copying to the base class,
     * since this class keeps no state of its own.
     */
    protected SelectOmbookAPI(SMAVolleyRequest request) {
        super(request);
    }

    @Override
    public Request.Priority getPriority() {
        // IMMEDIATE is Volley's highest priority, so this request is dispatched ahead of
        // lower-priority requests still waiting in the queue.
        return Request.Priority.IMMEDIATE;
    }

    @Override
    public SMAVolleyRequest duplicate() {
        return new SelectOmbookAPI(this);
    }

    public static class Builder {

        private Object tag;
        private SMAVolleyListener<GenricResponse> listener;
        /**
         * One CourseRequest lives for the whole Builder, and build() passes that same object. Two
         * build() calls therefore yield requests that share one body, and setters called after a
         * build also change requests already built.
         */
        private final CourseRequest request = new CourseRequest();

        public SelectOmbookAPI build() {
            return new SelectOmbookAPI(tag, request, listener);
        }

        public Builder setListener(SMAVolleyListener<GenricResponse> listener) {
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

        public Builder setOmbookId(int ombook_id) {
            request.setOmbook_id(ombook_id);
            return this;
        }
    }
}
