/*
 * The Builder collects string query parameters into a map, and build copies that map into a GET
 * request. The request's overrides make the response cacheable for one hour under the endpoint's
 * group key, and duplicate copies a request so it can be queued again.
 */
package com.galdavia.network.api;

import com.android.volley.Request;
import com.galdavia.network.APIEndpoint;
import com.galdavia.network.SMAVolleyListener;
import com.galdavia.network.SMAVolleyRequest;
import com.galdavia.network.model.response.AppStatusResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * GET of the academy's state (by access code) and of this app version's state. The answer is
 * cached for an hour under the APP_STATUS group (shared with RatingsAPI); execute(true) drops it
 * first.
 */
public class AppStatusAPI extends SMAVolleyRequest<Map<String, String>, AppStatusResponse> {

    private AppStatusAPI(Object tag, Map<String, String> request, SMAVolleyListener<AppStatusResponse> listener) {
        super(Request.Method.GET, APIEndpoint.APP_STATUS.getGaldaViaURL(), request, AppStatusResponse.class, listener, tag);
    }

    /**
     * Private, so copies are made through duplicate.
     */
    private AppStatusAPI(AppStatusAPI another) {
        super(another);
    }

    @Override
    protected long getCacheTime() {
        // 3,600,000 ms = 60 min × 60 s × 1000 ms, which is one hour.
        return 3600000;
    }

    @Override
    public boolean shouldCacheResponse() {
        return true;
    }

    @Override
    public String getGroupKey() {
        // Using the endpoint string as the key lets another request join this group by returning
        // the same string.
        return APIEndpoint.APP_STATUS.getEndpoint();
    }

    @Override
    public SMAVolleyRequest duplicate() {
        return new AppStatusAPI(this);
    }

    public static class Builder {
        /**
         * The keys are the query parameter names. Calling a setter twice replaces the earlier
         * value, and a setter that is never called leaves its key out.
         */
        private final Map<String, String> request = new HashMap<>();
        private SMAVolleyListener<AppStatusResponse> listener;
        private Object tag;

        public Builder setAccess_code(String access_code) {
            request.put("access_code", access_code);
            return this;
        }

        public Builder setPackage_name(String package_name) {
            request.put("package_name", package_name);
            return this;
        }

        public Builder setPlatform(String platform) {
            request.put("platform", platform);
            return this;
        }

        public Builder setVersion_code(String version_code) {
            request.put("version_code", version_code);
            return this;
        }

        public Builder setSdk_version(String sdk_version) {
            request.put("sdk_version", sdk_version);
            return this;
        }

        public Builder setListener(SMAVolleyListener<AppStatusResponse> listener) {
            this.listener = listener;
            return this;
        }

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public AppStatusAPI build() {
            // The map is copied, so calls on this Builder after build() do not change a request
            // already built.
            return new AppStatusAPI(tag, new HashMap<>(request), listener);
        }
    }
}
