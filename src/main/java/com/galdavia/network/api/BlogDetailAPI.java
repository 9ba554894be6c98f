/*
 * Turns a blog id into a GET request. The Builder holds the id, listener and tag, and build()
 * copies the id into a new BlogRequest before calling the private constructor, which fixes the
 * endpoint and response type. Volley's highest priority is requested, and duplicate() makes a new
 * instance through the copying constructor.
 */
package com.galdavia.network.api;

import com.android.volley.Request;
import com.galdavia.network.APIEndpoint;
import com.galdavia.network.SMAVolleyListener;
import com.galdavia.network.SMAVolleyRequest;
import com.galdavia.network.model.request.BlogRequest;
import com.galdavia.network.model.response.BlogDetailResponse;

/**
 * GET of one blog post in full, keyed by the id set on the Builder.
 */
public class BlogDetailAPI extends SMAVolleyRequest<BlogRequest, BlogDetailResponse> {

    private BlogDetailAPI(Object tag, BlogRequest request, SMAVolleyListener<BlogDetailResponse> listener) {
        super(Request.Method.GET, APIEndpoint.BLOG_DETAILS.getURL(), request, BlogDetailResponse.class, listener, tag);
    }

    protected BlogDetailAPI(SMAVolleyRequest request) {
        super(request);
    }

    @Override
    public Request.Priority getPriority() {
        return Request.Priority.IMMEDIATE;
    }

    @Override
    public SMAVolleyRequest duplicate() {
        return new BlogDetailAPI(this);
    }

    public static class Builder {

        private Object tag;
        private SMAVolleyListener<BlogDetailResponse> listener;
        /**
         * Stays 0 if setId is never called, and build() then puts 0 in the request.
         */
        private long blog_id;

        public BlogDetailAPI build() {
            // A new BlogRequest is made on each build(), so later setId calls on the Builder do
            // not change requests already built.
            BlogRequest request = new BlogRequest();
            request.setBlog_id(blog_id);
            return new BlogDetailAPI(tag, request, listener);
        }

        public Builder setListener(SMAVolleyListener<BlogDetailResponse> listener) {
            this.listener = listener;
            return this;
        }

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Builder setId(long blog_id) {
            this.blog_id = blog_id;
            return this;
        }
    }
}
