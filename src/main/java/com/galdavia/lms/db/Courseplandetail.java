package com.galdavia.lms.db;

import com.orm.SugarRecord;

import java.io.Serializable;

/**
 * The content of one course plan (COURSE_PLAN_DETAIL): its title and the plan as HTML, kept per
 * plan id so the page shows offline.
 */
public class Courseplandetail extends SugarRecord implements Serializable {

    private int courseplanid;
    private int courseid;
    private String title;
    private String course_plan_html;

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

    public String getCourse_plan_html() {
        return course_plan_html;
    }

    public void setCourse_plan_html(String course_plan_html) {
        this.course_plan_html = course_plan_html;
    }
}
