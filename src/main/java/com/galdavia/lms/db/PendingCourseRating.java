/*
 * Keeps one pending course rating per row through Sugar ORM and supports a mark-and-sweep cleanup
 * of that table. updateRatingStatus resets the updated column to 0 on every row. Rows saved again
 * afterwards with a nonzero updated survive, and deleteRating then removes every row still at 0.
 * Calling the two back to back with nothing saved in between therefore empties the table.
 */
package com.galdavia.lms.db;

import com.galdavia.util.SMALog;
import com.orm.SugarRecord;

import java.io.Serializable;
import java.util.List;

public class PendingCourseRating extends SugarRecord implements Serializable {
    /**
     * Starts at 0 for every new instance; only setSubmited changes it, and it is saved with the
     * row like the other columns.
     */
    private int submited=0;

    private String componentcourse;
    private String componentcourseid;
    private String course;
    private String createddate;
    private String batch;
    private long batchid;
    private long courseid;
    private long pid;
    /**
     * Sweep flag read by both static methods: 0 marks the row for removal by deleteRating, and any
     * other value keeps it.
     */
    private int updated;
    private int ratingtype;
    private int ratingqueryoption;
    private boolean rated;


    /**
     * Runs raw SQL against the table Sugar maps this class to, bypassing the ORM, so instances
     * already in memory keep their old updated value until they are reloaded.
     */
    public static void updateRatingStatus(){
        executeQuery("update Pending_Course_Rating set updated = 0");
    }

    /**
     * The flag only decides which rows are loaded for the logged count: true loads every row (null
     * where clause), false loads rows with updated = 0. The delete statement is the same either
     * way. Any exception, including one from the query, is caught and logged, so callers get no
     * failure signal.
     */
    public static void deleteRating(boolean isRated){
        try {
            List<PendingCourseRating> rmp = null;
            if (isRated) {
                rmp = find(PendingCourseRating.class, null);
            } else {
                String[] tyoe = {"0"};
                rmp = find(PendingCourseRating.class, "updated = ?   ", tyoe);
            }

            executeQuery("delete from  Pending_Course_Rating where updated = 0  ");
            SMALog.d(" deleting  old PendingCourseRating   "+rmp.size());
        } catch (Exception e) {
            SMALog.e("error in PendingCourseRating ", e);
        }
    }

    public String getBatch() {
        return batch;
    }

    public long getBatchid() {
        return batchid;
    }

    public String getComponentcourse() {
        return componentcourse;
    }

    public String getComponentcourseid() {
        return componentcourseid;
    }

    public String getCourse() {
        return course;
    }

    public long getCourseid() {
        return courseid;
    }

    public String getCreateddate() {
        return createddate;
    }

    public long getPid() {
        return pid;
    }

    public int getRatingqueryoption() {
        return ratingqueryoption;
    }

    public int getRatingtype() {
        return ratingtype;
    }

    public int getSubmited() {
        return submited;
    }

    public int getUpdated() {
        return updated;
    }

    public boolean isRated() {
        return rated;
    }

    public void setBatch(String batch) {
        this.batch = batch;
    }

    public void setBatchid(long batchid) {
        this.batchid = batchid;
    }

    public void setComponentcourse(String componentcourse) {
        this.componentcourse = componentcourse;
    }

    public void setComponentcourseid(String componentcourseid) {
        this.componentcourseid = componentcourseid;
    }

    public void setCourse(String course) {
        this.course = course;
    }

    public void setCourseid(long courseid) {
        this.courseid = courseid;
    }

    public void setCreateddate(String createddate) {
        this.createddate = createddate;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }

    public void setRated(boolean rated) {
        this.rated = rated;
    }

    public void setRatingqueryoption(int ratingqueryoption) {
        this.ratingqueryoption = ratingqueryoption;
    }

    public void setRatingtype(int ratingtype) {
        this.ratingtype = ratingtype;
    }

    public void setSubmited(int submited) {
        this.submited = submited;
    }

    public void setUpdated(int updated) {
        this.updated = updated;
    }
}
