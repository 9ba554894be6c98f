/*
 * Holds one course plan that Jackson maps through the setters: a numeric id, a title and the plan
 * body as an HTML string, which is stored as sent and not parsed. Absent keys leave 0 or null.
 */
package com.galdavia.network.model.response;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * COURSE_PLAN_DETAIL answer: one plan with its HTML.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CoursePlanDetailResponse extends ValueObject {

    private int course_plan_id;
    private String title;
    private String course_plan_html;

    public int getCourse_plan_id() {
        return course_plan_id;
    }

    public void setCourse_plan_id(int course_plan_id) {
        this.course_plan_id = course_plan_id;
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
