/*
 * Wraps the course content lookup as a GET. The Builder writes course and grade ids straight into
 * a CourseRequest it owns, and build() passes that object, with listener and tag, to the private
 * constructor, which fixes the endpoint and the MultipleOmBookResponse type. It asks for IMMEDIATE
 * priority, and duplicate() makes a copy through the copying constructor.
 */
package com.galdavia.network.api;

import com.android.volley.Request;
import com.galdavia.network.APIEndpoint;
import com.galdavia.network.SMAVolleyListener;
import com.galdavia.network.SMAVolleyRequest;
import com.galdavia.network.model.request.CourseRequest;
import com.galdavia.network.model.response.MultipleOmBookResponse;

/**
 * GET of a course's content details: whether one book must be chosen, the chosen one, whether it has content.
 */
public class CourseContentAPI extends SMAVolleyRequest<CourseRequest, MultipleOmBookResponse> {

    private CourseContentAPI(Object tag, CourseRequest request, SMAVolleyListener<MultipleOmBookResponse> listener) {
        super(Request.Method.GET, APIEndpoint.MULTIPLE_OMBOOK.getURL(), request, MultipleOmBookResponse.class, listener, tag);
    }

    protected CourseContentAPI(SMAVolleyRequest request) {
        super(request);
    }

    @Override
    public Request.Priority getPriority() {
        return Request.Priority.IMMEDIATE;
    }

    @Override
    public SMAVolleyRequest duplicate() {
        return new CourseContentAPI(this);
    }

    public static class Builder {

        private Object tag;
        private SMAVolleyListener<MultipleOmBookResponse> listener;
        /**
         * Made once with the Builder; the setters write into it directly, and every build() hands
         * over this same object.
         */
        private final CourseRequest request = new CourseRequest();

        public CourseContentAPI build() {
            return new CourseContentAPI(tag, request, listener);
        }

        public Builder setListener(SMAVolleyListener<MultipleOmBookResponse> listener) {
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

        /**
         * Set apart from the course id; if this is not called, the request keeps whatever grade
         * value CourseRequest starts with.
         */
        public Builder setGradeId(int grade_id) {
            request.setGrade_id(grade_id);
            return this;
        }
    }
}
