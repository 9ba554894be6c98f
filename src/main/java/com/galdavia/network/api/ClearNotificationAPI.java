/*
 * Wraps a notification-clearing POST. The caller builds a ClearNotificationRequest elsewhere and
 * hands it to the Builder, which passes it unchanged, with listener and tag, to the private
 * constructor that fixes the method, endpoint and response class. duplicate() creates a new
 * request from this one through the copying constructor.
 */
package com.galdavia.network.api;

import com.android.volley.Request;
import com.galdavia.network.APIEndpoint;
import com.galdavia.network.SMAVolleyListener;
import com.galdavia.network.SMAVolleyRequest;
import com.galdavia.network.model.request.ClearNotificationRequest;
import com.galdavia.network.model.response.ClearNotificationResponse;

/**
 * POSTs, as a JSON body, the request to clear all of a user's push notifications.
 */
public class ClearNotificationAPI extends SMAVolleyRequest<ClearNotificationRequest, ClearNotificationResponse> {

    private ClearNotificationAPI(Object tag, ClearNotificationRequest request, SMAVolleyListener<ClearNotificationResponse> listener) {
        super(Request.Method.POST, APIEndpoint.CLEARNOTIFICATION.getURL(), request, ClearNotificationResponse.class, listener, tag);
    }

    private ClearNotificationAPI(ClearNotificationAPI another) {
        super(another);
    }

    @Override
    public SMAVolleyRequest duplicate() {
        return new ClearNotificationAPI(this);
    }

    public static class Builder {
        /**
         * Supplied whole by the caller; if the setter is never called, build() passes null.
         */
        private ClearNotificationRequest request;
        private SMAVolleyListener<ClearNotificationResponse> listener;
        private Object tag;

        /**
         * Despite its name, this is the only way to set the clear-notification request.
         */
        public Builder setQuizRequest(ClearNotificationRequest request) {
            this.request = request;
            return this;
        }

        public Builder setListener(SMAVolleyListener<ClearNotificationResponse> listener) {
            this.listener = listener;
            return this;
        }

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public ClearNotificationAPI build() {
            // Listener and tag are passed as held, and are null when not set.
            return new ClearNotificationAPI(tag, request, listener);
        }
    }
}
