/*
 * Builds the GET of one course's overview. The Builder sets the course and grade ids on a
 * CourseRequest, and build() passes it to the private constructor. That constructor fixes GET, the
 * Overview URL and OverViewResponse as the parsed type. duplicate() makes a new instance through
 * the copy constructor.
 */
package com.galdavia.network.api;

import com.android.volley.Request;
import com.galdavia.network.APIEndpoint;
import com.galdavia.network.SMAVolleyListener;
import com.galdavia.network.SMAVolleyRequest;
import com.galdavia.network.model.request.CourseRequest;
import com.galdavia.network.model.response.OverViewResponse;

/**
 * GET of a course's overview: its details, FAQs and the topics it covers.
 */
public class OverviewAPI extends SMAVolleyRequest<CourseRequest, OverViewResponse> {

    /**
     * Private, so instances come only from the Builder or from duplicate().
     */
    private OverviewAPI(Object tag, CourseRequest request, SMAVolleyListener<OverViewResponse> listener) {
        super(Request.Method.GET, APIEndpoint.Overview.getURL(), request, OverViewResponse.class, listener, tag);
    }

    protected OverviewAPI(SMAVolleyRequest request) {
        super(request);
    }

    /**
     * IMMEDIATE puts this request ahead of LOW, NORMAL and HIGH ones in Volley's queue.
     */
    @Override
    public Request.Priority getPriority() {
        return Request.Priority.IMMEDIATE;
    }

    @Override
    public SMAVolleyRequest duplicate() {
        return new OverviewAPI(this);
    }

    public static class Builder {

        private Object tag;
        private SMAVolleyListener<OverViewResponse> listener;
        /**
         * One CourseRequest per builder, passed to every build(). Ids that are never set keep
         * CourseRequest's starting values.
         */
        private final CourseRequest request = new CourseRequest();

        public OverviewAPI build() {
            return new OverviewAPI(tag, request, listener);
        }

        public Builder setListener(SMAVolleyListener<OverViewResponse> listener) {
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
