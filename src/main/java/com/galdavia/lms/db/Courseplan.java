package com.galdavia.lms.db;

import com.orm.SugarRecord;

import java.io.Serializable;

/**
 * One course plan of a course as listed by the server (COURSE_PLAN_LISTING): its plan id and
 * title, kept per course so the list shows offline.
 */
public class Courseplan extends SugarRecord implements Serializable {

    private int courseplanid;
    private int courseid;
    private String title;

    public int getCourseplanid() {
        return courseplanid;
    }

    public void setCourseplanid(int courseplanid) {
        this.courseplanid = courseplanid;
    }

    public int getCourseid() {
        return courseid;
    }

    public void setCourseid(int courseid) {
        this.courseid = courseid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
