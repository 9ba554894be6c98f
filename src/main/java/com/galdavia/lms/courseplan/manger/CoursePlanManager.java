/*
 * Each init call reads the course's stored plans and either reports them at once or sends a
 * request by course and grade id. The response replaces the course's stored rows, and the result
 * is read back from the store, so the list reported always matches the stored plans. Unlike the
 * detail manager, this shows no progress.
 */
package com.galdavia.lms.courseplan.manger;

import com.android.volley.VolleyError;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.courseplan.listener.CoursePlanListListener;
import com.galdavia.lms.db.Course;
import com.galdavia.lms.db.Courseplan;
import com.galdavia.network.SMAVolleyListener;
import com.galdavia.network.api.CoursePlanListAPI;
import com.galdavia.network.model.response.CoursePlanListResponse;
import com.galdavia.util.SMALog;
import com.orm.SugarRecord;

import java.util.List;

/**
 * The course plans of one course. The stored plans are shown at once; a refresh (or an empty
 * store) reads them from the server (COURSE_PLAN_LISTING), replaces the course's stored plans and
 * reports them again.
 */
public class CoursePlanManager {

    private final BaseActivity activity;
    private final Course course;
    private final CoursePlanListListener listener;

    public CoursePlanManager(BaseActivity activity, Course course, CoursePlanListListener listener) {
        this.activity = activity;
        this.course = course;
        this.listener = listener;
    }

    /**
     * override false with stored plans gives an immediate report and no request; an empty store
     * always requests.
     */
    public void init(boolean override) {
        List<Courseplan> stored = getCoursePlans();
        if (!override && !stored.isEmpty()) {
            listener.onSuccess(stored);
            return;
        }
        new CoursePlanListAPI.Builder().setCourseId(course.getCourseid()).setGradeId(course.getGradeid()).setTag(activity)
                .setListener(new SMAVolleyListener<CoursePlanListResponse>() {
                    @Override
                    public void onResponse(CoursePlanListResponse response) {
                        try {
                            // Deleting first drops plans the server no longer lists; a null list
                            // leaves the course with none, which ends in onFilterNotFound.
                            SugarRecord.deleteAll(Courseplan.class, "courseid = ?", String.valueOf(course.getCourseid()));
                            if (response.getCourse_plans() != null) {
                                for (CoursePlanListResponse.CoursePlanRes res : response.getCourse_plans()) {
                                    Courseplan courseplan = new Courseplan();
                                    courseplan.setCourseplanid(res.getCourse_plan_id());
                                    courseplan.setCourseid(course.getCourseid());
                                    courseplan.setTitle(res.getTitle());
                                    courseplan.save();
                                }
                            }
                        } catch (Exception e) {
                            // When a save fails partway, the plans saved before it are still
                            // reported below.
                            SMALog.e(e);
                        }
                        // Reading back from the store gives plan id order: plans 7 and 3 from the
                        // server are reported as 3, 7.
                        List<Courseplan> plans = getCoursePlans();
                        if (plans.isEmpty()) {
                            listener.onFilterNotFound();
                        } else {
                            listener.onSuccess(plans);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Stored plans are not reported again here, so after a forced refresh
                        // fails the listener gets only the error.
                        listener.onError(error);
                    }
                }).build().execute();
    }

    private List<Courseplan> getCoursePlans() {
        // Arguments are the where clause, its values, no group-by, the sort order and no limit.
        return SugarRecord.find(Courseplan.class, "courseid = ?", new String[]{String.valueOf(course.getCourseid())},
                null, "courseplanid ASC", null);
    }
}
