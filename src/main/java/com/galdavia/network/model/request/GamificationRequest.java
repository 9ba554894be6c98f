package com.galdavia.network.model.request;

import com.galdavia.util.SMAPreference;

/**
 * Query of the profile/gamification GET calls: only the session. GETQueryBuilder turns it into
 * ?session_id=..., so the id is read once, when the request is built ("" when none is stored).
 */
public class GamificationRequest {

    private String session_id;

    public GamificationRequest() {
        session_id = SMAPreference.getFromPref("PREF_IS_SESSION_ID", "");
    }

    public String getSession_id() {
        return session_id;
    }
}
