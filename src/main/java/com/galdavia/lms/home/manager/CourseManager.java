/*
 * Keeps the learner's enrolled courses in the local Course, Ombook and Courseschedule tables and
 * reports them to a CourseListener. init() chooses between a server read and a store read. The
 * server path runs requestCourses, then saveResponse, then saveCourse, which also upserts books
 * and schedules through CourseScheduleManager. On success it ends in the same reportCourses the
 * store path uses, so listeners get courses read back from the tables rather than the raw answer.
 * The filter, search text and screen kind are fixed per instance, while the to-do listener can be
 * attached later.
 */
package com.galdavia.lms.home.manager;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.base.enums.CourseStatus;
import com.galdavia.lms.base.utils.FilterData;
import com.galdavia.lms.db.Course;
import com.galdavia.lms.db.Courseschedule;
import com.galdavia.lms.db.Ombook;
import com.galdavia.lms.home.listener.BlogListener;
import com.galdavia.lms.home.listener.CourseListener;
import com.galdavia.lms.home.listener.EnrollListener;
import com.galdavia.lms.home.listener.ToDoListener;
import com.galdavia.lms.home.utils.FilterCategory;
import com.galdavia.lms.ratings.manger.RatingManger;
import com.galdavia.lms.survey.manger.SurveyManger;
import com.galdavia.network.SMAVolleyListener;
import com.galdavia.network.api.UserCoursesAPI;
import com.galdavia.network.model.response.UserCoursesResponse;
import com.galdavia.util.DateTimeUtil;
import com.galdavia.util.IPreferenceConstants;
import com.galdavia.util.SMAAppPreference;
import com.galdavia.util.SMALog;
import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The learner's courses. init() reads them from the server's consolidated data (USER_COURSES) when
 * asked to refresh or when the Course table is still empty, mirrors the courses, their books and
 * class schedules into the local tables (plus blogs, assignments, surveys and pending ratings
 * through their managers), then reports the courses that pass the status filter and the search
 * text, today's classes and stored blogs (to a BlogListener), and, when a to-do listener is set,
 * the to-do lists. The unread notification count is kept for the bell icon.
 */
public class CourseManager {

    /**
     * Used as the request tag, handed to the schedule manager and the to-do task, and checked for
     * BaseActivity so survey and rating managers get an activity.
     */
    private final Context context;
    /**
     * Null means no status filter, so every stored course passes.
     */
    private final FilterData filterData;
    /**
     * Null is treated as empty; it is trimmed and lower-cased only when courses are reported.
     */
    private final String searchString;
    /**
     * When true, the report skips today's classes and blogs.
     */
    private final boolean isListScreen;
    /**
     * May be null; every call on it is guarded.
     */
    private final CourseListener listener;
    /**
     * Not final because it is attached after construction; it must be set before init for that
     * report to load the to-do lists and to receive server errors.
     */
    private ToDoListener toDoListener;

    public CourseManager(Context context, FilterData filterData, String searchString, boolean isListScreen,
                         CourseListener listener) {
        this.context = context;
        this.filterData = filterData;
        this.searchString = searchString;
        this.isListScreen = isListScreen;
        this.listener = listener;
    }

    public void setToDoListener(ToDoListener toDoListener) {
        this.toDoListener = toDoListener;
    }

    /**
     * The stored row for the course (same course and grade), or the course passed in when it is
     * not stored.
     */
    public static Course getCourse(Course course) {
        // Null in gives null out.
        if (course == null) {
            return null;
        }
        // Looks up by the course and grade pair, the key this class uses everywhere.
        Course stored = Course.getCourse(course.getCourseid(), course.getGradeid());
        return stored != null ? stored : course;
    }

    /**
     * A refresh, or an empty Course table, loads from the server. A filter or search change only
     * re-reads the stored courses.
     */
    public void init(boolean isRefreshing, boolean isFilterChanged, boolean isSearch) {
        // An empty Course table forces the first load from the server.
        boolean hasStoredCourses = SugarRecord.count(Course.class) > 0;
        // A filter or search change wins over a refresh. For example, isRefreshing true with
        // isSearch true only re-reads the store. An empty table with isFilterChanged true also
        // reads the store and reports an empty list.
        if ((isRefreshing || !hasStoredCourses) && !isFilterChanged && !isSearch) {
            requestCourses();
        } else {
            reportCourses();
        }
    }

