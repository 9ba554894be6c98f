/*
 * Builds a form-field POST rather than one built from a model object. The base constructor gets a
 * null body object and a null tag, and the Builder's values travel instead as a string map
 * returned from getParams(). build() assembles that map, adding a fixed app flag and the session
 * id read from preferences at that moment. duplicate() creates a new request that reuses the same
 * map instance.
 */
package com.galdavia.network.api;

import com.android.volley.Request;
import com.galdavia.network.APIEndpoint;
import com.galdavia.network.SMAVolleyListener;
import com.galdavia.network.SMAVolleyRequest;
import com.galdavia.network.model.response.GenricResponse;
import com.galdavia.util.SMAPreference;

import java.util.HashMap;
import java.util.Map;

/**
 * Form POST removing a file the learner uploaded as a file-response answer: the option's delete
 * url, with the question (qid) and quiz record (qrid_far, as the upload sent it).
 */
public class DeleteFileResponseOptionAPI extends SMAVolleyRequest<Void, GenricResponse> {

    /**
     * Set once in the constructor; the copy made by duplicate() points at this same map, not a new
     * one.
     */
    private final Map<String, String> params;

    private DeleteFileResponseOptionAPI(Map<String, String> params, SMAVolleyListener<GenricResponse> listener) {
        super(Request.Method.POST, APIEndpoint.DELETE_FILE_RESPONSE_OPTION.getURL(), null, GenricResponse.class, listener, null);
        this.params = params;
    }

    private DeleteFileResponseOptionAPI(DeleteFileResponseOptionAPI another) {
        super(another);
        this.params = another.params;
    }

    @Override
    public Map<String, String> getParams() {
        // Volley's default getBody() encodes this map as the form fields of the POST.
        return params;
    }

    @Override
    public SMAVolleyRequest duplicate() {
        return new DeleteFileResponseOptionAPI(this);
    }

    public static class Builder {
        private String url;
        private int qid;
        private int qrid;
        private SMAVolleyListener<GenricResponse> listener;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setQid(int qid) {
            this.qid = qid;
            return this;
        }

        public Builder setQrid(int qrid) {
            this.qrid = qrid;
            return this;
        }

        public Builder setListener(SMAVolleyListener<GenricResponse> listener) {
            this.listener = listener;
            return this;
        }

        public DeleteFileResponseOptionAPI build() {
            Map<String, String> params = new HashMap<>();
            params.put("url", url);
            // qid and qrid default to 0 if unset and are sent as decimal text; for example, qrid 7
            // becomes "7" under the key qrid_far.
            params.put("qid", "" + qid);
            params.put("qrid_far", "" + qrid);
            params.put("app", "app");
            params.put("session_id", SMAPreference.getFromPref("PREF_IS_SESSION_ID", ""));
            return new DeleteFileResponseOptionAPI(params, listener);
        }
    }
}
