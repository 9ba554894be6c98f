package com.galdavia.network.api;

import com.android.volley.Request;
import com.galdavia.network.APIEndpoint;
import com.galdavia.network.SMAVolleyRequest;
import com.galdavia.network.model.response.LogOutResponse;
import com.galdavia.util.SMAPreference;

import java.util.HashMap;
import java.util.Map;

/**
 * POSTs a sign-out of the current session. Nobody waits on the answer: the app wipes its local
 * data whatever the server says.
 */
public class LogoutAPI extends SMAVolleyRequest<Void, LogOutResponse> {

    /** The session being closed, read when the request is built (before the prefs are cleared). */
    private final String sessionId;

    private LogoutAPI(String sessionId) {
        super(Request.Method.POST, APIEndpoint.LOGOUT.getURL(), null, LogOutResponse.class, null, null);
        this.sessionId = sessionId;
    }

    private LogoutAPI(LogoutAPI another) {
        super(another);
        this.sessionId = another.sessionId;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("session_id", sessionId);
        params.put("platform", "1");
        return params;
    }

    @Override
    public SMAVolleyRequest duplicate() {
        return new LogoutAPI(this);
    }

    public static class Builder {

        public LogoutAPI build() {
            return new LogoutAPI(SMAPreference.getFromPref("PREF_IS_SESSION_ID", ""));
        }
    }
}
