/*
 * Wraps reply deletion as a POST. The reply id is written into the Builder's DiscussionRequest,
 * and build() passes that object, with listener and tag, to the private constructor, which fixes
 * the method, endpoint and GenricResponse type. It requests IMMEDIATE priority, and duplicate()
 * makes a new instance through the copying constructor.
 */
package com.galdavia.network.api;

import com.android.volley.Request;
import com.galdavia.network.APIEndpoint;
import com.galdavia.network.SMAVolleyListener;
import com.galdavia.network.SMAVolleyRequest;
import com.galdavia.network.model.request.DiscussionRequest;
import com.galdavia.network.model.response.GenricResponse;

/**
 * POST that deletes one of the learner's own replies.
 */
public class DeleteDiscussionReplyAPI extends SMAVolleyRequest<DiscussionRequest, GenricResponse> {

    private DeleteDiscussionReplyAPI(Object tag, DiscussionRequest request, SMAVolleyListener<GenricResponse> listener) {
        super(Request.Method.POST, APIEndpoint.DISCUSSION_DELETE_COMMENT.getURL(), request, GenricResponse.class, listener, tag);
    }

    protected DeleteDiscussionReplyAPI(SMAVolleyRequest request) {
        super(request);
    }

    @Override
    public Request.Priority getPriority() {
        return Request.Priority.IMMEDIATE;
    }

    @Override
    public SMAVolleyRequest duplicate() {
        return new DeleteDiscussionReplyAPI(this);
    }

    public static class Builder {

        private Object tag;
        private SMAVolleyListener<GenricResponse> listener;
        /**
         * Created with the Builder and shared by every build(); only the reply id is set on it.
         */
        private final DiscussionRequest request = new DiscussionRequest();

        public DeleteDiscussionReplyAPI build() {
            return new DeleteDiscussionReplyAPI(tag, request, listener);
        }

        public Builder setListener(SMAVolleyListener<GenricResponse> listener) {
            this.listener = listener;
            return this;
        }

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }


        /**
         * The id of the reply to remove; if left unset, the request keeps DiscussionRequest's
         * starting value.
         */
        public Builder setReplyId(int reply_id) {
            request.setReply_id(reply_id);
            return this;
        }
    }
}
