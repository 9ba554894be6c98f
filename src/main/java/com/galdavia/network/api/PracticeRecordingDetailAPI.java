/*
 * Builds the GET of one practice recording's details. The Builder sets only the record id on a
 * PracticeRecordingRequest, and build() passes it to the private constructor. That constructor
 * fixes GET, the PRACTICE_RECORDING_DETAIL URL and PracticeRecordingDetailResponse as the parsed
 * type. duplicate() makes a new instance through the copy constructor.
 */
package com.galdavia.network.api;

import com.android.volley.Request;
import com.galdavia.network.APIEndpoint;
import com.galdavia.network.SMAVolleyListener;
import com.galdavia.network.SMAVolleyRequest;
import com.galdavia.network.model.request.PracticeRecordingRequest;
import com.galdavia.network.model.response.PracticeRecordingDetailResponse;

/**
 * GET of one practice recording: its file, comments, submission counts and whether it can be submitted or withdrawn.
 */
public class PracticeRecordingDetailAPI extends SMAVolleyRequest<PracticeRecordingRequest, PracticeRecordingDetailResponse> {

    /**
     * Private, so callers must use the Builder; duplicate() goes through the copy constructor
     * instead.
     */
    private PracticeRecordingDetailAPI(Object tag, PracticeRecordingRequest request, SMAVolleyListener<PracticeRecordingDetailResponse> listener) {
        super(Request.Method.GET, APIEndpoint.PRACTICE_RECORDING_DETAIL.getURL(), request, PracticeRecordingDetailResponse.class, listener, tag);
    }

    protected PracticeRecordingDetailAPI(SMAVolleyRequest request) {
        super(request);
    }

    /**
     * IMMEDIATE puts this request before LOW, NORMAL and HIGH requests in Volley's queue.
     */
    @Override
    public Request.Priority getPriority() {
        return Request.Priority.IMMEDIATE;
    }

    @Override
    public SMAVolleyRequest duplicate() {
        return new PracticeRecordingDetailAPI(this);
    }

    public static class Builder {

        private Object tag;
        private SMAVolleyListener<PracticeRecordingDetailResponse> listener;
        /**
         * One PracticeRecordingRequest per builder, handed to every build(). Only
         * practice_record_id is set here; its other fields keep their starting values.
         */
        private final PracticeRecordingRequest request = new PracticeRecordingRequest();

        public PracticeRecordingDetailAPI build() {
            return new PracticeRecordingDetailAPI(tag, request, listener);
        }

        public Builder setListener(SMAVolleyListener<PracticeRecordingDetailResponse> listener) {
            this.listener = listener;
            return this;
        }

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        /**
         * The id is stored as passed; nothing here checks for zero or negative values.
         */
        public Builder setPracticeRecordId(int practice_record_id) {
            request.setPractice_record_id(practice_record_id);
            return this;
        }
    }
}
