/*
 * Maps a course's plans into CoursePlanRes entries in JSON array order. Each entry holds only an
 * id and a title, so any HTML sent with a plan here is dropped, because CoursePlanRes skips
 * unknown keys.
 */
package com.galdavia.network.model.response;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * COURSE_PLAN_LISTING answer: the plans of one course.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CoursePlanListResponse extends ValueObject {

    /**
     * Null, not empty, when the key is missing.
     */
    private List<CoursePlanRes> course_plans;

    public List<CoursePlanRes> getCourse_plans() {
        return course_plans;
    }

    public void setCourse_plans(List<CoursePlanRes> course_plans) {
        this.course_plans = course_plans;
    }

    /**
     * One plan: its id and title.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class CoursePlanRes implements java.io.Serializable {

        private int course_plan_id;
        private String title;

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

    }
}
