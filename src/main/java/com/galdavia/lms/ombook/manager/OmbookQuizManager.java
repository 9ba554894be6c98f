/*
 * Fetches the details of one quiz and keeps a stored copy for offline use. The quiz is keyed by
 * course, grade, book, sub-course and quiz id. init sends a GET with those keys, and the request
 * reports back to this same manager through onResponse or onErrorResponse. A good answer is saved
 * over the stored row and handed on. Every failure path (no network, a bad status or a network
 * error) hands on the stored row when there is one, and reports an error only when there is none.
 */
package com.galdavia.lms.ombook.manager;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.galdavia.lms.R;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.db.Ombookquiz;
import com.galdavia.lms.ombook.listener.OMBookAssessmentDetailListener;
import com.galdavia.network.APIEndpoint;
import com.galdavia.network.ObjectMapperSingleton;
import com.galdavia.network.SMAVolleyListener;
import com.galdavia.network.SMAVolleyRequest;
import com.galdavia.network.model.response.OmbookAssessmentDetailResponse;
import com.galdavia.util.SMALog;
import com.orm.SugarRecord;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The details of the quiz or assignment that completes a chapter (ombook-assessment-details).
 * What the server sends is stored as the chapter's Ombookquiz row and handed to the listener;
 * without a network the stored row is handed instead.
 */
public class OmbookQuizManager implements SMAVolleyListener<OmbookAssessmentDetailResponse> {

    /**
     * May be null: then init skips the network check and sends the request, and a failed answer
     * gets no fallback message text.
     */
    private final BaseActivity activity;
    private final int courseId;
    private final int gradeId;
    private final int omBookId;
    private final int subCourseId;
    private final String quizId;
    private final OMBookAssessmentDetailListener listener;

    public OmbookQuizManager(BaseActivity activity, int courseId, int gradeId, int omBookId, int subCourseId,
                             String quizId, OMBookAssessmentDetailListener listener) {
        this.activity = activity;
        this.courseId = courseId;
        this.gradeId = gradeId;
        this.omBookId = omBookId;
        this.subCourseId = subCourseId;
        this.quizId = quizId;
        this.listener = listener;
    }

    /** Asks the server for the quiz; offline the stored quiz (or an error) goes to the listener. */
    public void init() {
        // Offline, a stored quiz still counts as success; the no-network text is used only when
        // nothing is stored.
        if (activity != null && !activity.isNetworkConnectionAvailable(false)) {
            deliverStored(activity.getString(R.string.no_network));
            return;
        }
        // The same five keys are the columns getStored queries, so a saved answer is found again
        // by them.
        Map<String, Object> request = new HashMap<>();
        request.put("course_id", courseId);
        request.put("grade_id", gradeId);
        request.put("ombook_id", omBookId);
        request.put("sub_course_id", subCourseId);
        request.put("quiz_id", quizId);
        new AssessmentDetailRequest(request, this).execute(true);
    }

    /** GET of ombook-assessment-details. */
    private static class AssessmentDetailRequest extends SMAVolleyRequest<Map<String, Object>, OmbookAssessmentDetailResponse> {

        /**
         * This manager is passed as both the success and the error listener, so every outcome
         * returns to its onResponse or onErrorResponse.
         */
        AssessmentDetailRequest(Map<String, Object> request, SMAVolleyListener<OmbookAssessmentDetailResponse> listener) {
            super(Request.Method.GET, APIEndpoint.OMBOOK_ASSESSMENT_DEATIL.getURL(), request,
                    OmbookAssessmentDetailResponse.class, listener, listener);
        }

        AssessmentDetailRequest(AssessmentDetailRequest request) {
            super(request);
        }

        @Override
        public SMAVolleyRequest duplicate() {
            return new AssessmentDetailRequest(this);
        }
    }

    @Override
    public void onResponse(OmbookAssessmentDetailResponse response) {
        if (listener == null) {
            return;
        }
        // Any status other than 1, or missing details, counts as a failure. For example, status 0
        // with msg "x" hands on the stored row, else onError("x"); an empty msg falls back to the
        // error_in_loading text.
        if (response == null || response.getStatus() != 1 || response.getAssessment_details() == null) {
            String message = response == null ? null : response.getMsg();
            deliverStored(TextUtils.isEmpty(message) && activity != null
                    ? activity.getString(R.string.error_in_loading) : message);
            return;
        }
        Ombookquiz ombookquiz = getStored();
        Ombookquiz fresh = ObjectMapperSingleton.getInstance().getJacksonObjectMapper()
                .convertValue(response.getAssessment_details(), Ombookquiz.class);
        // Reusing the stored row's id makes save update that row rather than add a second row with
        // the same keys.
        if (ombookquiz != null) {
            fresh.setId(ombookquiz.getId());
        }
        // The keys are set after the conversion, so the saved row always matches getStored's query
        // whatever the server body holds.
        fresh.setCourseid(courseId);
        fresh.setGradeid(gradeId);
        fresh.setOmbookid(omBookId);
        fresh.setSubcourseid(subCourseId);
        fresh.setQuizid(quizId);
        fresh.save();
        listener.onSuccess(fresh);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (listener == null) {
            return;
        }
        // On a network error a stored quiz is still handed on as success.
        Ombookquiz stored = getStored();
        if (stored != null) {
            listener.onSuccess(stored);
        } else {
            listener.onError(error);
        }
    }

    /**
     * The message reaches the listener only when no stored quiz exists.
     */
    private void deliverStored(String message) {
        if (listener == null) {
            return;
        }
        Ombookquiz stored = getStored();
        if (stored != null) {
            listener.onSuccess(stored);
        } else {
            listener.onError(message);
        }
    }

    /** The stored quiz of this chapter, or null. */
    private Ombookquiz getStored() {
        try {
            List<Ombookquiz> list = SugarRecord.find(Ombookquiz.class,
                    " courseid = ? and gradeid = ? and ombookid = ? and subcourseid = ? and quizid = ? ",
                    "" + courseId, "" + gradeId, "" + omBookId, "" + subCourseId, "" + quizId);
            return list.isEmpty() ? null : list.get(0);
        } catch (Exception e) {
            // A failed query is logged and treated as nothing stored.
            SMALog.e("error in reading ombook quiz ", e);
        }
        return null;
    }
}
