/*
 * Wraps the POST to UPDATE_CONTENT_ACCESS, answered with an UpdateContentAccessResponse. The
 * Builder keeps the course, grade, book and sub-course ids and the ContentAccessJson as plain
 * fields. build() copies them into a new UpdateContentAccessRequest and passes it, with the
 * listener and tag, to the base request. The request is queued at IMMEDIATE priority, and
 * duplicate() copies it through the private copy constructor.
 */
package com.galdavia.network.api;

import com.android.volley.Request;
import com.galdavia.network.APIEndpoint;
import com.galdavia.network.SMAVolleyListener;
import com.galdavia.network.SMAVolleyRequest;
import com.galdavia.network.model.request.UpdateContentAccessRequest;
import com.galdavia.network.model.response.UpdateContentAccessResponse;

/**
 * Posts the learner's content access data of one book (time spent, completed modules, last page)
 * as a JSON body to UPDATE_CONTENT_ACCESS.
 */
public class UpdateContentAccessAPI extends SMAVolleyRequest<UpdateContentAccessRequest, UpdateContentAccessResponse> {

    private UpdateContentAccessAPI(final Object tag, final UpdateContentAccessRequest request, final SMAVolleyListener<UpdateContentAccessResponse> listener) {
        super(Request.Method.POST, APIEndpoint.UPDATE_CONTENT_ACCESS.getURL(), request, UpdateContentAccessResponse.class, listener, tag);
    }

    @Override
    public Priority getPriority() {
        // Volley serves IMMEDIATE requests before any lower-priority ones waiting in the queue.
        return Priority.IMMEDIATE;
    }

    @Override
    public SMAVolleyRequest duplicate() {
        return new UpdateContentAccessAPI(this);
    }

    /**
     * Private and typed to this class, so only duplicate() uses it; it passes the source request
     * to the base class copy constructor.
     */
    private UpdateContentAccessAPI(UpdateContentAccessAPI another) {
        super(another);
    }

    /**
     * Every upload changes server state, so nothing is cached.
     */
    @Override
    public boolean shouldCacheResponse() {
        return false;
    }

    public static class Builder {
        /**
         * All four ids default to 0 when their setters are not called, and build() then sends 0
         * for them.
         */
        private int course_id;
        private int grade_id;
        private int ombook_id;
        private int sub_course_id;
        /**
         * Passed to the request exactly as given, and it is null if setContent_access_json was
         * never called.
         */
        private UpdateContentAccessRequest.ContentAccessJson content_access_json;
        private SMAVolleyListener<UpdateContentAccessResponse> listener;
        private Object tag;

        public Builder setCourse_id(int course_id) {
            this.course_id = course_id;
            return this;
        }

        public Builder setGrade_id(int grade_id) {
            this.grade_id = grade_id;
            return this;
        }

        public Builder setOmbook_id(int ombook_id) {
            this.ombook_id = ombook_id;
            return this;
        }

        public Builder setSub_course_id(int sub_course_id) {
            this.sub_course_id = sub_course_id;
            return this;
        }

        public Builder setContent_access_json(UpdateContentAccessRequest.ContentAccessJson content_access_json) {
            this.content_access_json = content_access_json;
            return this;
        }

        public Builder setListener(SMAVolleyListener<UpdateContentAccessResponse> listener) {
            this.listener = listener;
            return this;
        }

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public UpdateContentAccessAPI build() {
            // A new request object is made on every build(), so each built request holds the ids
            // the Builder had at that moment. For example, building after setOmbook_id(5) and
            // again after setOmbook_id(6) gives two requests, one with 5 and one with 6.
            UpdateContentAccessRequest request = new UpdateContentAccessRequest();
            request.setCourse_id(course_id);
            request.setGrade_id(grade_id);
            request.setOmbook_id(ombook_id);
            request.setSub_course_id(sub_course_id);
            request.setContent_access_json(content_access_json);
            return new UpdateContentAccessAPI(tag, request, listener);
        }
    }
}
