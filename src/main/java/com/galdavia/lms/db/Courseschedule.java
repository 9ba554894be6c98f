package com.galdavia.lms.db;

import com.galdavia.util.SMALog;
import com.orm.SugarRecord;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One scheduled class of a course, as CourseScheduleListener hands schedules on: the course and
 * batch (gradeid, with its CourseType in gradetype), the server's schedule id and class number,
 * the course and batch names, start and end in milliseconds, the teacher's notes, class type,
 * attendance, whether it was cancelled and why, the meeting id, extra info (e.g. web conference),
 * the lesson plan and the recording URLs (kept as JSON text).
 */
public class Courseschedule extends SugarRecord implements Serializable {

    /** A class can be joined from this long before it starts (5 minutes) until it ends. */
    public static final long JOIN_BEFORE_START_MILLIS = 5L * 60L * 1000L;

    private int courseid;
    private int gradeid;
    private int gradetype;
    private int scheduleid;
    private int classno;
    private String coursename;
    private String batchname;
    private long starttime;
    private long endtime;
    private String info;
    private String teachernotes;
    private String classtype;
    private String attended;
    private boolean iscancelled;
    private String reasonforcancellation;
    private String meetingid;
    private String lessonplan;
    private String classrecordings;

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

    public int getGradetype() {
        return gradetype;
    }

    public void setGradetype(int gradetype) {
        this.gradetype = gradetype;
    }

    public int getScheduleid() {
        return scheduleid;
    }

    public void setScheduleid(int scheduleid) {
        this.scheduleid = scheduleid;
    }

    public int getClassno() {
        return classno;
    }

    public void setClassno(int classno) {
        this.classno = classno;
    }

    public String getCoursename() {
        return coursename;
    }

    public void setCoursename(String coursename) {
        this.coursename = coursename;
    }

    public String getBatchname() {
        return batchname;
    }

    public void setBatchname(String batchname) {
        this.batchname = batchname;
    }

    public long getStarttime() {
        return starttime;
    }

    public void setStarttime(long starttime) {
        this.starttime = starttime;
    }

    public long getEndtime() {
        return endtime;
    }

    public void setEndtime(long endtime) {
        this.endtime = endtime;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getTeachernotes() {
        return teachernotes;
    }

    public void setTeachernotes(String teachernotes) {
        this.teachernotes = teachernotes;
    }

    public String getClasstype() {
        return classtype;
    }

    public void setClasstype(String classtype) {
        this.classtype = classtype;
    }

    public String getAttended() {
        return attended;
    }

    public void setAttended(String attended) {
        this.attended = attended;
    }

    public void setIscancelled(boolean iscancelled) {
        this.iscancelled = iscancelled;
    }

    public String getReasonforcancellation() {
        return reasonforcancellation;
    }

    public void setReasonforcancellation(String reasonforcancellation) {
        this.reasonforcancellation = reasonforcancellation;
    }

    public String getMeetingid() {
        return meetingid;
    }

    public void setMeetingid(String meetingid) {
        this.meetingid = meetingid;
    }

    public String getLessonplan() {
        return lessonplan;
    }

    public void setLessonplan(String lessonplan) {
        this.lessonplan = lessonplan;
    }

    public boolean iscancelled() {
        return iscancelled;
    }

    /**
     * The recording URLs read from the stored JSON; empty when none are stored or the JSON does
     * not read.
     */
    public List<String> getClassrecordings() {
        if (classrecordings == null || classrecordings.isEmpty()) {
            return new ArrayList<>();
        }
        try {
            List<String> urls = new ObjectMapper().readValue(classrecordings, new TypeReference<List<String>>() {
            });
            return urls != null ? urls : new ArrayList<String>();
        } catch (Exception e) {
            SMALog.e("error in reading class recordings ", e);
            return new ArrayList<>();
        }
    }

    /** Stores the JSON list of recording URLs, or null for none. */
    public void setClassrecordings(String classrecordings) {
        this.classrecordings = classrecordings;
    }

    /**
     * Whether the class can be joined now: not cancelled, and from five minutes before its start
     * until its end.
     */
    public boolean isJoinClassVisible() {
        long now = System.currentTimeMillis();
        return !iscancelled && now >= starttime - JOIN_BEFORE_START_MILLIS && now <= endtime;
    }
}
