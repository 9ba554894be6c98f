/*
 * Fetches the user's profile with a GET to USER_PROFILE. The stored session id is its only
 * parameter, and the reply is parsed as LoginResponse. The builder supplies only a tag, a listener
 * and an empty GamificationRequest.
 */
package com.galdavia.network.api;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.galdavia.network.APIEndpoint;
import com.galdavia.network.SMAVolleyListener;
import com.galdavia.network.SMAVolleyRequest;
import com.galdavia.network.model.request.GamificationRequest;
import com.galdavia.network.model.response.LoginResponse;
import com.galdavia.util.SMAPreference;

import java.util.HashMap;
import java.util.Map;

public class UserProfileAPI extends SMAVolleyRequest<GamificationRequest, LoginResponse> {
    public UserProfileAPI(Object tag, GamificationRequest request, SMAVolleyListener<LoginResponse> listener) {
        super(Method.GET, APIEndpoint.USER_PROFILE.getURL(), request, LoginResponse.class, listener, tag);
    }
    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Read from preferences each time getParams runs. If none is stored, an empty string is
        // sent.
        String sessionId=SMAPreference.getFromPref("PREF_IS_SESSION_ID","");
        Map<String, String> params = new HashMap<>();
        params.put("session_id",sessionId);
        return params;
    }

    @Override
    public Request.Priority getPriority() {
        // Puts this request ahead of normal-priority requests in the Volley queue.
        return Request.Priority.IMMEDIATE;
    }

    /**
     * Copy constructor used by duplicate.
     */
    protected UserProfileAPI(SMAVolleyRequest request) {
        super(request);
    }

    @Override
    public SMAVolleyRequest duplicate() {
        return new UserProfileAPI(this);
    }

    public static class Builder {

        private Object tag;
        private SMAVolleyListener<LoginResponse> listener;

        public UserProfileAPI build() {
            // The request object carries no fields; the only parameter comes from getParams.
            GamificationRequest request = new GamificationRequest();
            return new UserProfileAPI(tag, request, listener);
        }

        public Builder setListener(SMAVolleyListener<LoginResponse> listener) {
            this.listener = listener;
            return this;
        }

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }
    }
}
