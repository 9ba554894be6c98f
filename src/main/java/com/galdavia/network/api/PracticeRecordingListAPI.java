/*
 * Builds the GET of the learner's practice recordings in one course. The Builder sets the course
 * and grade ids on a PracticeRecordingRequest, and build() passes it to the private constructor.
 * That constructor fixes GET, the PRACTICE_RECORDING_LISTING URL and PracticeRecordingResponse as
 * the parsed type. duplicate() makes a new instance through the copy constructor.
 */
package com.galdavia.network.api;

import com.android.volley.Request;
import com.galdavia.network.APIEndpoint;
import com.galdavia.network.SMAVolleyListener;
import com.galdavia.network.SMAVolleyRequest;
import com.galdavia.network.model.request.PracticeRecordingRequest;
import com.galdavia.network.model.response.PracticeRecordingResponse;

/**
 * GET of the learner's practice recordings in one course.
 */
public class PracticeRecordingListAPI extends SMAVolleyRequest<PracticeRecordingRequest, PracticeRecordingResponse> {

    /**
     * Private, so instances come only from the Builder or from duplicate().
     */
    private PracticeRecordingListAPI(Object tag, PracticeRecordingRequest request, SMAVolleyListener<PracticeRecordingResponse> listener) {
        super(Request.Method.GET, APIEndpoint.PRACTICE_RECORDING_LISTING.getURL(), request, PracticeRecordingResponse.class, listener, tag);
    }

    protected PracticeRecordingListAPI(SMAVolleyRequest request) {
        super(request);
    }

    /**
     * IMMEDIATE lets the list load ahead of LOW, NORMAL and HIGH requests in Volley's queue.
     */
    @Override
    public Request.Priority getPriority() {
        return Request.Priority.IMMEDIATE;
    }

    @Override
    public SMAVolleyRequest duplicate() {
        return new PracticeRecordingListAPI(this);
    }

    public static class Builder {

        private Object tag;
        private SMAVolleyListener<PracticeRecordingResponse> listener;
        /**
         * Every build() of this builder passes this same PracticeRecordingRequest. Setters called
         * after a build write into the instance that build received.
         */
        private final PracticeRecordingRequest request = new PracticeRecordingRequest();

        public PracticeRecordingListAPI build() {
            return new PracticeRecordingListAPI(tag, request, listener);
        }

        public Builder setListener(SMAVolleyListener<PracticeRecordingResponse> listener) {
            this.listener = listener;
            return this;
        }

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        /**
         * The ids are stored as passed; nothing here checks for zero or negative values.
         */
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
