package com.galdavia.lms.assessments.listener;

import com.android.volley.VolleyError;
import com.galdavia.network.model.response.AssessmentListResponse;

import java.util.List;

/**
 * Receives the assessments of a course (after filtering and search) or the reason they could not be loaded.
 */
public interface AssessmentListListener {

    void onSuccess(List<AssessmentListResponse.AssignmentRes> assignments);

    void onError(String error);

    void onError(VolleyError error);
}
