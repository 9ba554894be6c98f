/*
 * Collects usage records in two lists that start empty and travel together with one session id.
 * Callers may add records through the lists the getters return, since each getter hands back the
 * held list itself, or replace a whole list with its setter, which keeps the given reference
 * rather than copying it. The session id has a getter but no setter, so it keeps whatever the
 * preference held when the constructor ran.
 */
package com.galdavia.network.model.request.teacher;

import com.galdavia.util.SMAPreference;

import java.util.ArrayList;
import java.util.List;

/**
 * Teachkit usage logs sent in one request: each opening of a teachkit and the time spent in each.
 * session_id is filled at construction.
 */
public class TTeacherLogRequest {

    /**
     * No setter exists, so a session id stored after construction is not picked up; only a new
     * request reads the preference again.
     */
    private String session_id;
    /**
     * Both lists start as empty ArrayLists so records can be added at once; a setter given null
     * replaces the list, and the getter then returns null.
     */
    private List<TeachkitLog> teachkitLogs = new ArrayList<>();
    private List<TimspendLog> timspendLogs = new ArrayList<>();

    public TTeacherLogRequest() {
        session_id = SMAPreference.getFromPref("PREF_IS_SESSION_ID", "");
    }

    public String getSession_id() {
        return session_id;
    }

    public List<TeachkitLog> getTeachkitLogs() {
        return teachkitLogs;
    }

    public void setTeachkitLogs(List<TeachkitLog> teachkitLogs) {
        this.teachkitLogs = teachkitLogs;
    }

    public List<TimspendLog> getTimspendLogs() {
        return timspendLogs;
    }

    public void setTimspendLogs(List<TimspendLog> timspendLogs) {
        this.timspendLogs = timspendLogs;
    }

    /**
     * Builds the text from the two log lists only, leaving session_id out.
     */
    @Override
    public String toString() {
        return "TTeacherLogRequest{teachkitLogs=" + teachkitLogs + ", timspendLogs=" + timspendLogs + '}';
    }

    /**
     * One opening of a teachkit; start_time and last_updated are stored as given, with no unit or
     * format enforced here.
     */
    public static class TeachkitLog {
        private int teachkit_id;
        private long start_time;
        private long user_id;
        private String location;
        private String last_updated;
        private String teachername;

        public int getTeachkit_id() {
            return teachkit_id;
        }

        public void setTeachkit_id(int teachkit_id) {
            this.teachkit_id = teachkit_id;
        }

        public long getStart_time() {
            return start_time;
        }

        public void setStart_time(long start_time) {
            this.start_time = start_time;
        }

        public long getUser_id() {
            return user_id;
        }

        public void setUser_id(long user_id) {
            this.user_id = user_id;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public String getLast_updated() {
            return last_updated;
        }

        public void setLast_updated(String last_updated) {
            this.last_updated = last_updated;
        }

        public String getTeachername() {
            return teachername;
        }

        public void setTeachername(String teachername) {
            this.teachername = teachername;
        }

        @Override
        public String toString() {
            // Prints only the id, start and user; location, last_updated and teachername are left
            // out of the text.
            return "TeachkitLog{teachkit_id=" + teachkit_id + ", start_time=" + start_time + ", user_id=" + user_id + '}';
        }
    }

    /**
     * Time spent in one teachkit; unlike TeachkitLog it holds time_spent and last_used in place of
     * start_time and last_updated, with the other four fields alike.
     */
    public static class TimspendLog {
        private int teachkit_id;
        private long time_spent;
        private long user_id;
        private String location;
        private String last_used;
        private String teachername;

        public int getTeachkit_id() {
            return teachkit_id;
        }

        public void setTeachkit_id(int teachkit_id) {
            this.teachkit_id = teachkit_id;
        }

        public long getTime_spent() {
            return time_spent;
        }

        public void setTime_spent(long time_spent) {
            this.time_spent = time_spent;
        }

        public long getUser_id() {
            return user_id;
        }

        public void setUser_id(long user_id) {
            this.user_id = user_id;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public String getLast_used() {
            return last_used;
        }

        public void setLast_used(String last_used) {
            this.last_used = last_used;
        }

        public String getTeachername() {
            return teachername;
        }

        public void setTeachername(String teachername) {
            this.teachername = teachername;
        }

        @Override
        public String toString() {
            // As in TeachkitLog, only three fields appear in the text.
            return "TimspendLog{teachkit_id=" + teachkit_id + ", time_spent=" + time_spent + ", user_id=" + user_id + '}';
        }
    }
}
