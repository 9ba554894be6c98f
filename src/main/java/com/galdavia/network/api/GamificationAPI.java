/*
 * Builds the GET for the learner's gamification data. The Builder carries only the listener and
 * tag. build() pairs them with a new GamificationRequest, so no request field is set here. There
 * is no getPriority() override, so the request keeps whatever priority the base class gives it.
 */
package com.galdavia.network.api;

import com.android.volley.Request;
import com.galdavia.network.APIEndpoint;
import com.galdavia.network.SMAVolleyListener;
import com.galdavia.network.SMAVolleyRequest;
import com.galdavia.network.model.request.GamificationRequest;
import com.galdavia.network.model.response.GamificationResponse;

/**
 * GET of the learner's points, badges and the leaderboards (overall, month, year) for the
 * session. Not cached here: the caller keeps the last answer in its preferences.
 */
public class GamificationAPI extends SMAVolleyRequest<GamificationRequest, GamificationResponse> {

    private GamificationAPI(Object tag, GamificationRequest request, SMAVolleyListener<GamificationResponse> listener) {
        super(Request.Method.GET, APIEndpoint.GAMIFICATION_LEADERBOARD.getURL(), request, GamificationResponse.class, listener, tag);
    }

    /**
     * Private copy constructor, reached only through duplicate().
     */
    private GamificationAPI(GamificationAPI another) {
        super(another);
    }

    @Override
    public SMAVolleyRequest duplicate() {
        return new GamificationAPI(this);
    }

    public static class Builder {
        private SMAVolleyListener<GamificationResponse> listener;
        private Object tag;

        public Builder setListener(SMAVolleyListener<GamificationResponse> listener) {
            this.listener = listener;
            return this;
        }

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public GamificationAPI build() {
            // A new GamificationRequest on each build(), so built requests never share one.
            return new GamificationAPI(tag, new GamificationRequest(), listener);
        }
    }
}
