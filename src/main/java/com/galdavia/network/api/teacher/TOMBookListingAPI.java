/*
 * Wraps one GET for the books of a course batch. The Builder writes the course and batch ids into
 * one TTeachkitRequest, and build passes it, the tag and the listener to SMAVolleyRequest. The
 * listener then receives a TOMBookListResponse.
 */
package com.galdavia.network.api.teacher;

import com.android.volley.Request;
import com.galdavia.network.APIEndpoint;
import com.galdavia.network.SMAVolleyListener;
import com.galdavia.network.SMAVolleyRequest;
import com.galdavia.network.model.request.teacher.TTeachkitRequest;
import com.galdavia.network.model.response.teacher.TOMBookListResponse;

/**
 * GET of the books of one course batch (T_OMBOOK_LISTING); when there is a single book its chapters and pages come along in ombook_details.
 */
public class TOMBookListingAPI extends SMAVolleyRequest<TTeachkitRequest, TOMBookListResponse> {

    private TOMBookListingAPI(Object tag, TTeachkitRequest request, SMAVolleyListener<TOMBookListResponse> listener) {
        super(Request.Method.GET, APIEndpoint.T_OMBOOK_LISTING.getURL(), request, TOMBookListResponse.class, listener, tag);
    }

    /**
     * Used by duplicate; the constructor hands the given request to the base class.
     */
    protected TOMBookListingAPI(SMAVolleyRequest request) {
        super(request);
    }

    @Override
    public Request.Priority getPriority() {
        // IMMEDIATE is Volley's highest priority, so the book list is taken off the queue first.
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
        return new TOMBookListingAPI(this);
    }

    public static class Builder {

        private Object tag;
        private SMAVolleyListener<TOMBookListResponse> listener;
        /**
         * Each Builder owns one TTeachkitRequest, and every build passes that same object.
         * Requests built twice from one Builder therefore share a payload, and later setter calls
         * change both.
         */
        private final TTeachkitRequest request = new TTeachkitRequest();

        public Builder setCourseId(int courseId) {
            // Only the course and batch fields are set here; the teachkit and download fields of
            // the shared request type stay untouched.
            request.setCourse_id(courseId);
            return this;
        }

        public Builder setBatchId(int batchId) {
            request.setBatch_id(batchId);
            return this;
        }

        public Builder setListener(SMAVolleyListener<TOMBookListResponse> listener) {
            this.listener = listener;
            return this;
        }

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        /**
         * The tag and listener stay null unless their setters ran.
         */
        public TOMBookListingAPI build() {
            return new TOMBookListingAPI(tag, request, listener);
        }
    }
}
