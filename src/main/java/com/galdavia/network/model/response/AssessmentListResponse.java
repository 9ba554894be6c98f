/*
 * Maps a list of assessments from JSON through Jackson, which fills each bean by its setters and
 * takes each key name from the setter, so setAk_id reads the key ak_id. The outer object only
 * holds the list; every per-assessment value sits in the nested AssignmentRes, each of which is
 * Serializable on its own.
 */
package com.galdavia.network.model.response;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A course's assessments. The element type also arrives in UserCoursesResponse.assignments, which
 * AssignmentManger mirrors into the Assignment table; unknown keys are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AssessmentListResponse extends ValueObject {

    /** The course's assessments; null, not empty, when the key is absent. */
    private List<AssignmentRes> assignments;

    public List<AssignmentRes> getAssignments() {
        return assignments;
    }

    /**
     * Keeps the list reference Jackson built; a present but empty array gives an empty list.
     */
    public void setAssignments(List<AssignmentRes> assignments) {
        this.assignments = assignments;
    }

    /**
     * One assessment (assignment) of a course. start_date and end_date are timestamps in seconds,
     * sent as text (DateTimeUtil.convertINMilliSeconds reads them).
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class AssignmentRes implements Serializable {
        /**
         * Every int field here, id, show, ak_id, ap_id, quizid, weight and grade_id, reads 0 when
         * its key is absent, so 0 cannot be told apart from a missing value.
         */
        private int id;
        private String title;
        private String type;
        private String status;
        /**
         * Stored as text with no check that it is a well-formed URL.
         */
        private String url;
        /**
         * Kept as text, as are type and status; no set of allowed values is checked here, so any
         * string the server sends is stored.
         */
        private String score;
        /**
         * Stays null when the key is absent; the text is stored as sent, so any conversion, and
         * its failure on bad text, happens where it is read.
         */
        private String start_date;
        private String end_date;
        private int show;
        private int ak_id;
        private int ap_id;
        private int quizid;
        private int weight;
        private int grade_id;
        /**
         * grade_name and course_name are plain text beside grade_id; nothing here checks that they
         * agree with it.
         */
        private String grade_name;
        private String course_name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public String getStart_date() {
            return start_date;
        }

        public void setStart_date(String start_date) {
            this.start_date = start_date;
        }

        public String getEnd_date() {
            return end_date;
        }

        public void setEnd_date(String end_date) {
            this.end_date = end_date;
        }

        public int getShow() {
            return show;
        }

        public void setShow(int show) {
            this.show = show;
        }

        public int getAk_id() {
            return ak_id;
        }

        public void setAk_id(int ak_id) {
            this.ak_id = ak_id;
        }

        public int getAp_id() {
            return ap_id;
        }

        public void setAp_id(int ap_id) {
            this.ap_id = ap_id;
        }

        public int getQuizid() {
            return quizid;
        }

        public void setQuizid(int quizid) {
            this.quizid = quizid;
        }

        public int getWeight() {
            return weight;
        }

        public void setWeight(int weight) {
            this.weight = weight;
        }

        public int getGrade_id() {
            return grade_id;
        }

        public void setGrade_id(int grade_id) {
            this.grade_id = grade_id;
        }

        public String getGrade_name() {
            return grade_name;
        }

        public void setGrade_name(String grade_name) {
            this.grade_name = grade_name;
        }

        public String getCourse_name() {
            return course_name;
        }

        public void setCourse_name(String course_name) {
            this.course_name = course_name;
        }
    }
}
