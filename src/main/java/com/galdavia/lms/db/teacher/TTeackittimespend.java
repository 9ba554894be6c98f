/*
 * Stores how long a teacher spent in a teachkit through SugarRecord, together with the teacher,
 * course, batch, location and an upload flag. The class holds only fields and plain accessors, so
 * finding, adding to, saving and uploading rows all happen in the code that uses it.
 */
package com.galdavia.lms.db.teacher;

import com.orm.SugarRecord;

import java.io.Serializable;

/**
 * Time a teacher spent in one teachkit, one row per user and teachkit, waiting to be sent to the
 * server while uploaded is 0 (see UploadStatus).
 */
@SuppressWarnings("serial")
public class TTeackittimespend extends SugarRecord implements Serializable {

    private long userid;
    private String teachername;
    private int courseid;
    private int batchid;
    /**
     * Spelled teackitid, as in Teachkitlog. SugarRecord derives the column name from the field
     * name, so renaming the field changes the stored column.
     */
    private int teackitid;
    /**
     * Stored exactly as set; nothing here adds to it, so any summing over visits happens in the
     * caller.
     */
    private long timespend;
    private String lastupdated;
    private String location;
    /**
     * A Java int field starts at 0, so a new row counts as not yet uploaded until a caller calls
     * setUploaded.
     */
    private int uploaded;

    public long getUserid() {
        return userid;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }

    public String getTeachername() {
        return teachername;
    }

    public void setTeachername(String teachername) {
        this.teachername = teachername;
    }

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

    public int getTeackitid() {
        return teackitid;
    }

    public void setTeackitid(int teackitid) {
        this.teackitid = teackitid;
    }

    public long getTimespend() {
        return timespend;
    }

    public void setTimespend(long timespend) {
        this.timespend = timespend;
    }

    public String getLastupdated() {
        return lastupdated;
    }

    public void setLastupdated(String lastupdated) {
        this.lastupdated = lastupdated;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getUploaded() {
        return uploaded;
    }

    public void setUploaded(int uploaded) {
        this.uploaded = uploaded;
    }}
