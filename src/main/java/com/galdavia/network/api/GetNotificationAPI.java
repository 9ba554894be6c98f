/*
 * Builds the GET of push notifications for one user on one device type. The Builder keeps both
 * values as strings. build() puts them into a new map under the field names device_type and
 * user_id, and that map becomes the request object the base class receives. The request keeps the
 * base class's priority, and duplicate() copies it through the copy constructor.
 */
package com.galdavia.network.api;

import com.android.volley.Request;
import com.galdavia.network.APIEndpoint;
import com.galdavia.network.SMAVolleyListener;
import com.galdavia.network.SMAVolleyRequest;
import com.galdavia.network.model.response.ResponseNotification;

import java.util.HashMap;
import java.util.Map;

/**
 * GET of a user's push notifications on a device type, with the ids already read. Not cached, so
 * each pull to refresh asks the server.
 */
public class GetNotificationAPI extends SMAVolleyRequest<Map<String, String>, ResponseNotification> {

    private GetNotificationAPI(Object tag, Map<String, String> request, SMAVolleyListener<ResponseNotification> listener) {
        super(Request.Method.GET, APIEndpoint.PUSHNOTIFICATION.getURL(), request, ResponseNotification.class, listener, tag);
    }

    /**
     * Private copy constructor, reached only through duplicate().
     */
    private GetNotificationAPI(GetNotificationAPI another) {
        super(another);
    }

    @Override
    public SMAVolleyRequest duplicate() {
        return new GetNotificationAPI(this);
    }

    public static class Builder {
        private String device;
        private String user_id;
        private SMAVolleyListener<ResponseNotification> listener;
        private Object tag;

        public Builder setDevice(String device) {
            this.device = device;
            return this;
        }

        public Builder setUser_id(String user_id) {
            this.user_id = user_id;
            return this;
        }

        public Builder setListener(SMAVolleyListener<ResponseNotification> listener) {
            this.listener = listener;
            return this;
        }

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public GetNotificationAPI build() {
            // A fresh map per build, so built requests do not share fields. Unset values go in as
            // null entries. For example, setUser_id("42") with no device gives {device_type=null,
            // user_id=42}.
            Map<String, String> request = new HashMap<>();
            request.put("device_type", device);
            request.put("user_id", user_id);
            return new GetNotificationAPI(tag, request, listener);
        }
    }
}
