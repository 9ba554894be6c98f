package com.galdavia.network.model.request;

/**
 * Query of the learner's course-level GET endpoints (course plans, schedules, teacher notes, batch
 * resources, books, overview, join class). Only the ids a call sets are sent: a null field is left
 * out of the URL.
 */
public class CourseRequest {

    private Integer course_id;
    private Integer grade_id;
    private Integer batch_id;
    private Integer schedule_id;
    private Integer course_plan_id;
    private Integer ombook_id;
    private Integer sub_course_id;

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

    public Integer getBatch_id() {
        return batch_id;
    }

    public void setBatch_id(Integer batch_id) {
        this.batch_id = batch_id;
    }

    public Integer getSchedule_id() {
        return schedule_id;
    }

    public void setSchedule_id(Integer schedule_id) {
        this.schedule_id = schedule_id;
    }

    public Integer getCourse_plan_id() {
        return course_plan_id;
    }

    public void setCourse_plan_id(Integer course_plan_id) {
        this.course_plan_id = course_plan_id;
    }

    public Integer getOmbook_id() {
        return ombook_id;
    }

    public void setOmbook_id(Integer ombook_id) {
        this.ombook_id = ombook_id;
    }

    public Integer getSub_course_id() {
        return sub_course_id;
    }

    public void setSub_course_id(Integer sub_course_id) {
        this.sub_course_id = sub_course_id;
    }
}