    private void requestCourses() {
        new UserCoursesAPI.Builder().setTag(context).setListener(new SMAVolleyListener<UserCoursesResponse>() {
            @Override
            public void onResponse(UserCoursesResponse response) {
                // Save errors are logged and swallowed so that whatever was stored, including a
                // partial save, is still reported.
                try {
                    saveResponse(response);
                } catch (Exception e) {
                    SMALog.e(e);
                }
                reportCourses();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error only the error is passed on; stored courses are not reported
                // on this path.
                if (listener != null) {
                    listener.onError(error);
                }
                if (toDoListener != null) {
                    toDoListener.onError(error);
                }
            }
        }).build().execute();
    }

    /**
     * Mirrors one USER_COURSES answer into the local tables. Courses the answer no longer lists are
     * removed with their books and schedules.
     */
    private void saveResponse(UserCoursesResponse response) {
        // stale starts as every stored course, and each course in the answer strikes out its own
        // rows, so what remains is what the server no longer lists.
        List<UserCoursesResponse.CourseRes> courses = response.getCourses();
        List<Course> stale = SugarRecord.listAll(Course.class);
        // With a null course list nothing is struck out, so every stored course, with its books
        // and schedules, is deleted below.
        if (courses != null) {
            for (UserCoursesResponse.CourseRes res : courses) {
                Course course = saveCourse(res);
                // Walks backwards so that removing by index does not shift entries not yet
                // visited. Example: stored (5,1), (5,2), (7,1) and answer (5,1), (7,1) leave only
                // (5,2) to delete.
                for (int i = stale.size() - 1; i >= 0; i--) {
                    Course old = stale.get(i);
                    if (old.getCourseid() == course.getCourseid() && old.getGradeid() == course.getGradeid()) {
                        stale.remove(i);
                    }
                }
            }
        }
        for (Course old : stale) {
            // Books and schedules are removed by course and grade before the course row itself.
            SugarRecord.deleteAll(Ombook.class, "courseid = ? and gradeid = ?", String.valueOf(old.getCourseid()),
                    String.valueOf(old.getGradeid()));
            SugarRecord.deleteAll(Courseschedule.class, "courseid = ? and gradeid = ?", String.valueOf(old.getCourseid()),
                    String.valueOf(old.getGradeid()));
            old.delete();
        }
        // Stores the unread count read by the bell icon.
        SMAAppPreference.setInPref(IPreferenceConstants.notification_count, response.getUnread_notifications());
        new BlogManger(response.getBlog_list()).init();
        new AssignmentManger(response.getAssignments()).init();
        // A context that is not a BaseActivity gives the survey and rating managers a null
        // activity.
        BaseActivity activity = context instanceof BaseActivity ? (BaseActivity) context : null;
        new SurveyManger(response, null).init(activity);
        new RatingManger(response, null).init(activity);
    }

