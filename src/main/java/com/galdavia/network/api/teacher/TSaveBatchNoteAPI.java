/*
 * Sends a new staff note on a batch to SAVE_BATCH_NOTE as a POST with form fields. The Builder
 * fills one TBatchNoteRequest, and build() hands it to the constructor, which keeps it for
 * getParams(). The session id comes from preferences when that request object is created.
 * duplicate() makes a copy that shares the same request object.
 */
package com.galdavia.network.api.teacher;

import com.android.volley.Request;
import com.galdavia.network.APIEndpoint;
import com.galdavia.network.SMAVolleyListener;
import com.galdavia.network.SMAVolleyRequest;
import com.galdavia.network.model.request.teacher.TBatchNoteRequest;
import com.galdavia.network.model.response.teacher.TSaveBatchNoteResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * POST of a new staff note on a batch (SAVE_BATCH_NOTE), sent as form fields.
 */
public class TSaveBatchNoteAPI extends SMAVolleyRequest<TBatchNoteRequest, TSaveBatchNoteResponse> {

    private final TBatchNoteRequest request;

    private TSaveBatchNoteAPI(Object tag, TBatchNoteRequest request, SMAVolleyListener<TSaveBatchNoteResponse> listener) {
        super(Request.Method.POST, APIEndpoint.SAVE_BATCH_NOTE.getURL(), request, TSaveBatchNoteResponse.class, listener, tag);
        this.request = request;
    }

    private TSaveBatchNoteAPI(TSaveBatchNoteAPI another) {
        super(another);
        this.request = another.request;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // The session id was read when the TBatchNoteRequest was constructed, and is "" when no
        // session is stored.
        params.put("session_id", request.getSession_id());
        // batch_id is an Integer, so String.valueOf takes its Object overload; if setBatchId was
        // never called, the field is sent as the text "null".
        params.put("batch_id", String.valueOf(request.getBatch_id()));
        params.put("comments", request.getComments());
        return params;
    }

    @Override
    public Request.Priority getPriority() {
        // IMMEDIATE makes Volley dispatch this request ahead of lower-priority requests already
        // queued.
        return Request.Priority.IMMEDIATE;
    }

    @Override
    public boolean shouldCacheResponse() {
        return false;
    }

    @Override
    public SMAVolleyRequest duplicate() {
        return new TSaveBatchNoteAPI(this);
    }

    public static class Builder {

        private Object tag;
        private SMAVolleyListener<TSaveBatchNoteResponse> listener;
        /**
         * setBatchId and setComments change this one object, so two build() calls on the same
         * Builder give APIs that share it.
         */
        private final TBatchNoteRequest request = new TBatchNoteRequest();

        public Builder setBatchId(int batchId) {
            request.setBatch_id(batchId);
            return this;
        }

        public Builder setComments(String comments) {
            request.setComments(comments);
            return this;
        }

        public Builder setListener(SMAVolleyListener<TSaveBatchNoteResponse> listener) {
            this.listener = listener;
            return this;
        }

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        /**
         * The tag and listener are passed on as they stand, null if their setters were not called.
         */
        public TSaveBatchNoteAPI build() {
            return new TSaveBatchNoteAPI(tag, request, listener);
        }
    }
}
