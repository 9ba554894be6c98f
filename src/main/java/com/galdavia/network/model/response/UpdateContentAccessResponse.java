/*
 * Jackson binds the upload reply into a nested tree. The top level holds the learner's access data
 * and two module lists. The access data holds time, completed and pending modules, a progress
 * number and the last place opened. The time data gathers arbitrary chapter keys into a map.
 * Unknown keys are skipped everywhere except the time map, which takes every key.
 */
package com.galdavia.network.model.response;

import org.codehaus.jackson.annotate.JsonAnyGetter;
import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Answer to a content access upload: the learner's access data of the book as the server now
 * holds it, and the modules the upload completed.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UpdateContentAccessResponse extends ValueObject {

    private StudentAccessData student_access_data;
    /**
     * Both lists start empty, so a reply without these keys gives empty lists, not null. Updated
     * modules come as strings, while already completed ones come as integers.
     */
    private List<String> updated_modules = new ArrayList<>();
    private List<Integer> already_completed_modules = new ArrayList<>();

    public StudentAccessData getStudent_access_data() {
        return student_access_data;
    }

    public void setStudent_access_data(StudentAccessData student_access_data) {
        this.student_access_data = student_access_data;
    }

    public List<String> getUpdated_modules() {
        return updated_modules;
    }

    public void setUpdated_modules(List<String> updated_modules) {
        this.updated_modules = updated_modules;
    }

    public List<Integer> getAlready_completed_modules() {
        return already_completed_modules;
    }

    public void setAlready_completed_modules(List<Integer> already_completed_modules) {
        this.already_completed_modules = already_completed_modules;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class StudentAccessData implements java.io.Serializable {
        private TimeSpentJson time_spent_json;
        private List<String> completed_modules = new ArrayList<>();
        /**
         * Unlike completed_modules, this has no default and is null when the key is absent.
         */
        private List<Integer> pending_evaluation_modules;
        /**
         * Left at 0 when the reply omits it.
         */
        private int ombook_progress;
        private LastAccess last_access;

        public TimeSpentJson getTime_spent_json() {
            return time_spent_json;
        }

        public void setTime_spent_json(TimeSpentJson time_spent_json) {
            this.time_spent_json = time_spent_json;
        }

        public List<String> getCompleted_modules() {
            return completed_modules;
        }

        public void setCompleted_modules(List<String> completed_modules) {
            this.completed_modules = completed_modules;
        }

        public List<Integer> getPending_evaluation_modules() {
            return pending_evaluation_modules;
        }

        public void setPending_evaluation_modules(List<Integer> pending_evaluation_modules) {
            this.pending_evaluation_modules = pending_evaluation_modules;
        }

        public int getOmbook_progress() {
            return ombook_progress;
        }

        public void setOmbook_progress(int ombook_progress) {
            this.ombook_progress = ombook_progress;
        }

        public LastAccess getLast_access() {
            return last_access;
        }

        public void setLast_access(LastAccess last_access) {
            this.last_access = last_access;
        }
    }

    /**
     * Time per chapter, keyed "chap_" + chapter id; the bare "chap_" key holds the book total.
     * The keys vary, so every property is collected into the map.
     */
    public static class TimeSpentJson implements java.io.Serializable {
        /**
         * Final and filled only through setEntry. getEntries returns this same map, so a caller's
         * changes show up in later reads and in serialization.
         */
        private final Map<String, Long> entries = new HashMap<>();

        @JsonAnySetter
        public void setEntry(String key, Long value) {
            // Each JSON property lands here. For example, {"chap_":120,"chap_7":45} gives two
            // entries, "chap_" to 120 and "chap_7" to 45. A repeated key keeps the last value put.
            entries.put(key, value);
        }

        /**
         * Writes the entries back out as top-level properties of this object, mirroring how they
         * were read.
         */
        @JsonAnyGetter
        public Map<String, Long> getEntries() {
            return entries;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class LastAccess implements java.io.Serializable {
        /**
         * Both ids stay as text and are null when absent.
         */
        private String chapter_id;
        private String pid;

        public String getChapter_id() {
            return chapter_id;
        }

        public void setChapter_id(String chapter_id) {
            this.chapter_id = chapter_id;
        }

        public String getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }
    }
}
