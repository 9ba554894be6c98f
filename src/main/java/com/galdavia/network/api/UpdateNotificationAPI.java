/*
 * Wraps the POST to UPDATENOTIFICATION. The caller creates the UpdateNotificationRequest itself
 * and hands it to the Builder, and build() passes it, with the listener and tag, to the base
 * request. An UpdateResponse returns to the listener. With no getPriority override, this request
 * keeps the base class's priority, whereas most request classes here ask for IMMEDIATE.
 */
package com.galdavia.network.api;

import com.android.volley.Request;
import com.galdavia.network.APIEndpoint;
import com.galdavia.network.SMAVolleyListener;
import com.galdavia.network.SMAVolleyRequest;
import com.galdavia.network.model.request.UpdateNotificationRequest;
import com.galdavia.network.model.response.UpdateResponse;

/**
 * POSTs the received status of push notifications (e.g. "opened") as a JSON body built from the
 * UpdateNotificationRequest.
 */
public class UpdateNotificationAPI extends SMAVolleyRequest<UpdateNotificationRequest, UpdateResponse> {

    private UpdateNotificationAPI(Object tag, UpdateNotificationRequest request, SMAVolleyListener<UpdateResponse> listener) {
        super(Request.Method.POST, APIEndpoint.UPDATENOTIFICATION.getURL(), request, UpdateResponse.class, listener, tag);
    }

    /**
     * Private copy constructor used only by duplicate(); it leaves the copying to the base class.
     */
    private UpdateNotificationAPI(UpdateNotificationAPI another) {
        super(another);
    }

    @Override
    public SMAVolleyRequest duplicate() {
        return new UpdateNotificationAPI(this);
    }

    public static class Builder {
        /**
         * Passed on as given, and null when setQuizRequest was never called.
         */
        private UpdateNotificationRequest request;
        private SMAVolleyListener<UpdateResponse> listener;
        private Object tag;

        /**
         * The only way to give this Builder its body: it takes the UpdateNotificationRequest that
         * build() sends.
         */
        public Builder setQuizRequest(UpdateNotificationRequest request) {
            this.request = request;
            return this;
        }

        public Builder setListener(SMAVolleyListener<UpdateResponse> listener) {
            this.listener = listener;
            return this;
        }

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public UpdateNotificationAPI build() {
            return new UpdateNotificationAPI(tag, request, listener);
        }
    }
}
