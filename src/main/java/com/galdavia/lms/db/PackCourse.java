/*
 * Stores one course of a pack as a Sugar ORM row, keyed by grade, course and subcourse ids.
 * updatePackStatus sets upadted to 0 on every row of a course and grade. deletePack continues only
 * when a matching row is still at 0: it deletes chapters and pages for the course's books through
 * Ombook, then deletes the pack rows still at 0. getThumbnail turns protocol-relative thumbnail
 * addresses into http ones.
 */
package com.galdavia.lms.db;

import android.content.Context;
import android.text.TextUtils;

import com.galdavia.util.SMALog;
import com.orm.SugarRecord;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("serial")
public final class PackCourse extends SugarRecord implements Serializable {

    /**
     * getId returns this field as is, without SugarRecord's id as a fallback.
     */
    Long id;
    private int subcourseid;
    private int gradeid ;
    private int courseid;
    private int course_access;
    private String thumbnail;
    private int limited;
    private int lock;
    private String title;
    private int active ;
    private int ombookid;
    private int started;
    private int progress;
    private int duration;
    private int version;
    /**
     * Set to 0 by updatePackStatus; rows still at 0 are deleted at the end of deletePack.
     */
    private int upadted;

    public static void deletePack(Course course, Context context, boolean deleteCourse) {



            try {
                // The row's subcourseid is matched against the course's subscription id.
                List<PackCourse> ombooks = PackCourse.find(PackCourse.class, " gradeid = ? and courseid = ?  and subcourseid = ? and  upadted = ? ",
                        course.getGradeid()+"",course.getCourseid()+"",
                        course.getSubscriptionid()+"", "0");

                // If no row of this subscription is stale, nothing is deleted, not even books or
                // pages.
                if(ombooks.isEmpty()){
                    SMALog.d(" deleting  old PackCourse   " + ombooks.size());
                    return;

                }


                List<Ombook> olbook_courses ;

                // With deleteCourse, every book of the course and grade is processed; otherwise
                // only books whose own upadted is 0.
                if(deleteCourse){
                    olbook_courses = find(Ombook.class, " courseid = ? and gradeid = ?   ", course.getCourseid()+"",course.getGradeid()+"");
                }else{
                    olbook_courses = find(Ombook.class, "upadted = ? and courseid = ? and gradeid = ?   ", "0",course.getCourseid()+"",course.getGradeid()+"");
                }



                for(Ombook ombook : olbook_courses){
                    if(ombook != null) {
                        Ombook.deleteOMBookChapterAandPages(ombook, deleteCourse, context);
                    }
                }


             {
                // The ids are ints concatenated into the SQL. Stale rows of every subcourse of
                // this course and grade are deleted, not only the matched subscription's.
                executeQuery("delete from  Pack_course where upadted = 0   and courseid = " + course.getCourseid()+ " and gradeid =  "+ course.getGradeid());
                SMALog.d(" deleting  old PackCourse   " + olbook_courses.size());
            }


        } catch (Exception e){
            // Errors are logged and swallowed, so chapter and page deletion may be left partly
            // done.
            SMALog.e("error in deleteCourse ", e);
        }

    }

    /**
     * Marks all pack rows of the course and grade as stale, ready for deletePack.
     */
    public static void updatePackStatus(Course course) {

        executeQuery("update pack_course set upadted = 0 where  courseid = "
                + course.getCourseid() + " and gradeid =  "+ course.getGradeid());
    }


    public int getActive() {
        return active;
    }

    public int getCourse_access() {
        return course_access;
    }

    public int getCourseid() {
        return courseid;
    }

    public int getDuration() {
        return duration;
    }

    public int getGradeid() {
        return gradeid;
    }

    @Override
    public Long getId() {
        return id;
    }

    public int getLimited() {
        return limited;
    }

    public int getLock() {
        return lock;
    }

    public int getOmbook_id() {
        return ombookid;
    }

    public int getProgress() {
        return progress;
    }

    public int getStarted() {
        return started;
    }

    public int getSubcourseid() {
        return subcourseid;
    }

    public String getThumbnail() {
        if(!TextUtils.isEmpty(thumbnail) && thumbnail.startsWith("//")){
            thumbnail = "http:" + thumbnail;
        }
        return thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public int getVersion() {
        return version;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public void setCourse_access(int course_access) {
        this.course_access = course_access;
    }

    public void setCourseid(int courseid) {
        this.courseid = courseid;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setGradeid(int gradeid) {
        this.gradeid = gradeid;
    }

    public void setLimited(int limited) {
        this.limited = limited;
    }

    public void setLock(int lock) {
        this.lock = lock;
    }

    public void setOmbookid(int ombookid) {
        this.ombookid = ombookid;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setStarted(int started) {
        this.started = started;
    }

    public void setSubcourseid(int subcourseid) {
        this.subcourseid = subcourseid;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpadted(int upadted) {
        this.upadted = upadted;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * The id shown comes from getId.
     */
    @Override
    public String toString() {
        return "PackCourse{" +
                "active=" + active +
                ", subcourseid=" + subcourseid +
                ", title='" + title + '\'' +
                ", lock=" + lock +
                ", started=" + started +
                ", progress=" + progress +
                ", gradeid=" + gradeid +
                ", thumbnail='" + thumbnail + '\'' +
                ", courseid=" + courseid +
                ", limited=" + limited +
                ", id=" + getId() +
                ", ombookid=" + ombookid +
                '}';
    }
}
