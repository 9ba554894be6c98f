/*
 * Builds the cached GET of one book. build() reads the session id from preferences and puts it,
 * with the four ids, into a string map that becomes the request object. The overrides tell the
 * base class to cache the answer for APIUtil.OMBOOK_CACHE_TTL, under a group key equal to the
 * endpoint string, so every book request falls in one group whatever its ids. build() always
 * passes a null tag.
 */
package com.galdavia.network.api;

import com.android.volley.Request;
import com.galdavia.network.APIEndpoint;
import com.galdavia.network.APIUtil;
import com.galdavia.network.SMAVolleyListener;
import com.galdavia.network.SMAVolleyRequest;
import com.galdavia.network.model.response.OmbookResponse;
import com.galdavia.util.SMAPreference;

import java.util.HashMap;
import java.util.Map;

/**
 * GET of one book (its chapters and pages) of a course, for a batch (sent as grade_id, as the book
 * rows key it) and sub-course (0 for none).
 * Cached for a minute under the OMBOOK group.
 */
public class OmbookAPI extends SMAVolleyRequest<Map<String, String>, OmbookResponse> {

    private OmbookAPI(Object tag, Map<String, String> request, SMAVolleyListener<OmbookResponse> listener) {
        super(Request.Method.GET, APIEndpoint.OMBOOK.getURL(), request, OmbookResponse.class, listener, tag);
    }

    private OmbookAPI(OmbookAPI another) {
        super(another);
    }

    @Override
    protected long getCacheTime() {
        // The cache lifetime, in whatever unit the base class's getCacheTime() uses.
        return APIUtil.OMBOOK_CACHE_TTL;
    }

    @Override
    public boolean shouldCacheResponse() {
        return true;
    }

    @Override
    public String getGroupKey() {
        // The same string for every book, batch and course, so one group holds all cached book
        // answers.
        return APIEndpoint.OMBOOK.getEndpoint();
    }

    @Override
    public SMAVolleyRequest duplicate() {
        return new OmbookAPI(this);
    }

    public static class Builder {
        /**
         * Ids that are never set stay at Java's int default of 0 and are sent as "0".
         */
        private int batch;
        private int course;
        private int ombookid;
        private int subCourseId;
        private SMAVolleyListener<OmbookResponse> listener;

        public Builder setBatch(int batch) {
            this.batch = batch;
            return this;
        }

        public Builder setCourse(int course) {
            this.course = course;
            return this;
        }

        public Builder setOmbookid(int ombookid) {
            this.ombookid = ombookid;
            return this;
        }

        public Builder setSubCourseId(int subCourseId) {
            this.subCourseId = subCourseId;
            return this;
        }

        public Builder setListener(SMAVolleyListener<OmbookResponse> listener) {
            this.listener = listener;
            return this;
        }

        public OmbookAPI build() {
            Map<String, String> request = new HashMap<>();
            // Read at build time, so a request built before sign-in does not pick up a later
            // session.
            request.put("session_id", SMAPreference.getFromPref("PREF_IS_SESSION_ID", ""));
            // Ints become strings by concatenation; for example, setCourse(12) sends course_id
            // "12".
            request.put("course_id", "" + course);
            request.put("grade_id", "" + batch);
            request.put("ombook_id", "" + ombookid);
            request.put("sub_course_id", "" + subCourseId);
            return new OmbookAPI(null, request, listener);
        }
    }
}
