package com.galdavia.network.model.request;

/**
 * Query or body of the practice-recording endpoints: the course and batch of the listing, or the
 * id of one recording. A null field is left out.
 */
public class PracticeRecordingRequest {

    private Integer course_id;
    private Integer grade_id;
    private Integer practice_record_id;

    public Integer getCourse_id() {
        return course_id;
    }

    public void setCourse_id(Integer course_id) {
        this.course_id = course_id;
    }

    public Integer getGrade_id() {
        return grade_id;
    }

    public void setGrade_id(Integer grade_id) {
        this.grade_id = grade_id;
    }

    public Integer getPractice_record_id() {
        return practice_record_id;
    }

    public void setPractice_record_id(Integer practice_record_id) {
        this.practice_record_id = practice_record_id;
    }
}
