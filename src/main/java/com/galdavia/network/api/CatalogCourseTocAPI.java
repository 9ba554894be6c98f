/*
 * Wraps the table-of-contents fetch for one catalog course as a GET. The Builder keeps a course
 * id, listener and tag, build() writes the id into a new CatalogRequest, and the private
 * constructor binds it to the TOC endpoint and response class. The request asks for Volley's
 * highest priority, and duplicate() creates a copy through the copying constructor.
 */
package com.galdavia.network.api;

import com.android.volley.Request;
import com.galdavia.network.APIEndpoint;
import com.galdavia.network.SMAVolleyListener;
import com.galdavia.network.SMAVolleyRequest;
import com.galdavia.network.model.request.CatalogRequest;
import com.galdavia.network.model.response.CatalogCourseTocResponse;

/**
 * GET of the table of contents of one catalog course, keyed by the course id set on the Builder.
 */
public class CatalogCourseTocAPI extends SMAVolleyRequest<CatalogRequest, CatalogCourseTocResponse> {

    private CatalogCourseTocAPI(Object tag, CatalogRequest request, SMAVolleyListener<CatalogCourseTocResponse> listener) {
        super(Request.Method.GET, APIEndpoint.CATALOG_COURSE_TOC.getURL(), request, CatalogCourseTocResponse.class, listener, tag);
    }

    protected CatalogCourseTocAPI(SMAVolleyRequest request) {
        super(request);
    }

    @Override
    public Request.Priority getPriority() {
        return Request.Priority.IMMEDIATE;
    }

    @Override
    public SMAVolleyRequest duplicate() {
        return new CatalogCourseTocAPI(this);
    }

    public static class Builder {

        private Object tag;
        private SMAVolleyListener<CatalogCourseTocResponse> listener;
        /**
         * 0 unless setCourse_id runs first; build() sends whatever value is held at that moment.
         */
        private long course_id;

        public CatalogCourseTocAPI build() {
            // Built fresh each time, so later setter calls on the Builder do not reach requests
            // already built.
            CatalogRequest request = new CatalogRequest();
            request.setCourse_id(course_id);
            return new CatalogCourseTocAPI(tag, request, listener);
        }

        public Builder setListener(SMAVolleyListener<CatalogCourseTocResponse> listener) {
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
