package com.galdavia.network.api;

import com.android.volley.Request;
import com.galdavia.network.APIEndpoint;
import com.galdavia.network.SMAVolleyListener;
import com.galdavia.network.SMAVolleyRequest;
import com.galdavia.network.model.request.SubmitQuizRequest;
import com.galdavia.network.model.response.SubmitQuizResponse;

/**
 * POSTs, as a JSON body, a quiz attempt's answers (SUBMIT_QUIZ): a final submission (mode 0) or
 * a save to resume later (mode 1). The answer carries the message to show and, for a book quiz,
 * the book's updated completion details.
 */
public class SubmitQuizAPI extends SMAVolleyRequest<SubmitQuizRequest, SubmitQuizResponse> {

    private SubmitQuizAPI(Object tag, SubmitQuizRequest request, SMAVolleyListener<SubmitQuizResponse> listener) {
        super(Request.Method.POST, APIEndpoint.SUBMIT_QUIZ.getURL(), request, SubmitQuizResponse.class, listener, tag);
    }

    private SubmitQuizAPI(SubmitQuizAPI another) {
        super(another);
    }

    @Override
    public Priority getPriority() {
        return Priority.IMMEDIATE;
    }

    @Override
    public SMAVolleyRequest duplicate() {
        return new SubmitQuizAPI(this);
    }

    public static class Builder {
        private SubmitQuizRequest request;
        private SMAVolleyListener<SubmitQuizResponse> listener;
        private Object tag;

        public Builder setQuizRequest(SubmitQuizRequest request) {
            this.request = request;
            return this;
        }

        public Builder setListener(SMAVolleyListener<SubmitQuizResponse> listener) {
            this.listener = listener;
            return this;
        }

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public SubmitQuizAPI build() {
            return new SubmitQuizAPI(tag, request, listener);
        }
    }
}
