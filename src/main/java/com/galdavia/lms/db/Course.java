/*
 * Keeps one course row per course id and grade id in the Sugar ORM database, and reaches its
 * related rows (books, schedules, packs, plans, chapter times) by querying on that same pair.
 * Lookups go through getCourse. The tab list is stored as JSON text and turned back into KeyPair
 * objects on each read. deleteCourse removes every course together with its dependent rows and
 * files, and compareTo gives the order used when courses are sorted.
 */
package com.galdavia.lms.db;

import android.content.Context;

import com.galdavia.network.model.response.KeyPair;
import com.galdavia.util.SMALog;
import com.orm.SugarRecord;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

/**
 * A course the learner is enrolled in, for one grade (batch), as stored on the device.
 * progress is -2 while unknown and -1 when the course has not been started.
 */
@SuppressWarnings("serial")
public class Course extends SugarRecord implements Serializable, Comparable<Course> {

    /**
     * courseid and gradeid together identify a course; every query in this class matches child
     * rows on this pair, except course plans, which match courseid alone.
     */
    private int courseid;
    private int gradeid;
    private int subscriptionid;
    private String title;
    private String gradename;
    private int gradetype;
    private String displayStatus;
    private int progress;
    private String thumbnail;
    private boolean has_access;
    private String access_info;
    private int activated;
    private int numberofcourses;
    private int totalpackcourses;
    private int limited;
    private boolean ispackcourse;
    private boolean isresume;
    private boolean selectoneombook;
    private boolean selected;
    private boolean fgi;
    private long startdate;
    private long enddate;
    private long closedate;
    private int daysofaccessaftercourseends;
    private String self_study_expiry_date;
    private int contentversion;
    private String instructor;
    private String overview_text;
    private long coursecompletedtimestamp;
    private long lastAccessedTimestamp;
    private int viewtype;
    /** The course's tabs (KeyPair list) as JSON text; see getTabList. */
    private String tabs;

    /**
     * The stored course for this course id and grade id, or null when there is none or the query
     * fails. If several rows match, the first is returned.
     */
    public static Course getCourse(int courseid, int gradeid) {
        try {
            // Sugar's find takes its arguments as strings, hence the "" + conversions; the where
            // clause must keep its placeholders in the same order as those arguments.
            List<Course> courses = find(Course.class, " courseid = ? and gradeid = ? ",
                    "" + courseid, "" + gradeid);
            // Only the first match is used; duplicate rows for the same pair are not removed here.
            if (courses != null && courses.size() > 0) {
                return courses.get(0);
            }
        } catch (Exception e) {
            // A query failure is logged and falls through to null, so callers get the same result
            // as for a missing course and must check for null.
            SMALog.e("error in getCourse ", e);
        }
        return null;
    }

    public int getCourseid() {
        return courseid;
    }

    public void setCourseid(int courseid) {
        this.courseid = courseid;
    }

    public int getGradeid() {
        return gradeid;
    }

    public void setGradeid(int gradeid) {
        this.gradeid = gradeid;
    }

    public int getSubscriptionid() {
        return subscriptionid;
    }

