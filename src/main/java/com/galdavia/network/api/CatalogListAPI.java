/*
 * Wraps the whole-catalog fetch as a GET carrying a CatalogRequest with no fields set. It runs at
 * IMMEDIATE priority and turns on response caching through shouldCacheResponse(), with the
 * lifetime taken from getCacheTime(). The Builder holds only a listener and tag, and duplicate()
 * copies the request through the copying constructor.
 */
package com.galdavia.network.api;

import com.android.volley.Request;
import com.galdavia.network.APIEndpoint;
import com.galdavia.network.SMAVolleyListener;
import com.galdavia.network.SMAVolleyRequest;
import com.galdavia.network.model.request.CatalogRequest;
import com.galdavia.network.model.response.CatalogListResponse;

/**
 * GET of the academy's catalog (its categories, or its courses when the catalog is course based).
 * The response is cached for an hour; execute(true) drops the cached copy first.
 */
public class CatalogListAPI extends SMAVolleyRequest<CatalogRequest, CatalogListResponse> {

    private CatalogListAPI(Object tag, CatalogRequest request, SMAVolleyListener<CatalogListResponse> listener) {
        super(Request.Method.GET, APIEndpoint.CATALOG_LIST.getURL(), request, CatalogListResponse.class, listener, tag);
    }

    protected CatalogListAPI(SMAVolleyRequest request) {
        super(request);
    }

    @Override
    public Request.Priority getPriority() {
        // Volley takes higher-priority requests first, and IMMEDIATE is the highest.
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
        // Opts the response into caching, kept for the lifetime getCacheTime() returns.
        return true;
    }

    @Override
    public SMAVolleyRequest duplicate() {
        return new CatalogListAPI(this);
    }

    public static class Builder {

        private Object tag;
        private SMAVolleyListener<CatalogListResponse> listener;

        public CatalogListAPI build() {
            // Nothing narrows the query, so every build asks for the same catalog.
            CatalogRequest request = new CatalogRequest();
            return new CatalogListAPI(tag, request, listener);
        }

        public Builder setListener(SMAVolleyListener<CatalogListResponse> listener) {
            this.listener = listener;
            return this;
        }

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }
    }
}
