package com.galdavia.lms.db;

import com.orm.SugarRecord;

import java.io.Serializable;

/**
 * A teacher's note for one class session: when the session starts (a timestamp kept as text), the
 * note itself and whether the session was cancelled.
 */
public class Teachernote extends SugarRecord implements Serializable {

    private String starttime;
    private String teachernotes;
    private boolean iscancelled;

    public Teachernote() {
    }

    public String getStarttime() {
        return starttime;
    }

    public String getTeachernotes() {
        return teachernotes;
    }

    public boolean iscancelled() {
        return iscancelled;
    }
}