    /**
     * Upserts on course and grade, and only creates a row when none is stored. Fields this method
     * never writes, such as the last-accessed and completed timestamps, therefore survive a
     * resync.
     */
    private Course saveCourse(UserCoursesResponse.CourseRes res) {
        Course course = Course.getCourse(res.getCourse_id(), res.getGrade_id());
        if (course == null) {
            course = new Course();
            course.setCourseid(res.getCourse_id());
            course.setGradeid(res.getGrade_id());
        }
        course.setSubscriptionid(res.getSubscription_id());
        course.setTitle(res.getTitle());
        course.setGradename(res.getGrade_name());
        course.setGradetype(res.getGrade_type());
        course.setProgress(res.getProgress());
        course.setThumbnail(res.getThumbnail());
        course.setIspackcourse(res.is_packcourse());
        course.setIsresume(res.is_resume());
        course.setSelectoneombook(res.isSelect_one_ombook());
        // Empty or unparsable dates become 0, which the rest of the class reads as no date.
        course.setStartdate(toMillis(res.getStart_date()));
        course.setEnddate(toMillis(res.getEnd_date()));
        course.setClosedate(toMillis(res.getClose_date()));
        course.setDaysofaccessaftercourseends(res.getDays_of_access_after_course_ends());
        course.setInstructor(res.getInstructor());
        course.setOverview_text(res.getOverview_text());
        course.setTabList(res.getCourse_tabs());
        long now = System.currentTimeMillis();
        // Access is open when the server allows early content or the start has passed; a start
        // date of 0 always counts as passed.
        course.setHas_access(res.isShow_course_content_before_course_start() || course.getStartdate() <= now);
        // The status is computed only after dates and progress are set, because getDisplayStatus
        // reads them from the course.
        String status = getDisplayStatus(course, now);
        // The completion time is stamped only the first time the course is seen as completed. A
        // course completed on a sync at time T keeps T on every later sync.
        if (CourseStatus.COMPLETED.getType().equals(status) && course.getCoursecompletedtimestamp() == 0) {
            course.setCoursecompletedtimestamp(now);
        }
        course.setDisplayStatus(status);
        // Saved before books and schedules, because the schedule rows copy the course's title and
        // grade type.
        course.save();
        saveBooks(course, res.getOmbook_list());
        saveSchedules(course, res.getSchedule_details());
        return course;
    }

    private void saveBooks(Course course, List<UserCoursesResponse.CourseRes.CourseOmbookRes> books) {
        // A null list leaves the stored books untouched.
        if (books == null) {
            return;
        }
        String courseId = String.valueOf(course.getCourseid());
        String gradeId = String.valueOf(course.getGradeid());
        for (UserCoursesResponse.CourseRes.CourseOmbookRes res : books) {
            // Keyed on course, grade and book id. Books the answer drops stay stored until the
            // whole course is removed.
            List<Ombook> found = SugarRecord.find(Ombook.class, "courseid = ? and gradeid = ? and ombookid = ?", courseId,
                    gradeId, String.valueOf(res.getOmbook_id()));
            Ombook ombook = found.isEmpty() ? new Ombook() : found.get(0);
            ombook.setCourseid(course.getCourseid());
            ombook.setGradeid(course.getGradeid());
            ombook.setOmbookid(res.getOmbook_id());
            ombook.setTitle(res.getOmbook_title());
            ombook.setApiombookversion(res.getOmbook_version());
            ombook.save();
        }
    }

    private void saveSchedules(Course course, List<UserCoursesResponse.CourseRes.ScheduleDetails> schedules) {
        // CourseScheduleManager.saveSchedules iterates the list directly, so null is stopped here.
        if (schedules == null) {
            return;
        }
        CourseScheduleManager.saveSchedules(course, schedules);
    }

    /**
     * EXPIRED once the close date (or, without one, the end date) has passed; otherwise COMPLETED
     * at 100%, IN_PROGRESS above 0% and NOT_STARED at 0%.
     */
    private static String getDisplayStatus(Course course, long now) {
        // The close date wins when set. Example: close 0 and end 1000 uses 1000.
        long closeDate = course.getClosedate() > 0 ? course.getClosedate() : course.getEnddate();
        // With no date at all the course never expires, and now equal to the date does not count
        // as passed.
        if (closeDate > 0 && now > closeDate) {
            return CourseStatus.EXPIRED.getType();
        }
        // Any progress of 100 or more counts as completed.
        if (course.getProgress() >= 100) {
            return CourseStatus.COMPLETED.getType();
        }
        if (course.getProgress() > 0) {
            return CourseStatus.IN_PROGRESS.getType();
        }
        return CourseStatus.NOT_STARED.getType();
    }

    private static long toMillis(String seconds) {
        // Null and empty strings both give 0.
        if (TextUtils.isEmpty(seconds)) {
            return 0;
        }
        try {
            // A parse failure is logged and read as no date.
            return DateTimeUtil.convertINMilliSeconds(seconds);
        } catch (Exception e) {
            SMALog.e(e);
            return 0;
        }
    }

