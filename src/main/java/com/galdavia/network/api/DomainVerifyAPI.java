package com.galdavia.network.api;

import com.android.volley.Request;
import com.galdavia.network.APIEndpoint;
import com.galdavia.network.SMAVolleyListener;
import com.galdavia.network.SMAVolleyRequest;
import com.galdavia.network.model.response.DomainVerifyResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * GET of the academy behind an access code (or domain). It goes to the fixed production base,
 * since the academy's own LMS URL is what the answer brings.
 */
public class DomainVerifyAPI extends SMAVolleyRequest<Map<String, String>, DomainVerifyResponse> {

    private DomainVerifyAPI(Object tag, Map<String, String> request, SMAVolleyListener<DomainVerifyResponse> listener) {
        super(Request.Method.GET, APIEndpoint.DOMAIN_VERIFY.getGaldaViaURL(), request, DomainVerifyResponse.class, listener, tag);
    }

    private DomainVerifyAPI(DomainVerifyAPI another) {
        super(another);
    }

    @Override
    public Priority getPriority() {
        return Priority.IMMEDIATE;
    }

    @Override
    public SMAVolleyRequest duplicate() {
        return new DomainVerifyAPI(this);
    }

    public static class Builder {
        private String domain;
        private SMAVolleyListener<DomainVerifyResponse> listener;
        private Object tag;

        public Builder setDomain(String domain) {
            this.domain = domain;
            return this;
        }

        public Builder setListener(SMAVolleyListener<DomainVerifyResponse> listener) {
            this.listener = listener;
            return this;
        }

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public DomainVerifyAPI build() {
            Map<String, String> request = new HashMap<>();
            // Trimmed so a code typed with a stray space still matches.
            request.put("domain", domain == null ? null : domain.trim());
            request.put("platform", "1");
            return new DomainVerifyAPI(tag, request, listener);
        }
    }
}
