/*
 * Wraps the detail fetch for one catalog course as a GET. The Builder holds a course id, listener
 * and tag, and build() puts the id into a fresh CatalogRequest and passes it to the private
 * constructor, which fixes the endpoint and response class. The request runs at Volley's top
 * priority, and duplicate() produces another instance through the copying constructor.
 */
package com.galdavia.network.api;

import com.android.volley.Request;
import com.galdavia.network.APIEndpoint;
import com.galdavia.network.SMAVolleyListener;
import com.galdavia.network.SMAVolleyRequest;
import com.galdavia.network.model.request.CatalogRequest;
import com.galdavia.network.model.response.CatalogCourseDetailResponse;

/**
 * GET of the details of one catalog course, keyed by the course id set on the Builder.
 */
public class CatalogCourseDetailAPI extends SMAVolleyRequest<CatalogRequest, CatalogCourseDetailResponse> {

    private CatalogCourseDetailAPI(Object tag, CatalogRequest request, SMAVolleyListener<CatalogCourseDetailResponse> listener) {
        super(Request.Method.GET, APIEndpoint.CATALOG_COURSE_DETAILS.getURL(), request, CatalogCourseDetailResponse.class, listener, tag);
    }

    protected CatalogCourseDetailAPI(SMAVolleyRequest request) {
        super(request);
    }

    @Override
    public Request.Priority getPriority() {
        // Volley orders its queue by priority, and IMMEDIATE is the highest value.
        return Request.Priority.IMMEDIATE;
    }

    @Override
    public SMAVolleyRequest duplicate() {
        return new CatalogCourseDetailAPI(this);
    }

    public static class Builder {

        private Object tag;
        private SMAVolleyListener<CatalogCourseDetailResponse> listener;
        /**
         * A long that stays 0 when setCourse_id is not called before build().
         */
        private long course_id;

        public CatalogCourseDetailAPI build() {
            CatalogRequest request = new CatalogRequest();
            // The id is copied into a new request on each build, so builds already made keep the
            // value they had.
            request.setCourse_id(course_id);
            return new CatalogCourseDetailAPI(tag, request, listener);
        }

        public Builder setListener(SMAVolleyListener<CatalogCourseDetailResponse> listener) {
            this.listener = listener;
            return this;
        }

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Builder setCourse_id(long course_id) {
            this.course_id = course_id;
            return this;
        }
    }
}
