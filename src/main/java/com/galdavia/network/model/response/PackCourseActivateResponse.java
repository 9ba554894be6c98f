/*
 * Reports the result of activating a pack: a list of activated ids, a course-activated flag and an
 * information message. Unknown JSON keys are ignored; a missing activated key leaves the list null
 * rather than empty.
 */
package com.galdavia.network.model.response;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class PackCourseActivateResponse extends ValueObject {
    private List<Integer> activated;
    /**
     * A true boolean, so its getter is isCourse_activated, which bean-style mapping pairs with the
     * course_activated key.
     */
    private boolean course_activated;
    private String information;

    public List<Integer> getActivated() {
        return this.activated;
    }

    public String getInformation() {
        return this.information;
    }

    public boolean isCourse_activated() {
        return this.course_activated;
    }

    public void setActivated(List<Integer> activated) {
        this.activated = activated;
    }

    public void setCourse_activated(boolean courseActivated) {
        this.course_activated = courseActivated;
    }

    public void setInformation(String information) {
        this.information = information;
    }
}
