/*
 * Wraps one POST of teachkit usage logs. The caller supplies a filled TTeacherLogRequest, and the
 * Builder passes it with an optional tag and listener to SMAVolleyRequest. The reply is parsed as
 * a GenricResponse.
 */
package com.galdavia.network.api.teacher;

import com.android.volley.Request;
import com.galdavia.network.APIEndpoint;
import com.galdavia.network.SMAVolleyListener;
import com.galdavia.network.SMAVolleyRequest;
import com.galdavia.network.model.request.teacher.TTeacherLogRequest;
import com.galdavia.network.model.response.GenricResponse;

/**
 * Posts the pending teachkit usage logs as a JSON body to T_TEACHKIT_SAVE_LOG. The response says
 * in delete_log whether the device may drop the sent rows.
 */
public class TTeachkitLogAPI extends SMAVolleyRequest<TTeacherLogRequest, GenricResponse> {

    private TTeachkitLogAPI(final Object tag, final TTeacherLogRequest request, final SMAVolleyListener<GenricResponse> listener) {
        super(Request.Method.POST, APIEndpoint.T_TEACHKIT_SAVE_LOG.getURL(), request, GenricResponse.class, listener, tag);
    }

    @Override
    public Priority getPriority() {
        // LOW is Volley's lowest priority, so the queue serves waiting IMMEDIATE, HIGH and NORMAL
        // requests, such as the teacher screens' fetches, before this background upload.
        return Priority.LOW;
    }

    @Override
    public SMAVolleyRequest duplicate() {
        // Rebuilds through the private copy constructor below, which keeps this class's overrides.
        return new TTeachkitLogAPI(this);
    }

    private TTeachkitLogAPI(TTeachkitLogAPI another) {
        super(another);
    }

    @Override
    public boolean shouldCacheResponse() {
        return false;
    }

    public static class Builder {
        /**
         * The request stays null until setRequest runs, and build forwards it unchanged.
         */
        private TTeacherLogRequest request;
        private SMAVolleyListener<GenricResponse> listener;
        private Object tag;

        public Builder setRequest(TTeacherLogRequest request) {
            this.request = request;
            return this;
        }

        public Builder setListener(SMAVolleyListener<GenricResponse> listener) {
            this.listener = listener;
            return this;
        }

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public TTeachkitLogAPI build() {
            return new TTeachkitLogAPI(tag, request, listener);
        }
    }
}
