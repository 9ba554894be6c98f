package com.galdavia.network.model.request.teacher;

import com.galdavia.util.SMAPreference;

/**
 * Query of the batch staff note calls: the session and the batch, plus the note text when one is
 * saved (SAVE_BATCH_NOTE).
 */
public class TBatchNoteRequest {

    private String session_id;
    private Integer batch_id;
    private String comments;

    public TBatchNoteRequest() {
        session_id = SMAPreference.getFromPref("PREF_IS_SESSION_ID", "");
    }

    public String getSession_id() {
        return session_id;
    }

    public Integer getBatch_id() {
        return batch_id;
    }

    public void setBatch_id(Integer batch_id) {
        this.batch_id = batch_id;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }
}
