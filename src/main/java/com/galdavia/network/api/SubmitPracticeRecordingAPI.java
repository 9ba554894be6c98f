/*
 * Wraps the POST to PRACTICE_RECORDING_SUBMIT. The Builder puts the practice record id into a
 * PracticeRecordingRequest, and build() hands it, with the listener and tag, to the base request.
 * A GenricResponse reaches the listener, and duplicate() copies a built request through the copy
 * constructor.
 */
package com.galdavia.network.api;

import com.android.volley.Request;
import com.galdavia.network.APIEndpoint;
import com.galdavia.network.SMAVolleyListener;
import com.galdavia.network.SMAVolleyRequest;
import com.galdavia.network.model.request.PracticeRecordingRequest;
import com.galdavia.network.model.response.GenricResponse;

/**
 * POST that submits one practice recording to the teacher.
 */
public class SubmitPracticeRecordingAPI extends SMAVolleyRequest<PracticeRecordingRequest, GenricResponse> {

    private SubmitPracticeRecordingAPI(Object tag, PracticeRecordingRequest request, SMAVolleyListener<GenricResponse> listener) {
        super(Request.Method.POST, APIEndpoint.PRACTICE_RECORDING_SUBMIT.getURL(), request, GenricResponse.class, listener, tag);
    }

    protected SubmitPracticeRecordingAPI(SMAVolleyRequest request) {
        super(request);
    }

    @Override
    public Request.Priority getPriority() {
        // Asks Volley to take this submission ahead of lower-priority requests waiting in the
        // queue.
        return Request.Priority.IMMEDIATE;
    }

    @Override
    public SMAVolleyRequest duplicate() {
        return new SubmitPracticeRecordingAPI(this);
    }

    public static class Builder {

        private Object tag;
        private SMAVolleyListener<GenricResponse> listener;
        /**
         * Created once per Builder and passed to every build(), so requests built from the same
         * Builder share it, and later setPracticeRecordId calls reach them too.
         */
        private final PracticeRecordingRequest request = new PracticeRecordingRequest();

        public SubmitPracticeRecordingAPI build() {
            return new SubmitPracticeRecordingAPI(tag, request, listener);
        }

        public Builder setListener(SMAVolleyListener<GenricResponse> listener) {
            this.listener = listener;
            return this;
        }

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Builder setPracticeRecordId(int practice_record_id) {
            request.setPractice_record_id(practice_record_id);
            return this;
        }
    }
}
