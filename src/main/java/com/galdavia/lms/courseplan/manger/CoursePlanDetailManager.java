/*
 * Each init call first reads the local store by plan id and either reports the stored copy at once
 * or sends the request, tagged with the activity. The response callback reads the store again, so
 * it works from what is stored when the answer arrives. Progress is shown only around the network
 * call, and one call can give onError followed by onSuccess.
 */
package com.galdavia.lms.courseplan.manger;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.courseplan.listener.CoursePlanDetailListener;
import com.galdavia.lms.db.Course;
import com.galdavia.lms.db.Courseplandetail;
import com.galdavia.network.SMAVolleyListener;
import com.galdavia.network.api.CoursePlanDetailAPI;
import com.galdavia.network.model.response.CoursePlanDetailResponse;
import com.galdavia.util.SMALog;
import com.orm.SugarRecord;

import java.util.List;

/**
 * One course plan's detail (its HTML). A stored copy is reported unless a refresh is asked for;
 * otherwise it is read from the server (COURSE_PLAN_DETAIL), stored and reported (a plan with no
 * HTML and no stored copy is reported as not found). When the server cannot be reached, a stored
 * copy is still shown after the error.
 */
public class CoursePlanDetailManager {

    private final BaseActivity activity;
    /**
     * Supplies the course id for the request and for new stored records; the store lookup uses
     * only coursePlanId.
     */
    private final Course course;
    private final int coursePlanId;
    private final CoursePlanDetailListener listener;

    public CoursePlanDetailManager(BaseActivity activity, Course course, int coursePlanId, CoursePlanDetailListener listener) {
        this.activity = activity;
        this.course = course;
        this.coursePlanId = coursePlanId;
        this.listener = listener;
    }

    public void init(boolean refresh) {
        Courseplandetail stored = getStored();
        // Without a refresh, a stored copy means no request and no progress.
        if (!refresh && stored != null) {
            listener.onSuccess(stored);
            return;
        }
        activity.showSDProgrss();
        new CoursePlanDetailAPI.Builder().setCourseId(course.getCourseid()).setCoursePlanId(coursePlanId).setTag(activity)
                .setListener(new SMAVolleyListener<CoursePlanDetailResponse>() {
                    @Override
                    public void onResponse(CoursePlanDetailResponse response) {
                        activity.hideSDProgress();
                        // Empty HTML never replaces a stored copy: with one it is reported as is,
                        // without one the plan is not found.
                        if (TextUtils.isEmpty(response.getCourse_plan_html()) && getStored() == null) {
                            listener.onFilterNotFound();
                            return;
                        }
                        // The stored record is updated in place, so each plan id keeps one row; a
                        // new record is made only when none exists.
                        Courseplandetail detail = getStored();
                        if (TextUtils.isEmpty(response.getCourse_plan_html()) && detail != null) {
                            listener.onSuccess(detail);
                            return;
                        }
                        try {
                            if (detail == null) {
                                detail = new Courseplandetail();
                                detail.setCourseplanid(coursePlanId);
                                detail.setCourseid(course.getCourseid());
                            }
                            detail.setTitle(response.getTitle());
                            detail.setCourse_plan_html(response.getCourse_plan_html());
                            detail.save();
                        } catch (Exception e) {
                            SMALog.e(e);
                        }
                        listener.onSuccess(detail);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        activity.hideSDProgress();
                        // onError comes first, then any stored copy, so the screen can show older
                        // content after the error; with nothing stored only onError is called.
                        listener.onError(error);
                        Courseplandetail detail = getStored();
                        if (detail != null) {
                            listener.onSuccess(detail);
                        }
                    }
                }).build().execute();
    }

    private Courseplandetail getStored() {
        // When several rows match, the first one returned is used.
        List<Courseplandetail> found = SugarRecord.find(Courseplandetail.class, "courseplanid = ?", String.valueOf(coursePlanId));
        return found.isEmpty() ? null : found.get(0);
    }
}
