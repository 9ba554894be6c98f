/*
 * Builds the GET that asks for the web-conference link of one scheduled class. The Builder sets
 * only the schedule id on a CourseRequest, and build() passes it to the private constructor. That
 * constructor fixes GET, the JOIN_CLASS URL and JoinClassResponse as the parsed type. duplicate()
 * makes a new instance through the copy constructor.
 */
package com.galdavia.network.api;

import com.android.volley.Request;
import com.galdavia.network.APIEndpoint;
import com.galdavia.network.SMAVolleyListener;
import com.galdavia.network.SMAVolleyRequest;
import com.galdavia.network.model.request.CourseRequest;
import com.galdavia.network.model.response.JoinClassResponse;

/**
 * GET of the web-conference link of one scheduled class.
 */
public class JoinClassAPI extends SMAVolleyRequest<CourseRequest, JoinClassResponse> {

    /**
     * Private, so instances come only from the Builder or from duplicate().
     */
    private JoinClassAPI(Object tag, CourseRequest request, SMAVolleyListener<JoinClassResponse> listener) {
        super(Request.Method.GET, APIEndpoint.JOIN_CLASS.getURL(), request, JoinClassResponse.class, listener, tag);
    }

    protected JoinClassAPI(SMAVolleyRequest request) {
        super(request);
    }

    /**
     * IMMEDIATE makes Volley start this lookup before any LOW, NORMAL or HIGH request waiting in
     * the queue.
     */
    @Override
    public Request.Priority getPriority() {
        return Request.Priority.IMMEDIATE;
    }

    @Override
    public SMAVolleyRequest duplicate() {
        return new JoinClassAPI(this);
    }

    public static class Builder {

        private Object tag;
        private SMAVolleyListener<JoinClassResponse> listener;
        /**
         * Only schedule_id is set here. Other CourseRequest fields keep their starting values, and
         * each build() passes this same instance.
         */
        private final CourseRequest request = new CourseRequest();

        public JoinClassAPI build() {
            return new JoinClassAPI(tag, request, listener);
        }

        public Builder setListener(SMAVolleyListener<JoinClassResponse> listener) {
            this.listener = listener;
            return this;
        }

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Builder setScheduleId(int schedule_id) {
            request.setSchedule_id(schedule_id);
            return this;
        }
    }
}
