/*
 * Builds the POST that resets a quiz attempt. Unlike the builders that create their own request
 * object, this Builder takes a whole ResetQuizAttemptRequest from the caller. build() passes it on
 * unchanged, with a null tag, to the private constructor, which fixes the RESET_QUIZ_ATTEMPT URL
 * and SubmitQuizResponse as the parsed type. duplicate() makes a new instance through the copy
 * constructor.
 */
package com.galdavia.network.api;

import com.android.volley.Request;
import com.galdavia.network.APIEndpoint;
import com.galdavia.network.SMAVolleyListener;
import com.galdavia.network.SMAVolleyRequest;
import com.galdavia.network.model.request.ResetQuizAttemptRequest;
import com.galdavia.network.model.response.SubmitQuizResponse;

/**
 * POSTs, as a JSON body, the reset of a submitted quiz attempt so it can be taken again. The answer
 * has the shape of a quiz submission.
 */
public class ResetQuizAttempetAPI extends SMAVolleyRequest<ResetQuizAttemptRequest, SubmitQuizResponse> {

    private ResetQuizAttempetAPI(Object tag, ResetQuizAttemptRequest request, SMAVolleyListener<SubmitQuizResponse> listener) {
        super(Request.Method.POST, APIEndpoint.RESET_QUIZ_ATTEMPT.getURL(), request, SubmitQuizResponse.class, listener, tag);
    }

    /**
     * Private copy constructor, reached only through duplicate().
     */
    private ResetQuizAttempetAPI(ResetQuizAttempetAPI another) {
        super(another);
    }

    /**
     * IMMEDIATE puts the reset ahead of LOW, NORMAL and HIGH requests in Volley's queue.
     */
    @Override
    public Priority getPriority() {
        return Priority.IMMEDIATE;
    }

    @Override
    public SMAVolleyRequest duplicate() {
        return new ResetQuizAttempetAPI(this);
    }

    public static class Builder {
        /**
         * The caller's own object, not a copy. It stays null if setQuizRequest is never called.
         */
        private ResetQuizAttemptRequest request;
        private SMAVolleyListener<SubmitQuizResponse> listener;

        public Builder setQuizRequest(ResetQuizAttemptRequest request) {
            this.request = request;
            return this;
        }

        public Builder setListener(SMAVolleyListener<SubmitQuizResponse> listener) {
            this.listener = listener;
            return this;
        }

        public ResetQuizAttempetAPI build() {
            // The tag is always null, since this Builder has no setTag.
            return new ResetQuizAttempetAPI(null, request, listener);
        }
    }
}