    /**
     * Reports the stored courses that pass the filter and search text (latest accessed first),
     * today's classes, and the to-do lists.
     */
    private void reportCourses() {
        List<Course> all = getCourses();
        List<Course> matched = new ArrayList<>();
        List<String> statuses = getCheckedStatuses();
        // The same default locale lower-cases both the search text and the titles, so matching
        // ignores case.
        String search = searchString == null ? "" : searchString.trim().toLowerCase(Locale.getDefault());
        for (Course course : all) {
            // Null lets everything through, but a filter with nothing ticked gives an empty list,
            // and then no course passes.
            if (statuses != null && !statuses.contains(course.getDisplayStatus())) {
                continue;
            }
            // When a search is given, a course with no title never matches.
            if (!search.isEmpty() && (course.getTitle() == null
                    || !course.getTitle().toLowerCase(Locale.getDefault()).contains(search))) {
                continue;
            }
            matched.add(course);
        }
        // Re-sorts regardless of getCourses' order. Example: A last accessed at 500 and B never
        // accessed puts A first. When both are 0, the later start comes first.
        Collections.sort(matched, new Comparator<Course>() {
            @Override
            public int compare(Course o1, Course o2) {
                if (o1.getLastAccessedTimestamp() != o2.getLastAccessedTimestamp()) {
                    return Long.compare(o2.getLastAccessedTimestamp(), o1.getLastAccessedTimestamp());
                }
                return Long.compare(o2.getStartdate(), o1.getStartdate());
            }
        });
        if (listener != null) {
            // onFilterNotFound is used only when courses are stored but none match; an empty store
            // reports an empty list with count 0.
            if (matched.isEmpty() && !all.isEmpty()) {
                listener.onFilterNotFound();
            } else {
                listener.onSuccess(matched, matched.size());
            }
            // The home screen also gets today's classes of every course and the stored blogs, the
            // blogs only when the listener implements BlogListener too.
            if (!isListScreen) {
                listener.onSuccessSchedule(new CourseScheduleManager(context, null, null).getScheduleCourses(true, null, false));
                if (listener instanceof BlogListener) {
                    ((BlogListener) listener).onBlogSuccess(new ArrayList<>(new BlogManger(null).getBlogs(null)));
                }
            }
        }
        if (toDoListener != null) {
            // The to-do lists are built by a separate task on every report while a to-do listener
            // is set.
            new ToDAysnTask(toDoListener, context).execute();
        }
    }

    /**
     * The statuses ticked in the filter, or null when no filter was given (every course passes).
     */
    private List<String> getCheckedStatuses() {
        // Without a filter or its categories the method returns null, meaning no status
        // restriction.
        if (filterData == null || filterData.getFilterCategories() == null) {
            return null;
        }
        List<String> statuses = new ArrayList<>();
        for (FilterCategory category : filterData.getFilterCategories()) {
            if (category.isChecked()) {
                // The category id is compared with each course's displayStatus in reportCourses.
                statuses.add(category.getmCategoryId());
            }
        }
        return statuses;
    }

    /**
     * Every stored course, latest start first.
     */
    public List<Course> getCourses() {
        // reportCourses sorts again, so this order only matters to other callers.
        return SugarRecord.findWithQuery(Course.class, "SELECT * FROM Course ORDER BY startdate DESC");
    }

    /**
     * The stored course with this id (any grade), or null when the learner is not enrolled.
     */
    public Course isCourseEnrolled(long courseId) {
        // The first row is returned when the learner holds the course in several grades.
        List<Course> courses = SugarRecord.find(Course.class, "courseid = ?", String.valueOf(courseId));
        return courses.isEmpty() ? null : courses.get(0);
    }

    /**
     * Stores the course a catalog enrolment returned, then tells the listener.
     */
    public void insertEnrollCourse(UserCoursesResponse.CourseRes courseRes, EnrollListener enrollListener) {
        try {
            // Stores the course with its books and schedules, but removes no stale courses and
            // runs no blog, assignment, survey or rating update.
            Course course = saveCourse(courseRes);
            if (enrollListener != null) {
                enrollListener.onSuccess(course);
            }
        } catch (Exception e) {
            SMALog.e(e);
            if (enrollListener != null) {
                // A failure reaches the listener as the exception's message.
                enrollListener.onError(e.getMessage());
            }
        }
    }
}
