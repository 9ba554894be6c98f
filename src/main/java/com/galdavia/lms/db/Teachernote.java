package com.galdavia.lms.db;

import com.orm.SugarRecord;

import java.io.Serializable;

/**
 * A teacher's note for one class session: when the session starts (a timestamp kept as text), the
 * note itself and whether the session was cancelled.
 */
public class Teachernote extends SugarRecord implements Serializable {

    private String starttime;
    private String teachernotes;
    private boolean iscancelled;

    public Teachernote() {
    }

    public String getStarttime() {
        return starttime;
    }

    public String getTeachernotes() {
        return teachernotes;
    }

    public boolean iscancelled() {
        return iscancelled;
    }

    // Added for TeacherNoteManager (home): the course and batch a stored note belongs to, and the
    // setters the manager fills a note with.
    private int courseid;
    private int batchid;

    public int getCourseid() {
        return courseid;
    }

    public void setCourseid(int courseid) {
        this.courseid = courseid;
    }

    public int getBatchid() {
        return batchid;
    }

    public void setBatchid(int batchid) {
        this.batchid = batchid;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public void setTeachernotes(String teachernotes) {
        this.teachernotes = teachernotes;
    }

    public void setIscancelled(boolean iscancelled) {
        this.iscancelled = iscancelled;
    }
}
