/*
 * Wraps the USER_COURSES GET, and the answer is parsed into a UserCoursesResponse for the
 * listener. The Builder takes only a tag and a listener, and build() creates the request without a
 * request object. duplicate() copies a built request through the copy constructor.
 */
package com.galdavia.network.api;

import com.android.volley.Request;
import com.galdavia.network.APIEndpoint;
import com.galdavia.network.SMAVolleyListener;
import com.galdavia.network.SMAVolleyRequest;
import com.galdavia.network.model.request.CourseRequest;
import com.galdavia.network.model.response.UserCoursesResponse;

/**
 * GET of the signed-in learner's consolidated data: enrolled courses (with books, tabs and class
 * schedules), pending surveys and ratings, assignments and blogs. The session cookie names the user.
 */
public class UserCoursesAPI extends SMAVolleyRequest<CourseRequest, UserCoursesResponse> {

    private UserCoursesAPI(Object tag, CourseRequest request, SMAVolleyListener<UserCoursesResponse> listener) {
        super(Request.Method.GET, APIEndpoint.USER_COURSES.getURL(), request, UserCoursesResponse.class, listener, tag);
    }

    protected UserCoursesAPI(SMAVolleyRequest request) {
        super(request);
    }

    @Override
    public Request.Priority getPriority() {
        // IMMEDIATE lets this load overtake lower-priority requests in the queue.
        return Request.Priority.IMMEDIATE;
    }

    @Override
    public SMAVolleyRequest duplicate() {
        return new UserCoursesAPI(this);
    }

    public static class Builder {

        private Object tag;
        private SMAVolleyListener<UserCoursesResponse> listener;
        private final CourseRequest request = new CourseRequest();

        public UserCoursesAPI build() {
            // Passes null as the request object, so no request model goes with the call; only the
            // tag and listener come from the Builder.
            return new UserCoursesAPI(tag, null, listener);
        }

        public Builder setListener(SMAVolleyListener<UserCoursesResponse> listener) {
            this.listener = listener;
            return this;
        }

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }
    }
}
