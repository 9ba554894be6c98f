/*
 * Wraps the blog-list fetch as a GET with no filters: build() passes a freshly made BlogRequest
 * with no fields set, along with the listener and tag. Besides the immediate priority, it asks for
 * response caching through shouldCacheResponse() and takes the cache lifetime from getCacheTime().
 * duplicate() copies the request through the copying constructor.
 */
package com.galdavia.network.api;

import com.android.volley.Request;
import com.galdavia.network.APIEndpoint;
import com.galdavia.network.SMAVolleyListener;
import com.galdavia.network.SMAVolleyRequest;
import com.galdavia.network.model.request.BlogRequest;
import com.galdavia.network.model.response.BlogListResponse;

/**
 * GET of the academy's blog posts. The response is cached for an hour; execute(true) drops the
 * cached copy first so the list comes from the network.
 */
public class BlogListAPI extends SMAVolleyRequest<BlogRequest, BlogListResponse> {

    private BlogListAPI(Object tag, BlogRequest request, SMAVolleyListener<BlogListResponse> listener) {
        super(Request.Method.GET, APIEndpoint.BLOG_LIST.getURL(), request, BlogListResponse.class, listener, tag);
    }

    protected BlogListAPI(SMAVolleyRequest request) {
        super(request);
    }

    @Override
    public Request.Priority getPriority() {
        return Request.Priority.IMMEDIATE;
    }

    /**
     * One hour: 60 x 60 x 1000 = 3,600,000 ms.
     */
    @Override
    protected long getCacheTime() {
        return 3600000;
    }

    @Override
    public boolean shouldCacheResponse() {
        // Opts this response into caching; getCacheTime() supplies how long it lasts.
        return true;
    }

    @Override
    public SMAVolleyRequest duplicate() {
        return new BlogListAPI(this);
    }

    public static class Builder {

        private Object tag;
        private SMAVolleyListener<BlogListResponse> listener;

        public BlogListAPI build() {
            // No setter touches the request, so every build sends the same unfiltered query.
            BlogRequest request = new BlogRequest();
            return new BlogListAPI(tag, request, listener);
        }

        public Builder setListener(SMAVolleyListener<BlogListResponse> listener) {
            this.listener = listener;
            return this;
        }

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }
    }
}
