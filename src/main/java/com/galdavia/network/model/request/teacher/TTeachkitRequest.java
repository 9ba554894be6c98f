package com.galdavia.network.model.request.teacher;

import com.galdavia.util.SMAPreference;

/**
 * Query of the instructor teach kit and course content GET calls: the session, plus the course
 * and batch whose teach kits (T_TEACHKITS) or books (T_OMBOOK_LISTING) are listed, or the teach kit
 * whose slides are asked for (T_TEACHKIT_DETAILS, with download 1 when the slides are fetched to be
 * stored offline). GETQueryBuilder skips null fields.
 */
public class TTeachkitRequest {

    private String session_id;
    private Integer course_id;
    private Integer batch_id;
    private Integer teachkit_id;
    private Integer download;

    public TTeachkitRequest() {
        session_id = SMAPreference.getFromPref("PREF_IS_SESSION_ID", "");
    }

    public String getSession_id() {
        return session_id;
    }

    public Integer getCourse_id() {
        return course_id;
    }

    public void setCourse_id(Integer course_id) {
        this.course_id = course_id;
    }

    public Integer getBatch_id() {
        return batch_id;
    }

    public void setBatch_id(Integer batch_id) {
        this.batch_id = batch_id;
    }

    public Integer getTeachkit_id() {
        return teachkit_id;
    }

    public void setTeachkit_id(Integer teachkit_id) {
        this.teachkit_id = teachkit_id;
    }

    public Integer getDownload() {
        return download;
    }

    public void setDownload(Integer download) {
        this.download = download;
    }
}
