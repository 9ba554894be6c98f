/*
 * Wraps the thread-detail fetch as a GET. The thread id is written into a DiscussionRequest owned
 * by the Builder, and build() passes that object, with listener and tag, to the private
 * constructor, which fixes the endpoint and response class. Priority is IMMEDIATE, and duplicate()
 * creates a new request through the copying constructor.
 */
package com.galdavia.network.api;

import com.android.volley.Request;
import com.galdavia.network.APIEndpoint;
import com.galdavia.network.SMAVolleyListener;
import com.galdavia.network.SMAVolleyRequest;
import com.galdavia.network.model.request.DiscussionRequest;
import com.galdavia.network.model.response.DiscussionDetailResponse;

/**
 * GET of one discussion thread with its replies.
 */
public class DiscussionDetailAPI extends SMAVolleyRequest<DiscussionRequest, DiscussionDetailResponse> {

    private DiscussionDetailAPI(Object tag, DiscussionRequest request, SMAVolleyListener<DiscussionDetailResponse> listener) {
        super(Request.Method.GET, APIEndpoint.DISCUSSION_DETAIL.getURL(), request, DiscussionDetailResponse.class, listener, tag);
    }

    protected DiscussionDetailAPI(SMAVolleyRequest request) {
        super(request);
    }

    @Override
    public Request.Priority getPriority() {
        // Volley takes higher-priority requests from its queue first, and IMMEDIATE is the
        // highest.
        return Request.Priority.IMMEDIATE;
    }

    @Override
    public SMAVolleyRequest duplicate() {
        return new DiscussionDetailAPI(this);
    }

    public static class Builder {

        private Object tag;
        private SMAVolleyListener<DiscussionDetailResponse> listener;
        /**
         * One instance per Builder, handed to every build(); setting a new thread id afterwards
         * changes the object earlier builds received.
         */
        private final DiscussionRequest request = new DiscussionRequest();

        public DiscussionDetailAPI build() {
            return new DiscussionDetailAPI(tag, request, listener);
        }

        public Builder setListener(SMAVolleyListener<DiscussionDetailResponse> listener) {
            this.listener = listener;
            return this;
        }

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }


        public Builder setThreadId(int thread_id) {
            request.setThread_id(thread_id);
            return this;
        }
    }
}
