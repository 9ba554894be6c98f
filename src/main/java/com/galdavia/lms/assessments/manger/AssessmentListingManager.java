/*
 * Loads the assessment list for one course, sub-course, grade and ombook through
 * AssessmentListAPI, and hands a filtered view of it to the AssessmentListListener. The full
 * server list is cached in mAssignments, and getAssignments derives what the delegate receives.
 * When a search string is set, it matches titles. Otherwise it keeps assignments whose status
 * matches a checked filter category. init either replays the cache or clears the search and starts
 * a request, whose outcome arrives in onResponse or onErrorResponse on this object.
 */
package com.galdavia.lms.assessments.manger;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.galdavia.lms.assessments.listener.AssessmentListListener;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.base.enums.AssignmentStatus;
import com.galdavia.lms.base.utils.FilterData;
import com.galdavia.lms.home.utils.FilterCategory;
import com.galdavia.network.SMAVolleyListener;
import com.galdavia.network.api.AssessmentListAPI;
import com.galdavia.network.model.response.AssessmentListResponse;
import com.galdavia.util.SMALog;

import java.util.ArrayList;
import java.util.List;

public class AssessmentListingManager implements SMAVolleyListener<AssessmentListResponse> {

    private final BaseActivity context;
    private final AssessmentListListener delegate;
    private FilterData selectedFilterData;
    /**
     * Last list received from the server; each successful response replaces it rather than merging
     * into it.
     */
    private List<AssessmentListResponse.AssignmentRes> mAssignments = new ArrayList<>();
    private String searchString;
    private int course_id, sub_course_id, grade_id, ombook_id;

    public AssessmentListingManager(BaseActivity activity, int courseId, int sub_course_id, int grade_id,
                                    int ombook_id, FilterData selectedFilterData,
                                    AssessmentListListener delegate) {
        this.context = activity;
        this.delegate = delegate;
        this.selectedFilterData = selectedFilterData;
        this.course_id = courseId;
        this.sub_course_id = sub_course_id;
        this.grade_id = grade_id;
        this.ombook_id = ombook_id;
    }

    /**
     * Search takes priority over the filters. For example, search "quiz" matches title "Weekly
     * QUIZ 2" because both sides are lowercased. With no search and a null filter or category
     * list, the result is empty rather than the whole list.
     */
    private List<AssessmentListResponse.AssignmentRes> getAssignments() {
        List<AssessmentListResponse.AssignmentRes> returnAssignment = new ArrayList<>();

        if (!TextUtils.isEmpty(searchString)) {
            for (AssessmentListResponse.AssignmentRes assignment : mAssignments) {
                if (assignment.getTitle().toLowerCase().contains(searchString.toLowerCase())) {
                    returnAssignment.add(assignment);
                }
            }
        } else {
            if (selectedFilterData == null || selectedFilterData.getFilterCategories() == null) {
                return returnAssignment;
            }
            // Categories form the outer loop, so results are grouped in category order, and an
            // assignment matching several checked categories is added once per match.
            for (FilterCategory filterCategory : selectedFilterData.getFilterCategories()) {
                for (AssessmentListResponse.AssignmentRes assignment : mAssignments) {
                    if (filterCategory.getmCategoryId().equalsIgnoreCase(assignment.getStatus())
                            && filterCategory.isChecked()) {
                        returnAssignment.add(assignment);
                    } else if (filterCategory.getmCategoryId().equalsIgnoreCase(
                            AssignmentStatus.ALL.getType()) && filterCategory.isChecked()) {
                        return mAssignments;
                    }
                }
            }
        }

        return returnAssignment;
    }

    public void init(boolean forceLoad, boolean showLoading) {

        // serve already loaded data without fetching from server when either flag is set
        if (forceLoad || showLoading) {
            List<AssessmentListResponse.AssignmentRes> assignments = new ArrayList<>();
            // An empty cache falls through to a network request even when a flag is set; a null
            // delegate returns without delivering anything.
            if (mAssignments.size() > 0) {
                if (delegate != null) {
                    assignments = getAssignments();
                    delegate.onSuccess(assignments);
                }
                return;
            }
        }

        // Clearing the search means the fresh response is filtered by categories only.
        searchString = "";

        AssessmentListAPI.Builder apiBuilder = new AssessmentListAPI.Builder();
        // This manager is its own listener, so the request's result comes back to onResponse or
        // onErrorResponse below; the activity serves as the request tag.
        apiBuilder.setTag(context).setCourse_id(course_id).setSub_course_id(sub_course_id).setGrade_id(grade_id)
                .setOmbook_id(ombook_id).setListener(this).build().execute();

    }

    @Override
    public void onErrorResponse(VolleyError error) {
        SMALog.d("course got some error " + error);
        if (context == null) {
            return;
        }
        if (delegate != null) {
            delegate.onError(error);
        }

    }

    /**
     * Only stores the text; it is applied the next time getAssignments runs, such as init with a
     * non-empty cache and a flag set.
     */
    public void setSearchString(String mSearchString) {
        this.searchString = mSearchString;
    }

    /**
     * Changing the filters also clears the search, so the next filtering uses the categories.
     */
    public void setSelectedCourseStatus(FilterData selectedFilterData) {
        this.selectedFilterData = selectedFilterData;
        searchString = "";
    }

    @Override
    public void onResponse(AssessmentListResponse response) {
        SMALog.d("AssessmentListResponse got response from api ");

        if (context == null) {
            return;
        }

        if (delegate == null) {
            return;
        }

        // Any status other than 1 is reported to the delegate as an error with the server's
        // description.
        if (response.getStatus() != 1) {
            delegate.onError(response.getError_description());
            return;
        }

        if (response.getAssignments() != null) {
            List<AssessmentListResponse.AssignmentRes> assignments = response.getAssignments();
            if (delegate != null) {
                // clear empties the previous list object before the reference moves to the
                // response's list, so a list handed out earlier through the ALL case is emptied
                // too.
                mAssignments.clear();
                mAssignments = assignments;

                assignments = getAssignments();

                delegate.onSuccess(assignments);
            }
            return;
        }
        // A status of 1 with no assignment list is also reported as an error.
        if (delegate != null) {
            SMALog.d("course got some error ");
            delegate.onError(response.getError_description());
        }

    }

}
