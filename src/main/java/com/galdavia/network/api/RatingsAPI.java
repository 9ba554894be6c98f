/*
 * Submits a rating as a POST to the save-ratings endpoint and parses the reply as
 * AppStatusResponse. The Builder collects course, grade, rating and comment fields. Its build()
 * adds a key from AppUtil, that key's MD5 as salt, and a device id from the application context.
 * getParams() turns the model and the stored session id into form fields. Responses are marked
 * cacheable for one hour and grouped under the app-status endpoint string. The static
 * invalidateCache() asks the shared queue's cache to remove entries under that same string.
 */
package com.galdavia.network.api;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.galdavia.network.APIEndpoint;
import com.galdavia.network.SMAVolley;
import com.galdavia.network.SMAVolleyListener;
import com.galdavia.network.SMAVolleyRequest;
import com.galdavia.network.model.request.RatingRequest;
import com.galdavia.network.model.response.AppStatusResponse;
import com.galdavia.util.AppUtil;
import com.galdavia.util.SMAPreference;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Rating request.
 */
public class RatingsAPI extends SMAVolleyRequest<RatingRequest, AppStatusResponse> {
    /**
     * Package-private and shared with duplicates; getParams() reads it on every send.
     */
    RatingRequest request;

    private RatingsAPI(final Object tag, final RatingRequest request, final SMAVolleyListener<AppStatusResponse> listener) {
        // The model is passed to the superclass as well as kept here.
        super(Request.Method.POST, APIEndpoint.SAVE_RATINGS.getURL(), request, AppStatusResponse.class, listener, tag);
        this.request = request;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = Collections.emptyMap();
        return headers;
    }

    /**
     * @return Request Parameters.
     */
    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        String sessionID = SMAPreference.getFromPref("PREF_IS_SESSION_ID", "");
        params.put("session_id", sessionID);
        // Always "1", whatever the builder holds.
        params.put("app", "1");
        params.put("grade_id", request.getGrade_id());
        params.put("course_id", request.getCourse_id());
        params.put("rating_type", request.getRating_type());
        params.put("rating_value", request.getRating_value());
        params.put("component_course_id", request.getComponent_course_id());
        params.put("deviceId", request.getDeviceId());
        params.put("key", request.getKey());
        params.put("lang", request.getLang());
        // The field name is capitalized here, so it differs from the lowercase platform field sent
        // by the change-password request.
        params.put("Platform", request.getPlatform());
        params.put("salt", request.getSalt());
        // The comment may be null, which HashMap stores as a null value.
        params.put("comment", request.getComment());
        // Filled from the builder's pid through setId().
        params.put("id", request.getId());
        return params;
    }

    @Override
    public Priority getPriority() {
        return Priority.IMMEDIATE;
    }

    @Override
    public SMAVolleyRequest duplicate() {
        return new RatingsAPI(this);
    }

    /**
     * Copy constructor behind duplicate(); the model is shared.
     */
    private RatingsAPI(RatingsAPI another) {
        super(another);
        this.request = another.request;
    }

    /**
     * Milliseconds: 60 min × 60 s × 1000 ms = 3,600,000.
     */
    @Override
    protected long getCacheTime() {
        //1 hour
        return 3600000;
    }

    @Override
    public boolean shouldCacheResponse() {
        return true;
    }

    /**
     * Removes entries filed under the app-status endpoint string, the same string getGroupKey()
     * reports for this request.
     */
    public static void invalidateCache() {
        SMAVolley.getRequestQueue().getCache().removeAllOf(APIEndpoint.APP_STATUS.getEndpoint());
    }

    /**
     * Groups this request with the app-status endpoint, which ties it to the entries
     * invalidateCache() removes.
     */
    @Override
    public String getGroupKey() {
        return APIEndpoint.APP_STATUS.getEndpoint();
    }

    public static class Builder {
        private String lang;
        private String grade_id;
        private String course_id;
        private String component_course_id;
        private String rating_type;
        private String rating_value;
        private String platform;
        /**
         * Sent to the server under the name "id".
         */
        private String pid;
        private String comment;
        private SMAVolleyListener<AppStatusResponse> listener;
        private Object tag;

        public Builder setLang(String lang) {
            this.lang = lang;
            return this;
        }

        public Builder setGrade_id(String grade_id) {
            this.grade_id = grade_id;
            return this;
        }

        public Builder setComment(String comment) {
            this.comment = comment;
            return this;
        }

        public String getPid() {
            return pid;
        }

        public Builder setPlatform(String platform) {
            this.platform = platform;
            return this;
        }

        public Builder setPid(String pid) {
            this.pid = pid;
            return this;
        }

        public Builder setCourse_id(String course_id) {
            this.course_id = course_id;
            return this;
        }

        public Builder setComponent_course_id(String component_course_id) {
            this.component_course_id = component_course_id;
            return this;
        }

        public Builder setRating_type(String rating_type) {
            this.rating_type = rating_type;
            return this;
        }

        public Builder setRating_value(String rating_value) {
            this.rating_value = rating_value;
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

        public RatingsAPI build() {
            RatingRequest request = new RatingRequest();
            request.setComponent_course_id(this.component_course_id);
            request.setCourse_id(this.course_id);
            request.setGrade_id(this.grade_id);
            request.setId(this.pid);
            request.setLang(this.lang);
            request.setRating_type(this.rating_type);
            request.setRating_value(this.rating_value);
            request.setPlatform(this.platform);
            request.setComment(this.comment);

            // A key is generated per build(), and the salt on the next lines is its MD5.
            String key = AppUtil.getAPISecurityKey();
            request.setKey(key);

            request.setSalt(AppUtil.md5(key));
            // Reads the device id through the static SMAVolley.appContext at build time, so it is
            // fixed in the model before the request is queued.
            request.setDeviceId(AppUtil.getUniqueId(SMAVolley.appContext));
            return new RatingsAPI(this.tag, request, this.listener);

        }
    }
}
