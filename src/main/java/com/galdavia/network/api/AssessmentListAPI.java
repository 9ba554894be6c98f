/*
 * Builds a GET request for an assessment list. The Builder collects four numeric ids plus a
 * listener and tag, and build() turns them into a flat map of string parameters, adding the stored
 * session id. The private constructor binds that map to the assessment-list endpoint and the
 * response type. duplicate() makes a fresh request from an existing one through the copying
 * constructor.
 */
package com.galdavia.network.api;

import com.android.volley.Request;
import com.galdavia.network.APIEndpoint;
import com.galdavia.network.SMAVolleyListener;
import com.galdavia.network.SMAVolleyRequest;
import com.galdavia.network.model.response.AssessmentListResponse;
import com.galdavia.util.SMAPreference;

import java.util.HashMap;
import java.util.Map;

/**
 * GET of the assessments of a course (narrowed by sub-course, grade and book when they are not 0)
 * for the session.
 */
public class AssessmentListAPI extends SMAVolleyRequest<Map<String, String>, AssessmentListResponse> {

    private AssessmentListAPI(Object tag, Map<String, String> request, SMAVolleyListener<AssessmentListResponse> listener) {
        // Method, URL and response class are fixed here; only the parameter map, listener and tag
        // change from one request to the next.
        super(Request.Method.GET, APIEndpoint.ASSESSMENT_LIST.getURL(), request, AssessmentListResponse.class, listener, tag);
    }

    private AssessmentListAPI(AssessmentListAPI another) {
        super(another);
    }

    @Override
    public SMAVolleyRequest duplicate() {
        // Returns a new request built from this one by the copying constructor, not this instance
        // itself.
        return new AssessmentListAPI(this);
    }

    public static class Builder {
        /**
         * Ids left unset stay 0 and are still sent, as the string "0".
         */
        private int course_id;
        private int sub_course_id;
        private int grade_id;
        private int ombook_id;
        private SMAVolleyListener<AssessmentListResponse> listener;
        private Object tag;

        public Builder setCourse_id(int course_id) {
            this.course_id = course_id;
            return this;
        }

        public Builder setSub_course_id(int sub_course_id) {
            this.sub_course_id = sub_course_id;
            return this;
        }

        public Builder setGrade_id(int grade_id) {
            this.grade_id = grade_id;
            return this;
        }

        public Builder setOmbook_id(int ombook_id) {
            this.ombook_id = ombook_id;
            return this;
        }

        public Builder setListener(SMAVolleyListener<AssessmentListResponse> listener) {
            this.listener = listener;
            return this;
        }

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public AssessmentListAPI build() {
            Map<String, String> request = new HashMap<>();
            // The session id is read from preferences when build() runs, not when the Builder is
            // made, so a session stored in between is picked up.
            request.put("session_id", SMAPreference.getFromPref("PREF_IS_SESSION_ID", ""));
            // Each int becomes its decimal text through string concatenation; for example,
            // course_id 42 gives "42".
            request.put("course_id", "" + course_id);
            request.put("sub_course_id", "" + sub_course_id);
            request.put("grade_id", "" + grade_id);
            request.put("ombook_id", "" + ombook_id);
            return new AssessmentListAPI(tag, request, listener);
        }
    }
}
