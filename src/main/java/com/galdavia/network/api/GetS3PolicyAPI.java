/*
 * Asks the S3 policy endpoint for a policy by POSTing the session id, ACL and path as form fields,
 * and parses the reply into GetS3PolicyResponse. Builder collects the ACL, path, listener and tag.
 * Its build() puts "private" in place of a missing ACL, then wraps the model in this request.
 * getParams() reads the model and the stored session id each time it is called, and duplicate()
 * shares the same model.
 */
package com.galdavia.network.api;

import android.text.TextUtils;

import com.android.volley.Request;
import com.galdavia.network.APIEndpoint;
import com.galdavia.network.SMAVolleyListener;
import com.galdavia.network.SMAVolleyRequest;
import com.galdavia.network.model.request.GETS3PolicyRequest;
import com.galdavia.network.model.response.GetS3PolicyResponse;
import com.galdavia.util.SMAPreference;

import java.util.HashMap;
import java.util.Map;

public class GetS3PolicyAPI extends SMAVolleyRequest<GETS3PolicyRequest, GetS3PolicyResponse> {

    private GETS3PolicyRequest request;

    private GetS3PolicyAPI(final Object tag, final GETS3PolicyRequest request, final SMAVolleyListener<GetS3PolicyResponse> listener) {
        // Null body model; the fields come only from getParams().
        super(Request.Method.POST, APIEndpoint.GET_S3_POLICY.getURL(), null, GetS3PolicyResponse.class, listener, tag);
        this.request = request;
    }

    /**
     * @return Request Parameters.
     */
    @Override
    public Map<String, String> getParams() {
        // An empty string is sent when no session id is stored.
        String sid = SMAPreference.getFromPref("PREF_IS_SESSION_ID", "");
        Map<String, String> params = new HashMap<>();
        params.put("session_id", sid);
        // Never null or empty here, because build() replaces a missing ACL with "private".
        params.put("acl",request.getAcl());
        // Copied as given to the builder, including null when setPath was never called.
        params.put("path", request.getPath());
        return params;
    }

    @Override
    public Priority getPriority() {
        return Priority.IMMEDIATE;
    }

    @Override
    public SMAVolleyRequest duplicate() {
        return new GetS3PolicyAPI(this);
    }

    /**
     * Copy constructor behind duplicate(); the model is shared.
     */
    private GetS3PolicyAPI(GetS3PolicyAPI another) {
        super(another);
        this.request = another.request;
    }

    public static class Builder {
        private String acl;
        private String path;
        private SMAVolleyListener<GetS3PolicyResponse> listener;
        private Object tag;

        public Builder setAcl(String acl) {
            this.acl = acl;
            return this;
        }

        public Builder setPath(String path) {
            this.path = path;
            return this;
        }

        public Builder setListener(SMAVolleyListener<GetS3PolicyResponse> listener) {
            this.listener = listener;
            return this;
        }

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public GetS3PolicyAPI build() {
            GETS3PolicyRequest request = new GETS3PolicyRequest();
            String acl = getAcl();
            // Null and "" both count as empty: setAcl("") yields "private", while
            // setAcl("public-read") is kept as is.
            if(TextUtils.isEmpty(acl)){
                request.setAcl("private");
            }
            else{
                request.setAcl(acl);
            }
            request.setPath(this.path);
            return new GetS3PolicyAPI(this.tag, request, this.listener);
        }

        public String getAcl() {
            return acl;
        }
    }
}
