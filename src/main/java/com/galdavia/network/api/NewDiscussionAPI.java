/*
 * Builds the POST that opens a new discussion thread. The Builder writes the course id, grade id,
 * title and message into one DiscussionRequest, and build() passes it to the private constructor
 * with the DISCUSSION_NEW URL. duplicate() makes a new instance through the copy constructor.
 */
package com.galdavia.network.api;

import com.android.volley.Request;
import com.galdavia.network.APIEndpoint;
import com.galdavia.network.SMAVolleyListener;
import com.galdavia.network.SMAVolleyRequest;
import com.galdavia.network.model.request.DiscussionRequest;
import com.galdavia.network.model.response.DiscussionListResponse;

/**
 * POST that starts a discussion thread in one course.
 */
public class NewDiscussionAPI extends SMAVolleyRequest<DiscussionRequest, DiscussionListResponse> {

    /**
     * The answer is parsed into DiscussionListResponse, the same type the listing call uses.
     */
    private NewDiscussionAPI(Object tag, DiscussionRequest request, SMAVolleyListener<DiscussionListResponse> listener) {
        super(Request.Method.POST, APIEndpoint.DISCUSSION_NEW.getURL(), request, DiscussionListResponse.class, listener, tag);
    }

    protected NewDiscussionAPI(SMAVolleyRequest request) {
        super(request);
    }

    /**
     * IMMEDIATE puts the post ahead of LOW, NORMAL and HIGH requests in Volley's queue.
     */
    @Override
    public Request.Priority getPriority() {
        return Request.Priority.IMMEDIATE;
    }

    @Override
    public SMAVolleyRequest duplicate() {
        return new NewDiscussionAPI(this);
    }

    public static class Builder {

        private Object tag;
        private SMAVolleyListener<DiscussionListResponse> listener;
        /**
         * Shared by every build() of this builder. Setters called after a build write into the
         * same instance that build received.
         */
        private final DiscussionRequest request = new DiscussionRequest();

        public NewDiscussionAPI build() {
            return new NewDiscussionAPI(tag, request, listener);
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

        /**
         * The title and message are passed on as given; nothing here checks for null or empty
         * text.
         */
        public Builder setTitle(String title) {
            request.setTitle(title);
            return this;
        }

        public Builder setMessage(String message) {
            request.setMessage(message);
            return this;
        }
    }
}
