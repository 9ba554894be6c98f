/*
 * Wraps one GET to the same details endpoint as TTeachkitDetailsAPI and parses the same
 * TTeachkitDetailResponse. It differs in that its Builder can also set the download field of the
 * TTeachkitRequest. The Builder passes that request, the tag and the listener to SMAVolleyRequest.
 */
package com.galdavia.network.api.teacher;

import com.android.volley.Request;
import com.galdavia.network.APIEndpoint;
import com.galdavia.network.SMAVolleyListener;
import com.galdavia.network.SMAVolleyRequest;
import com.galdavia.network.model.request.teacher.TTeachkitRequest;
import com.galdavia.network.model.response.teacher.TTeachkitDetailResponse;

/**
 * GET of one teach kit's slides for offline storage: T_TEACHKIT_DETAILS with the download flag.
 */
public class TTeachkitDownloadAPI extends SMAVolleyRequest<TTeachkitRequest, TTeachkitDetailResponse> {

    private TTeachkitDownloadAPI(Object tag, TTeachkitRequest request, SMAVolleyListener<TTeachkitDetailResponse> listener) {
        super(Request.Method.GET, APIEndpoint.T_TEACHKIT_DETAILS.getURL(), request, TTeachkitDetailResponse.class, listener, tag);
    }

    /**
     * Used by duplicate; the constructor forwards the given request to the base class.
     */
    protected TTeachkitDownloadAPI(SMAVolleyRequest request) {
        super(request);
    }

    @Override
    public Request.Priority getPriority() {
        // IMMEDIATE is Volley's highest priority, so the download request leaves the queue before
        // lower-priority ones.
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
        return new TTeachkitDownloadAPI(this);
    }

    public static class Builder {

        private Object tag;
        private SMAVolleyListener<TTeachkitDetailResponse> listener;
        /**
         * Each Builder holds one request object and passes it to every build, so two builds share
         * one payload.
         */
        private final TTeachkitRequest request = new TTeachkitRequest();

        public Builder setTeachkitId(int teachkitId) {
            request.setTeachkit_id(teachkitId);
            return this;
        }

        /** 1 asks for the slides to be stored offline. */
        public Builder setDownload(int download) {
            // If this setter is never called, the download field keeps whatever TTeachkitRequest
            // starts with, and the request then matches what TTeachkitDetailsAPI would send for
            // the same kit id.
            request.setDownload(download);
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

        public TTeachkitDownloadAPI build() {
            // The tag and listener remain null unless set.
            return new TTeachkitDownloadAPI(tag, request, listener);
        }
    }
}
