/*
 * Reads, stores and queries class schedules in the Courseschedule table. init() fetches one
 * course's schedule, optionally clears what is stored for that course, upserts the answer with
 * saveSchedules and reports the stored rows; without a course it skips the server and reports
 * upcoming schedules of every course. getScheduleCourses builds one filter from optional clauses
 * and is the read path for both this class and CourseManager's today view. saveSchedules is shared
 * with CourseManager's course save.
 */
package com.galdavia.lms.home.manager;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.galdavia.lms.db.Course;
import com.galdavia.lms.db.Courseschedule;
import com.galdavia.lms.home.listener.CourseListener;
import com.galdavia.network.APIUtil;
import com.galdavia.network.SMAVolleyListener;
import com.galdavia.network.api.CourseScheduleAPI;
import com.galdavia.network.model.response.CourseScheduleResponse;
import com.galdavia.network.model.response.UserCoursesResponse;
import com.galdavia.util.DateTimeUtil;
import com.galdavia.util.SMALog;
import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Class schedules. init() reads one course's schedule from the server (COURSE_SCHEDULE_DETAILS),
 * stores it in the Courseschedule table and reports it; getSchedule()/getScheduleCourses() read the
 * stored schedules of every course (today's only, or those not yet over).
 */
public class CourseScheduleManager {

    private final Context context;
    /**
     * Null selects the store-only path in init.
     */
    private final Course course;
    private final CourseListener listener;

    public CourseScheduleManager(Context context, Course course, CourseListener listener) {
        this.context = context;
        this.course = course;
        this.listener = listener;
    }

    /**
     * clearData drops the course's stored schedule before it is read again.
     */
    public void init(final boolean clearData) {
        // Without a course, upcoming schedules of all courses are reported straight from the
        // store.
        if (course == null) {
            getSchedule(false, null, true);
            return;
        }
        new CourseScheduleAPI.Builder().setCourseId(course.getCourseid()).setGradeId(course.getGradeid()).setTag(context)
                .setListener(new SMAVolleyListener<CourseScheduleResponse>() {
                    @Override
                    public void onResponse(CourseScheduleResponse response) {
                        try {
                            // Clearing happens only once an answer arrives, so a failed request
                            // keeps the stored rows, and schedules the answer dropped disappear.
                            if (clearData) {
                                SugarRecord.deleteAll(Courseschedule.class, "courseid = ? and gradeid = ?",
                                        String.valueOf(course.getCourseid()), String.valueOf(course.getGradeid()));
                            }
                            if (response.getSchedule_details() != null) {
                                saveSchedules(course, response.getSchedule_details());
                            }
                        } catch (Exception e) {
                            // Save errors are logged; whatever is stored is still reported.
                            SMALog.e(e);
                        }
                        if (listener != null) {
                            // Reports every stored schedule of this course, not just today's or
                            // upcoming ones.
                            listener.onSuccessSchedule(getScheduleCourses(false, course, false));
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (listener != null) {
                            listener.onError(error);
                            // After the error the cached schedules are still shown.
                            listener.onSuccessSchedule(getScheduleCourses(false, course, false));
                        }
                    }
                }).build().execute();
    }

    /**
     * Reports the stored schedules (see getScheduleCourses) to the listener.
     */
    public void getSchedule(boolean isToday, Course course, boolean upcomingOnly) {
        List<Courseschedule> list = getScheduleCourses(isToday, course, upcomingOnly);
        if (listener != null) {
            listener.onSuccessSchedule(list);
        }
    }

    /**
     * Stored schedules by start time: of one course when given, else of every course; only those
     * starting today when isToday; only those not yet over when upcomingOnly.
     */
    public List<Courseschedule> getScheduleCourses(boolean isToday, Course course, boolean upcomingOnly) {
        // The constant-true start lets each optional clause begin with " and".
        StringBuilder where = new StringBuilder("1 = 1");
        List<String> args = new ArrayList<>();
        if (course != null) {
            where.append(" and courseid = ? and gradeid = ?");
            args.add(String.valueOf(course.getCourseid()));
            args.add(String.valueOf(course.getGradeid()));
        }
        // Today is local midnight up to, but not including, the next midnight. At 15:20 the range
        // runs from 00:00 today to 00:00 tomorrow, so a class starting at 00:00 tomorrow is left
        // out.
        if (isToday) {
            Calendar start = Calendar.getInstance();
            start.set(Calendar.HOUR_OF_DAY, 0);
            start.set(Calendar.MINUTE, 0);
            start.set(Calendar.SECOND, 0);
            start.set(Calendar.MILLISECOND, 0);
            Calendar end = (Calendar) start.clone();
            // Adding a calendar day, not a fixed 24 hours, keeps the bound on the next midnight
            // when the day is shorter or longer.
            end.add(Calendar.DAY_OF_MONTH, 1);
            where.append(" and starttime >= ? and starttime < ?");
            args.add(String.valueOf(start.getTimeInMillis()));
            args.add(String.valueOf(end.getTimeInMillis()));
        }
        if (upcomingOnly) {
            where.append(" and endtime >= ?");
            args.add(String.valueOf(System.currentTimeMillis()));
        }
        // The args are in the same order as the placeholders appended above.
        return SugarRecord.find(Courseschedule.class, where.toString(), args.toArray(new String[0]), null,
                "starttime ASC", null);
    }

    /**
     * Upserts the schedules of one course, keyed on the schedule id.
     */
    static void saveSchedules(Course course, List<UserCoursesResponse.CourseRes.ScheduleDetails> schedules) {
        for (UserCoursesResponse.CourseRes.ScheduleDetails res : schedules) {
            // Keyed on the schedule id alone, so a stored row with that id is rewritten to belong
            // to this course.
            List<Courseschedule> found = SugarRecord.find(Courseschedule.class, "scheduleid = ?",
                    String.valueOf(res.getSchedule_id()));
            Courseschedule schedule = found.isEmpty() ? new Courseschedule() : found.get(0);
            schedule.setScheduleid(res.getSchedule_id());
            schedule.setCourseid(course.getCourseid());
            schedule.setGradeid(course.getGradeid());
            // Course name and grade type are copies taken at save time and change only when the
            // schedule is saved again.
            schedule.setGradetype(course.getGradetype());
            schedule.setCoursename(course.getTitle());
            schedule.setBatchname(res.getBatch_name());
            schedule.setClassno(res.getClass_no());
            schedule.setStarttime(toMillis(res.getStart_time()));
            schedule.setEndtime(toMillis(res.getEnd_time()));
            schedule.setTeachernotes(res.getTeacher_notes());
            schedule.setInfo(res.getInfo());
            // Recordings are kept as JSON text; null stays null.
            schedule.setClassrecordings(res.getClass_recordings() == null ? null
                    : APIUtil.createJsonFromModel(res.getClass_recordings()));
            schedule.save();
        }
    }

    private static long toMillis(String seconds) {
        // Null or empty gives 0.
        return TextUtils.isEmpty(seconds) ? 0 : DateTimeUtil.convertINMilliSeconds(seconds);
    }
}
