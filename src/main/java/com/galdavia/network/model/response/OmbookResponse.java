/*
 * Pairs an ombook's data with its content access details, each bound from the same-named JSON key;
 * unknown keys are ignored and either field stays null when its key is absent.
 */
package com.galdavia.network.model.response;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class OmbookResponse extends ValueObject {
    private CourseContentAccess content_access_details;
    private OmbookRes ombook;

    public CourseContentAccess getContent_access_details() {
        return this.content_access_details;
    }

    public OmbookRes getOmbook() {
        return this.ombook;
    }

    public void setContent_access_details(CourseContentAccess courseContentAccess) {
        this.content_access_details = courseContentAccess;
    }

    public void setOmbook(OmbookRes ombookRes) {
        this.ombook = ombookRes;
    }
}
