package com.galdavia.network.model.response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * One scheduled class of a batch, as T_COURSE_BATCH_CLASS sends it under schedules.schedule:
 * its number and times (seconds since the epoch, as strings), the teacher's notes, the class type
 * (restrict_json_reason), attendance, cancellation, meeting id, info, lesson plan, the recording
 * URLs and the present/total learner counts. Unknown keys are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Schedule implements Serializable {

    private int schedule_id;
    private int class_no;
    private String start_time;
    private String end_time;
    private String teacher_notes;
    private String restrict_json_reason;
    private String attended;
    private boolean is_cancelled;
    private String meetingid;
    private String reason_for_cancellation;
    private String info;
    private String lessonplan;
    private List<String> class_recordings = new ArrayList<>();
    private int present;
    private int total;

    public int getSchedule_id() {
        return schedule_id;
    }

    public void setSchedule_id(int schedule_id) {
        this.schedule_id = schedule_id;
    }

    public int getClass_no() {
        return class_no;
    }

    public void setClass_no(int class_no) {
        this.class_no = class_no;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getTeacher_notes() {
        return teacher_notes;
    }

    public void setTeacher_notes(String teacher_notes) {
        this.teacher_notes = teacher_notes;
    }

    public String getRestrict_json_reason() {
        return restrict_json_reason;
    }

    public void setRestrict_json_reason(String restrict_json_reason) {
        this.restrict_json_reason = restrict_json_reason;
    }

    public String getAttended() {
        return attended;
    }

    public void setAttended(String attended) {
        this.attended = attended;
    }

    public boolean getIs_cancelled() {
        return is_cancelled;
    }

    public void setIs_cancelled(boolean is_cancelled) {
        this.is_cancelled = is_cancelled;
    }

    public String getMeetingid() {
        return meetingid;
    }

    public void setMeetingid(String meetingid) {
        this.meetingid = meetingid;
    }

    public String getReason_for_cancellation() {
        return reason_for_cancellation;
    }

    public void setReason_for_cancellation(String reason_for_cancellation) {
        this.reason_for_cancellation = reason_for_cancellation;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getLessonplan() {
        return lessonplan;
    }

    public void setLessonplan(String lessonplan) {
        this.lessonplan = lessonplan;
    }

    public List<String> getClass_recordings() {
        return class_recordings;
    }

    public void setClass_recordings(List<String> class_recordings) {
        this.class_recordings = class_recordings;
    }

    public int getPresent() {
        return present;
    }

    public void setPresent(int present) {
        this.present = present;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
