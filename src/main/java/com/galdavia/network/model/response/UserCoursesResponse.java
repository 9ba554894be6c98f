/*
 * Models a user's course-listing response for Jackson 1.x (org.codehaus) binding. The top class
 * holds two counters and five lists, and each list element is one of the nested static holders
 * here (CourseRes, SurveyRes, PendingCourseRatingsRes) or a type borrowed from another response
 * class. CourseRes nests its own book list and schedule entries, and ScheduleDetails can be sorted
 * by schedule id through compareTo. Every class here is Serializable, so a whole response can pass
 * through Java serialization if the list implementations and the borrowed element types allow it.
 * There is no logic beyond accessors and that one comparator.
 */
package com.galdavia.network.model.response;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * ignoreUnknown makes Jackson skip JSON keys that have no matching property instead of failing, so
 * new server fields are dropped silently until a property is added here.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserCoursesResponse extends ValueObject {

    /**
     * Primitive counters default to 0 when the key is absent, so a missing value cannot be told
     * apart from a real zero.
     */
    private int gamification_points;
    private int unread_notifications;

    /**
     * Lists stay null, not empty, when the key is missing or null in the JSON, so callers must
     * null-check before iterating.
     */
    private List<CourseRes> courses;
    private List<SurveyRes> pending_survey_invitations;
    private List<PendingCourseRatingsRes> pending_course_ratings;
    /**
     * Element types come from other response classes, so changing those classes changes the shape
     * of this response too.
     */
    private List<AssessmentListResponse.AssignmentRes> assignments;
    private List<BlogListResponse.BlogList> blog_list;

    public int getGamification_points() {
        return gamification_points;
    }

    public void setGamification_points(int gamification_points) {
        this.gamification_points = gamification_points;
    }

    public int getUnread_notifications() {
        return unread_notifications;
    }

    public void setUnread_notifications(int unread_notifications) {
        this.unread_notifications = unread_notifications;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that edits it changes what every
     * other holder of this response sees.
     */
    public List<CourseRes> getCourses() {
        return courses;
    }

    public void setCourses(List<CourseRes> courses) {
        this.courses = courses;
    }

    public List<SurveyRes> getPending_survey_invitations() {
        return pending_survey_invitations;
    }

    public void setPending_survey_invitations(List<SurveyRes> pending_survey_invitations) {
        this.pending_survey_invitations = pending_survey_invitations;
    }

    public List<PendingCourseRatingsRes> getPending_course_ratings() {
        return pending_course_ratings;
    }

    public void setPending_course_ratings(List<PendingCourseRatingsRes> pending_course_ratings) {
        this.pending_course_ratings = pending_course_ratings;
    }

    public List<AssessmentListResponse.AssignmentRes> getAssignments() {
        return assignments;
    }

    public void setAssignments(List<AssessmentListResponse.AssignmentRes> assignments) {
        this.assignments = assignments;
    }

    public List<BlogListResponse.BlogList> getBlog_list() {
        return blog_list;
    }

    public void setBlog_list(List<BlogListResponse.BlogList> blog_list) {
        this.blog_list = blog_list;
    }

    /**
     * One course entry, with its dates, grade, progress and rule codes, plus three nested lists:
     * books, tabs and schedule entries.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class CourseRes implements Serializable {
        /**
         * Dates are kept as raw text. Nothing here parses or checks them, so callers parse them in
         * whatever format the server sends.
         */
        private String close_date;
        /**
         * Rule codes such as this and traversal_rule are plain ints whose meanings are not defined
         * in this class. An absent key reads as 0.
         */
        private int course_completion_rule;
        private int course_id;
        private int course_plan_id;
        private int days_of_access_after_course_ends;
        private String end_date;
        private int grade_id;
        private String grade_name;
        private int grade_type;
        private String instructor;
        /**
         * This flag is read through is_packcourse() rather than an isX getter. The JSON key
         * "is_packcourse" is bound through setIs_packcourse.
         */
        private boolean is_packcourse;
        private String overview_text;
        /**
         * No range is enforced on progress. Whatever int the server sends is stored, and 0 if the
         * key is absent.
         */
        private int progress;
        private boolean select_one_ombook;
        private boolean show_course_content_before_course_start;
        private String start_date;
        private int subscription_id;
        private int teach_kit_id;
        private String thumbnail;
        private String title;
        private int traversal_rule;

        /**
         * Both flags default to false when the key is missing from the JSON.
         */
        private boolean ignore_completion_criteria;
        private boolean is_resume;

        /**
         * The getter keeps the key's name as is. Incoming JSON reaches the field through
         * setIs_resume, which maps to the key "is_resume".
         */
        public boolean is_resume() {
            return is_resume;
        }

        public void setIs_resume(boolean is_resume) {
            this.is_resume = is_resume;
        }

        public boolean isIgnore_completion_criteria() {
            return ignore_completion_criteria;
        }

        public void setIgnore_completion_criteria(boolean ignore_completion_criteria) {
            this.ignore_completion_criteria = ignore_completion_criteria;
        }

        /**
         * Declared in the middle of the class but bound like the other fields. It is null, not
         * empty, when the course has no "ombook_list" key.
         */
        private List<CourseOmbookRes> ombook_list;

        /**
         * Each tab is a KeyPair, a type from elsewhere in the package.
         */
        private List<KeyPair> course_tabs;

        private List<ScheduleDetails> schedule_details;

        public int getCourse_plan_id() {
            return course_plan_id;
        }

        public void setCourse_plan_id(int course_plan_id) {
            this.course_plan_id = course_plan_id;
        }

        public String getClose_date() {
            return close_date;
        }

        public void setClose_date(String close_date) {
            this.close_date = close_date;
        }

        public int getCourse_completion_rule() {
            return course_completion_rule;
        }

        public void setCourse_completion_rule(int course_completion_rule) {
            this.course_completion_rule = course_completion_rule;
        }

        public int getCourse_id() {
            return course_id;
        }

        public void setCourse_id(int course_id) {
            this.course_id = course_id;
        }

        public int getDays_of_access_after_course_ends() {
            return days_of_access_after_course_ends;
        }

        public void setDays_of_access_after_course_ends(int days_of_access_after_course_ends) {
            this.days_of_access_after_course_ends = days_of_access_after_course_ends;
        }

        public String getEnd_date() {
            return end_date;
        }

        public void setEnd_date(String end_date) {
            this.end_date = end_date;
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

        public int getGrade_type() {
            return grade_type;
        }

        public void setGrade_type(int grade_type) {
            this.grade_type = grade_type;
        }

        public String getInstructor() {
            return instructor;
        }

        public boolean is_packcourse() {
            return is_packcourse;
        }

        public void setIs_packcourse(boolean is_packcourse) {
            this.is_packcourse = is_packcourse;
        }

        public String getOverview_text() {
            return overview_text;
        }

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }

        public boolean isSelect_one_ombook() {
            return select_one_ombook;
        }

        public void setSelect_one_ombook(boolean select_one_ombook) {
            this.select_one_ombook = select_one_ombook;
        }

        public boolean isShow_course_content_before_course_start() {
            return show_course_content_before_course_start;
        }

        public void setShow_course_content_before_course_start(boolean show_course_content_before_course_start) {
            this.show_course_content_before_course_start = show_course_content_before_course_start;
        }

        public String getStart_date() {
            return start_date;
        }

        public void setStart_date(String start_date) {
            this.start_date = start_date;
        }

        public int getSubscription_id() {
            return subscription_id;
        }

        public void setSubscription_id(int subscription_id) {
            this.subscription_id = subscription_id;
        }

        public int getTeach_kit_id() {
            return teach_kit_id;
        }

        public void setTeach_kit_id(int teach_kit_id) {
            this.teach_kit_id = teach_kit_id;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getTraversal_rule() {
            return traversal_rule;
        }

        public void setTraversal_rule(int traversal_rule) {
            this.traversal_rule = traversal_rule;
        }

        /**
         * May return null, so check before iterating or indexing.
         */
        public List<CourseOmbookRes> getOmbook_list() {
            return ombook_list;
        }

        public void setOmbook_list(List<CourseOmbookRes> ombook_list) {
            this.ombook_list = ombook_list;
        }

        public List<KeyPair> getCourse_tabs() {
            return course_tabs;
        }

        public void setCourse_tabs(List<KeyPair> course_tabs) {
            this.course_tabs = course_tabs;
        }

        /**
         * May be null. Sort with Collections.sort to order the entries by schedule_id through
         * ScheduleDetails.compareTo.
         */
        public List<ScheduleDetails> getSchedule_details() {
            return schedule_details;
        }

        public void setSchedule_details(List<ScheduleDetails> schedule_details) {
            this.schedule_details = schedule_details;
        }

        /**
         * One scheduled class of a course. Comparable on schedule_id alone, so sorting ignores the
         * batch, times and class number.
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class ScheduleDetails implements Comparable<ScheduleDetails>, Serializable {

            private String batch_name;
            private int class_no;
            /**
             * Start and end times are stored as text with no parsing. Comparing them as strings is
             * not a time comparison.
             */
            private String end_time;
            private int schedule_id;
            private String start_time;
            private String teacher_notes;
            private String info;
            /** Links of the class's recordings (played in the class-recording screen). */
            private List<String> class_recordings;

            /**
             * May be null when the key is absent.
             */
            public List<String> getClass_recordings() {
                return class_recordings;
            }

            public void setClass_recordings(List<String> class_recordings) {
                this.class_recordings = class_recordings;
            }

            public String getInfo() {
                return info;
            }

            public String getBatch_name() {
                return batch_name;
            }

            public void setBatch_name(String batch_name) {
                this.batch_name = batch_name;
            }

            public int getClass_no() {
                return class_no;
            }

            public void setClass_no(int class_no) {
                this.class_no = class_no;
            }

            public String getEnd_time() {
                return end_time;
            }

            public void setEnd_time(String end_time) {
                this.end_time = end_time;
            }

            public int getSchedule_id() {
                return schedule_id;
            }

            public void setSchedule_id(int schedule_id) {
                this.schedule_id = schedule_id;
            }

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

            // ascending order by schedule id
            @Override
            public int compareTo(ScheduleDetails schedule) {
                // Compares explicitly rather than subtracting ids. For example, with this id 7 and
                // the other 12 it returns -1, so Collections.sort places 7 first. A null argument
                // throws NullPointerException here.
                int compareQuantity = schedule.getSchedule_id();

                if (this.schedule_id > compareQuantity) {
                    return 1;
                } else if (this.schedule_id < compareQuantity) {
                    return -1;
                } else {
                    // Equal ids give 0. Collections.sort is stable, so entries with the same id
                    // keep their incoming order.
                    return 0;
                }

            }
        }

        /**
         * One book attached to a course: id, title and version number, each defaulting to 0 or
         * null when absent.
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class CourseOmbookRes implements Serializable {

            private int ombook_id;
            private String ombook_title;
            private int ombook_version;

            public int getOmbook_id() {
                return ombook_id;
            }

            public void setOmbook_id(int ombook_id) {
                this.ombook_id = ombook_id;
            }

            public String getOmbook_title() {
                return ombook_title;
            }

            public void setOmbook_title(String ombook_title) {
                this.ombook_title = ombook_title;
            }

            public int getOmbook_version() {
                return ombook_version;
            }

            public void setOmbook_version(int ombook_version) {
                this.ombook_version = ombook_version;
            }
        }

    }

    /**
     * A pending survey invitation: a long id, text for a mobile popup and an embeddable survey
     * address.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class SurveyRes implements Serializable {
        private String description;
        private long id;
        private String mobile_popup_header;
        /**
         * The key Jackson reads is "survey_embbedded_url", exactly as spelled in the setter name,
         * so changing the spelling changes which key is bound.
         */
        private String survey_embbedded_url;

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getMobile_popup_header() {
            return mobile_popup_header;
        }

        public void setMobile_popup_header(String mobile_popup_header) {
            this.mobile_popup_header = mobile_popup_header;
        }

        public String getSurvey_embbedded_url() {
            return survey_embbedded_url;
        }

        public void setSurvey_embbedded_url(String survey_embbedded_url) {
            this.survey_embbedded_url = survey_embbedded_url;
        }
    }

    /**
     * A pending course-rating entry, tied to a batch and a course, with a rated flag and two int
     * codes.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class PendingCourseRatingsRes implements Serializable {
        private String batch;
        private long batch_id;
        private String component_course;
        /**
         * component_course_id is held as a String while batch_id, course_id and id are longs, so
         * code joining these ids must convert types.
         */
        private String component_course_id;
        private String course;
        private long course_id;
        private String created_date;
        private long id;
        /**
         * Defaults to false when the key is missing, which reads the same as "not yet rated".
         */
        private boolean rated;
        /**
         * The meanings of these int codes are not defined here. An absent key gives 0.
         */
        private int rating_query_option;
        private int rating_type;

        public String getBatch() {
            return batch;
        }

        public void setBatch(String batch) {
            this.batch = batch;
        }

        public long getBatch_id() {
            return batch_id;
        }

        public void setBatch_id(long batch_id) {
            this.batch_id = batch_id;
        }

        public String getComponent_course() {
            return component_course;
        }

        public void setComponent_course(String component_course) {
            this.component_course = component_course;
        }

        public String getComponent_course_id() {
            return component_course_id;
        }

        public void setComponent_course_id(String component_course_id) {
            this.component_course_id = component_course_id;
        }

        public String getCourse() {
            return course;
        }

        public void setCourse(String course) {
            this.course = course;
        }

        public long getCourse_id() {
            return course_id;
        }

        public void setCourse_id(long course_id) {
            this.course_id = course_id;
        }

        public String getCreated_date() {
            return created_date;
        }

        public void setCreated_date(String created_date) {
            this.created_date = created_date;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public boolean isRated() {
            return rated;
        }

        public void setRated(boolean rated) {
            this.rated = rated;
        }

        public int getRating_query_option() {
            return rating_query_option;
        }

        public void setRating_query_option(int rating_query_option) {
            this.rating_query_option = rating_query_option;
        }

        public int getRating_type() {
            return rating_type;
        }

        public void setRating_type(int rating_type) {
            this.rating_type = rating_type;
        }


    }


}
