/*
 * Builds the POST that sends a reply to a discussion thread. The Builder writes the thread id and
 * message into a DiscussionRequest, and build() passes it to the private constructor. That
 * constructor fixes POST, the DISCUSSION_REPLY URL and GenricResponse as the parsed answer.
 * duplicate() makes a new instance through the copy constructor.
 */
package com.galdavia.network.api;

import com.android.volley.Request;
import com.galdavia.network.APIEndpoint;
import com.galdavia.network.SMAVolleyListener;
import com.galdavia.network.SMAVolleyRequest;
import com.galdavia.network.model.request.DiscussionRequest;
import com.galdavia.network.model.response.GenricResponse;

/**
 * POST of a reply to one discussion thread.
 */
public class DiscussionReplyAPI extends SMAVolleyRequest<DiscussionRequest, GenricResponse> {

    /**
     * Private, so callers must go through the Builder; duplicate() uses the copy constructor
     * instead.
     */
    private DiscussionReplyAPI(Object tag, DiscussionRequest request, SMAVolleyListener<GenricResponse> listener) {
        super(Request.Method.POST, APIEndpoint.DISCUSSION_REPLY.getURL(), request, GenricResponse.class, listener, tag);
    }

    protected DiscussionReplyAPI(SMAVolleyRequest request) {
        super(request);
    }

    /**
     * IMMEDIATE puts this POST ahead of requests with LOW, NORMAL or HIGH priority in Volley's
     * queue.
     */
    @Override
    public Request.Priority getPriority() {
        return Request.Priority.IMMEDIATE;
    }

    @Override
    public SMAVolleyRequest duplicate() {
        return new DiscussionReplyAPI(this);
    }

    public static class Builder {

        private Object tag;
        private SMAVolleyListener<GenricResponse> listener;
        /**
         * Shared by every build() from this builder, so changing the message after one build
         * changes the object that build was given.
         */
        private final DiscussionRequest request = new DiscussionRequest();

        public DiscussionReplyAPI build() {
            return new DiscussionReplyAPI(tag, request, listener);
        }

        public Builder setListener(SMAVolleyListener<GenricResponse> listener) {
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

        /**
         * The message is stored exactly as passed; nothing here trims it or rejects null or empty
         * text.
         */
        public Builder setMessage(String message) {
            request.setMessage(message);
            return this;
        }
    }
}
