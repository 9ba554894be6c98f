package com.galdavia.network.model.response;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * One scheduled class of a batch as the server lists it: ids and number, start and end as
 * timestamps in seconds (text), the teacher's notes, the class type (restrict_json_reason), the
 * learner's attendance, whether it was cancelled and why, the meeting id, extra info (e.g. web
 * conference), the lesson plan, recording URLs, and attendance counts (present of total).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Schedule implements Serializable {

    public int schedule_id;
    public int class_no;
    public String start_time;
    public String end_time;
    public String teacher_notes;
    public String restrict_json_reason;
    public String attended;
    public boolean is_cancelled;
    public String meetingid;
    public String reason_for_cancellation;
    public String info;
    public String lessonplan;
    public List<String> class_recordings;
    public int present;
    public int total;

    public String getInfo() {
        return info;
    }

    public String getLessonplan() {
        return lessonplan;
    }
}
