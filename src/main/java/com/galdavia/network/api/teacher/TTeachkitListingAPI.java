/*
 * Wraps one GET for the teach kits of a course batch. The Builder writes the course and batch ids
 * into one TTeachkitRequest, and build passes it, the tag and the listener to SMAVolleyRequest
 * with the listing endpoint. The listener then receives a TTeachKitListingResponse.
 */
package com.galdavia.network.api.teacher;

import com.android.volley.Request;
import com.galdavia.network.APIEndpoint;
import com.galdavia.network.SMAVolleyListener;
import com.galdavia.network.SMAVolleyRequest;
import com.galdavia.network.model.request.teacher.TTeachkitRequest;
import com.galdavia.network.model.response.teacher.TTeachKitListingResponse;

/**
 * GET of the teach kits of one course batch, grouped by lesson plan (T_TEACHKITS).
 */
public class TTeachkitListingAPI extends SMAVolleyRequest<TTeachkitRequest, TTeachKitListingResponse> {

    private TTeachkitListingAPI(Object tag, TTeachkitRequest request, SMAVolleyListener<TTeachKitListingResponse> listener) {
        super(Request.Method.GET, APIEndpoint.T_TEACHKITS.getURL(), request, TTeachKitListingResponse.class, listener, tag);
    }

    /**
     * Used by duplicate; the constructor passes the given request straight to the base class.
     */
    protected TTeachkitListingAPI(SMAVolleyRequest request) {
        super(request);
    }

    @Override
    public Request.Priority getPriority() {
        // IMMEDIATE is Volley's top priority, so the listing is dispatched before lower-priority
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
        return new TTeachkitListingAPI(this);
    }

    public static class Builder {

        private Object tag;
        private SMAVolleyListener<TTeachKitListingResponse> listener;
        /**
         * One TTeachkitRequest serves every build of this Builder, so setter calls after a build
         * also change requests already built.
         */
        private final TTeachkitRequest request = new TTeachkitRequest();

        public Builder setCourseId(int courseId) {
            // This uses the same fields as TOMBookListingAPI, so one course and batch pair can
            // drive both listings.
            request.setCourse_id(courseId);
            return this;
        }

        public Builder setBatchId(int batchId) {
            request.setBatch_id(batchId);
            return this;
        }

        public Builder setListener(SMAVolleyListener<TTeachKitListingResponse> listener) {
            this.listener = listener;
            return this;
        }

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public TTeachkitListingAPI build() {
            // The tag and listener may be null.
            return new TTeachkitListingAPI(tag, request, listener);
        }
    }
}
