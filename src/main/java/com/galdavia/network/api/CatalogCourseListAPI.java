/*
 * Turns a catalog category id into a GET for that category's courses. build() copies the Builder's
 * category id into a new CatalogRequest, and the private constructor ties it to the course-list
 * endpoint and the catalog list response type. Priority is IMMEDIATE, and duplicate() makes a new
 * request from this one through the copying constructor.
 */
package com.galdavia.network.api;

import com.android.volley.Request;
import com.galdavia.network.APIEndpoint;
import com.galdavia.network.SMAVolleyListener;
import com.galdavia.network.SMAVolleyRequest;
import com.galdavia.network.model.request.CatalogRequest;
import com.galdavia.network.model.response.CatalogListResponse;

/**
 * GET of the courses of one catalog category, keyed by the category id set on the Builder.
 */
public class CatalogCourseListAPI extends SMAVolleyRequest<CatalogRequest, CatalogListResponse> {

    private CatalogCourseListAPI(Object tag, CatalogRequest request, SMAVolleyListener<CatalogListResponse> listener) {
        // The response type is the same CatalogListResponse that CatalogListAPI uses; only the
        // endpoint and the category id differ.
        super(Request.Method.GET, APIEndpoint.CATALOG_COURSE_LIST.getURL(), request, CatalogListResponse.class, listener, tag);
    }

    protected CatalogCourseListAPI(SMAVolleyRequest request) {
        super(request);
    }

    @Override
    public Request.Priority getPriority() {
        return Request.Priority.IMMEDIATE;
    }

    @Override
    public SMAVolleyRequest duplicate() {
        return new CatalogCourseListAPI(this);
    }

    public static class Builder {

        private Object tag;
        private SMAVolleyListener<CatalogListResponse> listener;
        private long category_id;

        public CatalogCourseListAPI build() {
            CatalogRequest request = new CatalogRequest();
            request.setCategory_id(category_id);
            return new CatalogCourseListAPI(tag, request, listener);
        }

        public Builder setListener(SMAVolleyListener<CatalogListResponse> listener) {
            this.listener = listener;
            return this;
        }

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        /**
         * Despite the generic name, this sets the category id, not a course id; if it is never
         * called, the id stays 0.
         */
        public Builder setId(long category_id) {
            this.category_id = category_id;
            return this;
        }
    }
}
