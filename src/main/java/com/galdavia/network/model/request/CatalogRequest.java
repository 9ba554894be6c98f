package com.galdavia.network.model.request;

import com.galdavia.util.SMAPreference;

/**
 * Query of the catalog GET calls: the session, plus the category whose courses are listed
 * (CATALOG_COURSE_LIST, GET_SUB_CATEGORY_COURSES) or the course asked about (CATALOG_COURSE_DETAILS,
 * CATALOG_COURSE_TOC). GETQueryBuilder skips null fields, so CATALOG_LIST sends the session only.
 */
public class CatalogRequest {

    private String session_id;
    private Long category_id;
    private Long course_id;

    public CatalogRequest() {
        session_id = SMAPreference.getFromPref("PREF_IS_SESSION_ID", "");
    }

    public String getSession_id() {
        return session_id;
    }

    public Long getCategory_id() {
        return category_id;
    }

    public void setCategory_id(Long category_id) {
        this.category_id = category_id;
    }

    public Long getCourse_id() {
        return course_id;
    }

    public void setCourse_id(Long course_id) {
        this.course_id = course_id;
    }
}
