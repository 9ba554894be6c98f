/*
 * Wraps one GET for the staff notes of a batch: the Builder fills a TBatchNoteRequest with the
 * batch id, and build passes it, the tag and the listener to SMAVolleyRequest. The listener
 * receives a TBatchNotesResponse.
 */
package com.galdavia.network.api.teacher;

import com.android.volley.Request;
import com.galdavia.network.APIEndpoint;
import com.galdavia.network.SMAVolleyListener;
import com.galdavia.network.SMAVolleyRequest;
import com.galdavia.network.model.request.teacher.TBatchNoteRequest;
import com.galdavia.network.model.response.teacher.TBatchNotesResponse;

/**
 * GET of the staff notes of one batch (GET_BATCH_NOTE). Not cached, so a new note shows at once.
 */
public class TGetBatchNotesAPI extends SMAVolleyRequest<TBatchNoteRequest, TBatchNotesResponse> {

    private TGetBatchNotesAPI(Object tag, TBatchNoteRequest request, SMAVolleyListener<TBatchNotesResponse> listener) {
        super(Request.Method.GET, APIEndpoint.GET_BATCH_NOTE.getURL(), request, TBatchNotesResponse.class, listener, tag);
    }

    /**
     * Used by duplicate; the constructor accepts any SMAVolleyRequest and passes it straight to
     * the base class.
     */
    protected TGetBatchNotesAPI(SMAVolleyRequest request) {
        super(request);
    }

    @Override
    public Request.Priority getPriority() {
        // IMMEDIATE is Volley's top priority, so these notes are fetched before lower-priority
        // queued requests.
        return Request.Priority.IMMEDIATE;
    }

    @Override
    public boolean shouldCacheResponse() {
        return false;
    }

    @Override
    public SMAVolleyRequest duplicate() {
        return new TGetBatchNotesAPI(this);
    }

    public static class Builder {

        private Object tag;
        private SMAVolleyListener<TBatchNotesResponse> listener;
        /**
         * One TBatchNoteRequest exists per Builder, and build passes that same object. If build
         * runs twice, both requests share it, and a later setBatchId changes the payload of the
         * first request as well.
         */
        private final TBatchNoteRequest request = new TBatchNoteRequest();

        public Builder setBatchId(int batchId) {
            request.setBatch_id(batchId);
            return this;
        }

        public Builder setListener(SMAVolleyListener<TBatchNotesResponse> listener) {
            this.listener = listener;
            return this;
        }

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        /**
         * The tag and listener may be null if their setters were never called.
         */
        public TGetBatchNotesAPI build() {
            return new TGetBatchNotesAPI(tag, request, listener);
        }
    }
}
