/*
 * Holds a Jackson-bound reply: a list of per-session entries, each pairing a start time kept as
 * text with a note and a cancelled flag. Unknown keys are skipped at both levels.
 */
package com.galdavia.network.model.response;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * TEACHER_NOTE answer: the teacher's note of each class session of a batch.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TeacherNoteResponse extends ValueObject {

    /**
     * Stays null when the reply has no teacher_notes key, so callers must check before iterating.
     * The same key name inside each entry holds a single note string.
     */
    private List<TeacherNoteRes> teacher_notes;

    public List<TeacherNoteRes> getTeacher_notes() {
        return teacher_notes;
    }

    public void setTeacher_notes(List<TeacherNoteRes> teacher_notes) {
        this.teacher_notes = teacher_notes;
    }

    /**
     * One session: its start (seconds, as text), the note, and whether it was cancelled.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class TeacherNoteRes implements java.io.Serializable {

        private String start_time;
        private String teacher_notes;
        private boolean is_cancelled;

        public String getStart_time() {
            return start_time;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        public String getTeacher_notes() {
            return teacher_notes;
        }

        public void setTeacher_notes(String teacher_notes) {
            this.teacher_notes = teacher_notes;
        }

        /**
         * Named getIs_cancelled so Jackson maps it to the is_cancelled key; a missing key leaves
         * it false.
         */
        public boolean getIs_cancelled() {
            return is_cancelled;
        }

        public void setIs_cancelled(boolean is_cancelled) {
            this.is_cancelled = is_cancelled;
        }

    }
}
