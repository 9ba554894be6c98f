/*
 * Wraps one GET for a single teach kit. The Builder stores the kit id in a TTeachkitRequest, and
 * build passes it, the tag and the listener to SMAVolleyRequest with the details endpoint. The
 * listener receives a TTeachkitDetailResponse.
 */
package com.galdavia.network.api.teacher;

import com.android.volley.Request;
import com.galdavia.network.APIEndpoint;
import com.galdavia.network.SMAVolleyListener;
import com.galdavia.network.SMAVolleyRequest;
import com.galdavia.network.model.request.teacher.TTeachkitRequest;
import com.galdavia.network.model.response.teacher.TTeachkitDetailResponse;

/**
 * GET of one teach kit's slides, notes and topics (T_TEACHKIT_DETAILS).
 */
public class TTeachkitDetailsAPI extends SMAVolleyRequest<TTeachkitRequest, TTeachkitDetailResponse> {

    private TTeachkitDetailsAPI(Object tag, TTeachkitRequest request, SMAVolleyListener<TTeachkitDetailResponse> listener) {
        super(Request.Method.GET, APIEndpoint.T_TEACHKIT_DETAILS.getURL(), request, TTeachkitDetailResponse.class, listener, tag);
    }

    /**
     * Used by duplicate; the constructor passes any SMAVolleyRequest on to the base class.
     */
    protected TTeachkitDetailsAPI(SMAVolleyRequest request) {
        super(request);
    }

    @Override
    public Request.Priority getPriority() {
        // IMMEDIATE is the top Volley priority, so this fetch is dispatched before lower-priority
        // queued requests.
        return Request.Priority.IMMEDIATE;
    }

    /**
     * Not cached: the result is stored in the local tables instead.
     */
    @Override
    public boolean shouldCacheResponse() {
        return false;
    }

    @Override
    public SMAVolleyRequest duplicate() {
        return new TTeachkitDetailsAPI(this);
    }

    public static class Builder {

        private Object tag;
        private SMAVolleyListener<TTeachkitDetailResponse> listener;
        /**
         * One TTeachkitRequest lives in each Builder and is handed to every build, so repeated
         * builds share it.
         */
        private final TTeachkitRequest request = new TTeachkitRequest();

        public Builder setTeachkitId(int teachkitId) {
            // No download flag is set here. The same endpoint, called with the download flag, is
            // what TTeachkitDownloadAPI sends.
            request.setTeachkit_id(teachkitId);
            return this;
        }

        public Builder setListener(SMAVolleyListener<TTeachkitDetailResponse> listener) {
            this.listener = listener;
            return this;
        }

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public TTeachkitDetailsAPI build() {
            // The tag and listener may be null when their setters were skipped.
            return new TTeachkitDetailsAPI(tag, request, listener);
        }
    }
}
