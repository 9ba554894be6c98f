/*
 * Wraps the TEACHER_NOTE GET. The course and batch ids go straight into one CourseRequest held by
 * the Builder, and build() hands it, with the listener and tag, to the base request. A
 * TeacherNoteResponse comes back to the listener, and duplicate() copies a built request through
 * the copy constructor.
 */
package com.galdavia.network.api;

import com.android.volley.Request;
import com.galdavia.network.APIEndpoint;
import com.galdavia.network.SMAVolleyListener;
import com.galdavia.network.SMAVolleyRequest;
import com.galdavia.network.model.request.CourseRequest;
import com.galdavia.network.model.response.TeacherNoteResponse;

/**
 * GET of the teacher's notes of one course batch.
 */
public class TeacherNoteAPI extends SMAVolleyRequest<CourseRequest, TeacherNoteResponse> {

    private TeacherNoteAPI(Object tag, CourseRequest request, SMAVolleyListener<TeacherNoteResponse> listener) {
        super(Request.Method.GET, APIEndpoint.TEACHER_NOTE.getURL(), request, TeacherNoteResponse.class, listener, tag);
    }

    /**
     * Takes any SMAVolleyRequest and leaves the copying to the base class, since this class adds
     * no fields.
     */
    protected TeacherNoteAPI(SMAVolleyRequest request) {
        super(request);
    }

    @Override
    public Request.Priority getPriority() {
        // IMMEDIATE puts this GET ahead of queued requests of lower priority.
        return Request.Priority.IMMEDIATE;
    }

    @Override
    public SMAVolleyRequest duplicate() {
        return new TeacherNoteAPI(this);
    }

    public static class Builder {

        private Object tag;
        private SMAVolleyListener<TeacherNoteResponse> listener;
        /**
         * Shared by every build() of this Builder, so calling setCourseId or setBatchId after a
         * build also changes that built request's data.
         */
        private final CourseRequest request = new CourseRequest();

        public TeacherNoteAPI build() {
            return new TeacherNoteAPI(tag, request, listener);
        }

        public Builder setListener(SMAVolleyListener<TeacherNoteResponse> listener) {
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

        public Builder setBatchId(int batch_id) {
            request.setBatch_id(batch_id);
            return this;
        }
    }
}
