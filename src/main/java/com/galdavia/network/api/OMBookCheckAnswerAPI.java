/*
 * Submits quiz answers as a POST to the check-answer endpoint and parses the reply as
 * OMBookCheckAnswerResponse. The caller builds the OMBookCheckAnswerRequest itself, and the
 * Builder passes it through without adding a key or salt. The model is also given to the
 * superclass constructor. getParams() serializes it to JSON through APIUtil, sends its
 * save_answer_dict part as a second JSON field, and adds the stored session id.
 */
package com.galdavia.network.api;

import com.android.volley.Request;
import com.galdavia.network.APIEndpoint;
import com.galdavia.network.APIUtil;
import com.galdavia.network.SMAVolleyListener;
import com.galdavia.network.SMAVolleyRequest;
import com.galdavia.network.model.request.OMBookCheckAnswerRequest;
import com.galdavia.network.model.response.OMBookCheckAnswerResponse;
import com.galdavia.util.SMAPreference;

import java.util.HashMap;
import java.util.Map;

/**
 * Question WebService.
 */

public class OMBookCheckAnswerAPI extends SMAVolleyRequest<OMBookCheckAnswerRequest, OMBookCheckAnswerResponse> {

    private OMBookCheckAnswerRequest request;

    private OMBookCheckAnswerAPI(final Object tag, final OMBookCheckAnswerRequest quizRequest, final SMAVolleyListener<OMBookCheckAnswerResponse> listener) {
        // Unlike the credential requests, the model is passed to the superclass as well as kept in
        // the field.
        super(Request.Method.POST, APIEndpoint.CHECK_ANSWER.getURL(), quizRequest, OMBookCheckAnswerResponse.class, listener, tag);
        this.request = quizRequest;
    }

    /**
     * @return Request Parameters.
     */
    @Override
    public Map<String, String> getParams() {
        String sessionID = SMAPreference.getFromPref("PREF_IS_SESSION_ID", "");

        Map<String, String> params = new HashMap<>();
        params.put("session_id", sessionID);
        // The whole model is serialized here, while the next line sends its save_answer_dict part
        // as a separate JSON field.
        params.put("question_answer_json", APIUtil.createJsonFromModel(request));
        // If the builder never received a quiz request, the model is null and getParams() fails by
        // this line with a NullPointerException.
        params.put("save_answer_dict", APIUtil.createJsonFromModel(request.getSave_answer_dict()));
        return params;
    }

    @Override
    public Priority getPriority() {
        return Priority.IMMEDIATE;
    }

    @Override
    public SMAVolleyRequest duplicate() {
        return new OMBookCheckAnswerAPI(this);
    }

    /**
     * Copy constructor behind duplicate(); the quiz model is shared, not copied.
     */
    private OMBookCheckAnswerAPI(OMBookCheckAnswerAPI another) {
        super(another);
        this.request = another.request;
    }

    public static class Builder {

        private OMBookCheckAnswerRequest quizRequest;
        private SMAVolleyListener<OMBookCheckAnswerResponse> listener;

        private Object tag;

        public Builder setQuizRequest(OMBookCheckAnswerRequest quizRequest) {
            this.quizRequest = quizRequest;
            return this;
        }

        public Builder setListener(SMAVolleyListener<OMBookCheckAnswerResponse> listener) {
            this.listener = listener;
            return this;
        }

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public OMBookCheckAnswerAPI build() {

            // The caller's model is used exactly as given, with no defaults filled in.
            return new OMBookCheckAnswerAPI(this.tag, this.quizRequest, this.listener);
        }
    }
}