    public void setSubscriptionid(int subscriptionid) {
        this.subscriptionid = subscriptionid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getGradename() {
        return gradename;
    }

    public void setGradename(String gradename) {
        this.gradename = gradename;
    }

    public int getGradetype() {
        return gradetype;
    }

    public void setGradetype(int gradetype) {
        this.gradetype = gradetype;
    }

    public String getDisplayStatus() {
        return displayStatus;
    }

    public void setDisplayStatus(String displayStatus) {
        this.displayStatus = displayStatus;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public boolean isHas_access() {
        return has_access;
    }

    public void setHas_access(boolean has_access) {
        this.has_access = has_access;
    }

    public String getAccess_info() {
        return access_info;
    }

    public void setAccess_info(String access_info) {
        this.access_info = access_info;
    }

    public int getActivated() {
        return activated;
    }

    public void setActivated(int activated) {
        this.activated = activated;
    }

    public int getNumberofcourses() {
        return numberofcourses;
    }

    public void setNumberofcourses(int numberofcourses) {
        this.numberofcourses = numberofcourses;
    }

    public int getTotalpackcourses() {
        return totalpackcourses;
    }

    public void setTotalpackcourses(int totalpackcourses) {
        this.totalpackcourses = totalpackcourses;
    }

    public int getLimited() {
        return limited;
    }

    public void setLimited(int limited) {
        this.limited = limited;
    }

    public boolean ispackcourse() {
        return ispackcourse;
    }

    public void setIspackcourse(boolean ispackcourse) {
        this.ispackcourse = ispackcourse;
    }

    public boolean isresume() {
        return isresume;
    }

    public void setIsresume(boolean isresume) {
        this.isresume = isresume;
    }

    public boolean isSelectoneombook() {
        return selectoneombook;
    }

    public void setSelectoneombook(boolean selectoneombook) {
        this.selectoneombook = selectoneombook;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isFGI() {
        return fgi;
    }

    public void setFGI(boolean fgi) {
        this.fgi = fgi;
    }

    public long getStartdate() {
        return startdate;
    }

    public void setStartdate(long startdate) {
        this.startdate = startdate;
    }

    public long getEnddate() {
        return enddate;
    }

    public void setEnddate(long enddate) {
        this.enddate = enddate;
    }

    public long getClosedate() {
        return closedate;
    }

    public void setClosedate(long closedate) {
        this.closedate = closedate;
    }

    public int getDaysofaccessaftercourseends() {
        return daysofaccessaftercourseends;
    }

    public void setDaysofaccessaftercourseends(int daysofaccessaftercourseends) {
        this.daysofaccessaftercourseends = daysofaccessaftercourseends;
    }

    public String getSelf_study_expiry_date() {
        return self_study_expiry_date;
    }

    public void setSelf_study_expiry_date(String self_study_expiry_date) {
        this.self_study_expiry_date = self_study_expiry_date;
    }

    public int getContentversion() {
        return contentversion;
    }

    public void setContentversion(int contentversion) {
        this.contentversion = contentversion;
    }

    public String getInstructor() {
        return instructor;
    }

    public void setInstructor(String instructor) {
        this.instructor = instructor;
    }

    public String getOverview_text() {
        return overview_text;
    }

    public void setOverview_text(String overview_text) {
        this.overview_text = overview_text;
    }

    public long getCoursecompletedtimestamp() {
        return coursecompletedtimestamp;
    }

    public void setCoursecompletedtimestamp(long coursecompletedtimestamp) {
        this.coursecompletedtimestamp = coursecompletedtimestamp;
    }

    public long getLastAccessedTimestamp() {
        return lastAccessedTimestamp;
    }

    public void setLastAccessedTimestamp(long lastAccessedTimestamp) {
        this.lastAccessedTimestamp = lastAccessedTimestamp;
    }

    public int getViewtype() {
        return viewtype;
    }

    public void setViewtype(int viewtype) {
        this.viewtype = viewtype;
    }
    /**
     * Reads the same field as isSelectoneombook.
     */
    public boolean getSelectoneombook() {
        return selectoneombook;
    }

    @Override
    public String toString() {
        return "Course{" +
                "id=" + getId() +
                ", courseid=" + courseid +
                ", gradeid=" + gradeid +
                ", subscriptionid=" + subscriptionid +
                ", title='" + title + '\'' +
                ", progress=" + progress +
                '}';
    }

    /**
     * The course's tabs (key a TabsType value, value its label) in the server's order, read from
     * the stored JSON; empty when none are stored or the text does not read.
     */
    public List<KeyPair> getTabList() {
        // Null or empty text short-cuts to a new empty list, so callers can iterate without a null
        // check.
        if (tabs == null || tabs.isEmpty()) {
            return new ArrayList<>();
        }
        try {
            // Jackson needs the TypeReference subclass to keep the element type; without it the
            // entries would come back as maps, not KeyPair objects.
            List<KeyPair> list = new ObjectMapper().readValue(tabs, new TypeReference<List<KeyPair>>() {
            });
            // Stored text "null" reads back as a null list, which is replaced by an empty one
            // here.
            return list != null ? list : new ArrayList<KeyPair>();
        } catch (Exception e) {
            // Unreadable JSON is logged and yields an empty list; the stored text is left as it
            // is.
            SMALog.e("error in reading course tabs ", e);
            return new ArrayList<>();
        }
    }

    /** Stores the course's tabs as JSON text (null for none). */
    public void setTabList(List<KeyPair> tabList) {
        try {
            // A null list clears the stored text, which getTabList then reads as empty; an empty
            // list is stored as "[]" and also reads back empty.
            this.tabs = tabList == null ? null : new ObjectMapper().writeValueAsString(tabList);
        } catch (Exception e) {
            SMALog.e("error in storing course tabs ", e);
            // On a serialization failure the previous tabs are dropped rather than kept.
            this.tabs = null;
        }
    }

    /** The stored books of this course and grade. */
    public List<Ombook> getOmbooklist() {
        // Runs a fresh query on each call; nothing is cached on the course.
        return find(Ombook.class, " courseid = ? and gradeid = ? ", "" + courseid, "" + gradeid);
    }

    /** Whether one of this course's stored classes can be joined now (see Courseschedule). */
    public boolean isJoinClassVisible() {
        // Loads the course's schedules from the database on each call, because the answer depends
        // on the current time.
        List<Courseschedule> schedules = find(Courseschedule.class, " courseid = ? and gradeid = ? ",
                "" + courseid, "" + gradeid);
        for (Courseschedule schedule : schedules) {
            // Returns at the first joinable class; with no stored schedules the answer is false.
            if (schedule.isJoinClassVisible()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes every stored course with what belongs to it: its books (chapters, pages, files; with
     * deleteCourse true also their chapter time records), packs, class schedules and course plans.
     * Exceptions are logged and swallowed, so what was already removed stays removed.
     */
    public static void deleteCourse(Context context, boolean deleteCourse) {
        // A single try covers the whole loop, so an exception from any step stops it and the
        // courses not yet reached stay in the database.
        try {
            for (Course course : listAll(Course.class)) {
                String courseid = "" + course.getCourseid();
                String gradeid = "" + course.getGradeid();
                // Books go first, through Ombook's helper, which also removes their downloaded
                // files and catches its own errors, so one failing book does not end this loop.
                for (Ombook book : find(Ombook.class, " courseid = ? and gradeid = ? ", courseid, gradeid)) {
                    Ombook.deleteOMBookChapterAandPages(book, deleteCourse, context);
                }
                deleteAll(PackCourse.class, " courseid = ? and gradeid = ? ", courseid, gradeid);
                deleteAll(Courseschedule.class, " courseid = ? and gradeid = ? ", courseid, gradeid);
                // Course plans and their details have no grade column and are matched on courseid
                // alone, so they are removed for every grade of the course.
                deleteAll(Courseplandetail.class, " courseid = ? ", courseid);
                deleteAll(Courseplan.class, " courseid = ? ", courseid);
                // With deleteCourse false the chapter time records survive, both here and in the
                // book helper, so time recorded against the course is kept.
                if (deleteCourse) {
                    deleteAll(Chaptertimespend.class, " courseid = ? and gradeid = ? ", courseid, gradeid);
                }
                // The course row goes last, after everything that refers to it.
                course.delete();
            }
        } catch (Exception e) {
            SMALog.e("error in deleteCourse ", e);
        }
    }

    /**
     * The list order: the course opened last comes first, then the latest start date. An entry
     * without either (the view-more row) goes last.
     */
    @Override
    public int compareTo(Course other) {
        // Later access sorts first: for A accessed at 200 and B at 100, Long.compare(100, 200) is
        // negative, so A comes before B.
        if (lastAccessedTimestamp != other.lastAccessedTimestamp) {
            return Long.compare(other.lastAccessedTimestamp, lastAccessedTimestamp);
        }
        // Equal access times fall back to the later start date first. Equal values on both give 0,
        // and a stable sort then keeps their input order. A row with both values at 0 sorts after
        // any row with positive values.
        return Long.compare(other.startdate, startdate);
    }
}
