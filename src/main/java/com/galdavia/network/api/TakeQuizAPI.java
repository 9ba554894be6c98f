/*
 * Sends the TAKE_QUIZ GET with a flat string map as its request instead of a model object. build()
 * assembles the map from the session id kept in preferences, the quiz and grade ids and an
 * optional quiz_type. It passes the map, with the listener and tag, to the base request, which
 * delivers a TakeQuizResponse. duplicate() copies a built request through the private copy
 * constructor.
 */
package com.galdavia.network.api;

import com.android.volley.Request;
import com.galdavia.network.APIEndpoint;
import com.galdavia.network.SMAVolleyListener;
import com.galdavia.network.SMAVolleyRequest;
import com.galdavia.network.model.response.TakeQuizResponse;
import com.galdavia.util.SMAPreference;

import java.util.HashMap;
import java.util.Map;

/**
 * GET of a quiz to take or review (TAKE_QUIZ): its record, settings, questions with options and
 * the learner's saved answers, and sections, for the session. quiz_type is the QuizType the quiz
 * is opened with (take, resume, view, criteria...).
 */
public class TakeQuizAPI extends SMAVolleyRequest<Map<String, String>, TakeQuizResponse> {

    private TakeQuizAPI(Object tag, Map<String, String> request, SMAVolleyListener<TakeQuizResponse> listener) {
        super(Request.Method.GET, APIEndpoint.TAKE_QUIZ.getURL(), request, TakeQuizResponse.class, listener, tag);
    }

    private TakeQuizAPI(TakeQuizAPI another) {
        super(another);
    }

    @Override
    public Priority getPriority() {
        return Priority.IMMEDIATE;
    }

    @Override
    public SMAVolleyRequest duplicate() {
        return new TakeQuizAPI(this);
    }

    public static class Builder {
        /**
         * Left at 0 if never set, in which case build() sends the text "0".
         */
        private int quiz_id;
        private int grade_id;
        private String quiz_type;
        private SMAVolleyListener<TakeQuizResponse> listener;
        private Object tag;

        public Builder setQuiz_id(int quiz_id) {
            this.quiz_id = quiz_id;
            return this;
        }

        public Builder setGrade_id(int grade_id) {
            this.grade_id = grade_id;
            return this;
        }

        public Builder setQuiz_type(String quiz_type) {
            this.quiz_type = quiz_type;
            return this;
        }

        public Builder setListener(SMAVolleyListener<TakeQuizResponse> listener) {
            this.listener = listener;
            return this;
        }

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public TakeQuizAPI build() {
            Map<String, String> request = new HashMap<>();
            // Read from preferences when build() runs, falling back to "" when nothing is stored.
            // A session id saved later does not reach a request already built.
            request.put("session_id", SMAPreference.getFromPref("PREF_IS_SESSION_ID", ""));
            // Concatenating with "" turns the int into its decimal text; for example, quiz_id 42
            // and grade_id 7 become "42" and "7".
            request.put("quiz_id", "" + quiz_id);
            request.put("grade_id", "" + grade_id);
            // When no type was set, the key is left out of the map entirely rather than sent as
            // empty text.
            if (quiz_type != null) {
                request.put("quiz_type", quiz_type);
            }
            return new TakeQuizAPI(tag, request, listener);
        }
    }
}
