/*
 * Builds the POST that enrols the signed-in user through a course's one-click URL. build() formats
 * that URL into the endpoint template and reads the stored session id once. The request is given
 * no body object; instead getParams() turns the kept session id into form fields each time it is
 * asked. duplicate() copies the session id along with the base state, so a copy sends the same
 * session even if the stored one has changed since.
 */
package com.galdavia.network.api;

import com.android.volley.Request;
import com.galdavia.network.APIEndpoint;
import com.galdavia.network.SMAVolleyListener;
import com.galdavia.network.SMAVolleyRequest;
import com.galdavia.network.model.response.EnrollCourseResponse;
import com.galdavia.util.SMAPreference;

import java.util.HashMap;
import java.util.Map;

/**
 * One-click enrolment: POSTs the session to the course's one_click_enrollment URL (a whole URL,
 * put into CATALOG_ENROLL's "%s"). The answer names the course (and batch) now enrolled.
 */
public class EnrollApi extends SMAVolleyRequest<Void, EnrollCourseResponse> {

    private final String sessionId;

    private EnrollApi(Object tag, String url, String sessionId, SMAVolleyListener<EnrollCourseResponse> listener) {
        // The request object is null because the fields come from getParams().
        super(Request.Method.POST, url, null, EnrollCourseResponse.class, listener, tag);
        this.sessionId = sessionId;
    }

    private EnrollApi(EnrollApi another) {
        super(another);
        this.sessionId = another.sessionId;
    }

    @Override
    public Map<String, String> getParams() {
        // A new map on every call, holding session_id and platform, with platform always "1".
        Map<String, String> params = new HashMap<>();
        params.put("session_id", sessionId);
        params.put("platform", "1");
        return params;
    }

    @Override
    public Priority getPriority() {
        return Priority.IMMEDIATE;
    }

    @Override
    public SMAVolleyRequest duplicate() {
        return new EnrollApi(this);
    }

    public static class Builder {
        private String methodUrl;
        private SMAVolleyListener<EnrollCourseResponse> listener;
        private Object tag;

        public Builder setMethodUrl(String methodUrl) {
            this.methodUrl = methodUrl;
            return this;
        }

        public Builder setListener(SMAVolleyListener<EnrollCourseResponse> listener) {
            this.listener = listener;
            return this;
        }

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public EnrollApi build() {
            // The template comes from getEndpoint() rather than getURL(), matching the whole-URL
            // value that fills it. If setMethodUrl was never called, String.format writes the text
            // "null" in its place.
            String url = String.format(APIEndpoint.CATALOG_ENROLL.getEndpoint(), methodUrl);
            // The session id is read here once, so a request built before a new sign-in keeps the
            // older value.
            return new EnrollApi(tag, url, SMAPreference.getFromPref("PREF_IS_SESSION_ID", ""), listener);
        }
    }
}
