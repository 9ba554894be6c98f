/*
 * Wraps one batch-resource lookup as a request. The Builder writes the batch id straight into a
 * CourseRequest it owns, and build() hands that object, with listener and tag, to a constructor
 * that fixes the GET method, endpoint and response type. The request is given Volley's highest
 * priority, and duplicate() rebuilds it through the copying constructor.
 */
package com.galdavia.network.api;

import com.android.volley.Request;
import com.galdavia.network.APIEndpoint;
import com.galdavia.network.SMAVolleyListener;
import com.galdavia.network.SMAVolleyRequest;
import com.galdavia.network.model.request.CourseRequest;
import com.galdavia.network.model.response.BatchResourceResponse;

/**
 * GET of the resources shared with one batch.
 */
public class BatchResourceAPI extends SMAVolleyRequest<CourseRequest, BatchResourceResponse> {

    private BatchResourceAPI(Object tag, CourseRequest request, SMAVolleyListener<BatchResourceResponse> listener) {
        super(Request.Method.GET, APIEndpoint.GET_BATCH_RESOURCE.getURL(), request, BatchResourceResponse.class, listener, tag);
    }

    protected BatchResourceAPI(SMAVolleyRequest request) {
        super(request);
    }

    @Override
    public Request.Priority getPriority() {
        return Request.Priority.IMMEDIATE;
    }

    @Override
    public SMAVolleyRequest duplicate() {
        return new BatchResourceAPI(this);
    }

    public static class Builder {

        private Object tag;
        private SMAVolleyListener<BatchResourceResponse> listener;
        /**
         * Created once per Builder and passed to every build() call, so all builds from one
         * Builder share this object.
         */
        private final CourseRequest request = new CourseRequest();

        public BatchResourceAPI build() {
            return new BatchResourceAPI(tag, request, listener);
        }

        public Builder setListener(SMAVolleyListener<BatchResourceResponse> listener) {
            this.listener = listener;
            return this;
        }

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Builder setBatchId(int batch_id) {
            request.setBatch_id(batch_id);
            return this;
        }
    }
}
