/*
 * Wraps the POST to PRACTICE_RECORDING_WITH_DRAW. setPracticeRecordId writes into one
 * PracticeRecordingRequest held by the Builder, and build() sends it, with the listener and tag,
 * through the base request. The listener gets a GenricResponse, and duplicate() copies a built
 * request through the copy constructor.
 */
package com.galdavia.network.api;

import com.android.volley.Request;
import com.galdavia.network.APIEndpoint;
import com.galdavia.network.SMAVolleyListener;
import com.galdavia.network.SMAVolleyRequest;
import com.galdavia.network.model.request.PracticeRecordingRequest;
import com.galdavia.network.model.response.GenricResponse;

/**
 * POST that withdraws the submission of one practice recording.
 */
public class WithdrawPracticeRecordingAPI extends SMAVolleyRequest<PracticeRecordingRequest, GenricResponse> {

    private WithdrawPracticeRecordingAPI(Object tag, PracticeRecordingRequest request, SMAVolleyListener<GenricResponse> listener) {
        super(Request.Method.POST, APIEndpoint.PRACTICE_RECORDING_WITH_DRAW.getURL(), request, GenricResponse.class, listener, tag);
    }

    protected WithdrawPracticeRecordingAPI(SMAVolleyRequest request) {
        super(request);
    }

    @Override
    public Request.Priority getPriority() {
        // Asks Volley to run the withdrawal before any queued requests of lower priority.
        return Request.Priority.IMMEDIATE;
    }

    @Override
    public SMAVolleyRequest duplicate() {
        return new WithdrawPracticeRecordingAPI(this);
    }

    public static class Builder {

        private Object tag;
        private SMAVolleyListener<GenricResponse> listener;
        /**
         * The same object goes to every build(), so a later setPracticeRecordId also changes
         * requests already built from this Builder.
         */
        private final PracticeRecordingRequest request = new PracticeRecordingRequest();

        public WithdrawPracticeRecordingAPI build() {
            return new WithdrawPracticeRecordingAPI(tag, request, listener);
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
