/*
 * Builds the GET request that fetches one course's discussion threads. The nested Builder fills a
 * DiscussionRequest with course and grade ids and, in build(), passes it with the listener and tag
 * to the private constructor. That constructor fixes the HTTP method, the DISCUSSION_LISTING URL
 * and the response type for the base class. duplicate() makes a new instance from an existing one
 * through the copy constructor.
 */
package com.galdavia.network.api;

import com.android.volley.Request;
import com.galdavia.network.APIEndpoint;
import com.galdavia.network.SMAVolleyListener;
import com.galdavia.network.SMAVolleyRequest;
import com.galdavia.network.model.request.DiscussionRequest;
import com.galdavia.network.model.response.DiscussionListResponse;

/**
 * GET of one course's discussion threads.
 */
public class DiscussionListAPI extends SMAVolleyRequest<DiscussionRequest, DiscussionListResponse> {

    /**
     * Private, so instances come only from Builder.build() or from duplicate().
     */
    private DiscussionListAPI(Object tag, DiscussionRequest request, SMAVolleyListener<DiscussionListResponse> listener) {
        super(Request.Method.GET, APIEndpoint.DISCUSSION_LISTING.getURL(), request, DiscussionListResponse.class, listener, tag);
    }

    protected DiscussionListAPI(SMAVolleyRequest request) {
        super(request);
    }

    /**
     * IMMEDIATE is the highest of Volley's four priorities, so the request queue takes this
     * request ahead of LOW, NORMAL and HIGH ones waiting with it.
     */
    @Override
    public Request.Priority getPriority() {
        return Request.Priority.IMMEDIATE;
    }

    @Override
    public SMAVolleyRequest duplicate() {
        return new DiscussionListAPI(this);
    }

    public static class Builder {

        private Object tag;
        private SMAVolleyListener<DiscussionListResponse> listener;
        /**
         * One DiscussionRequest per builder, and every build() call hands over this same instance.
         * Ids that are never set keep whatever values DiscussionRequest starts with.
         */
        private final DiscussionRequest request = new DiscussionRequest();

        public DiscussionListAPI build() {
            return new DiscussionListAPI(tag, request, listener);
        }

        public Builder setListener(SMAVolleyListener<DiscussionListResponse> listener) {
            this.listener = listener;
            return this;
        }

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }


        public Builder setCourseId(int course_id) {
            request.setCourse_id(course_id);
            return this;
        }

        public Builder setGradeId(int grade_id) {
            request.setGrade_id(grade_id);
            return this;
        }
    }
}
