/*
 * Describes a course pack: activation and limit counters, progress, display flags, pack settings,
 * content access details and the list of ombook entries in the pack. The outer class and
 * PackOMBook skip unknown JSON keys, while CoursePackSettings carries no such annotation. Every
 * field is set independently; no value here is computed from another.
 */
package com.galdavia.network.model.response;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class PackCourseResponse extends ValueObject {
    /**
     * activated, limited and show_ombook are ints, while ignore_completion_criteria and
     * show_pack_settings are booleans with is-getters; changing a field between int and boolean
     * changes which JSON values bind to it.
     */
    private int activated;
    private CourseContentAccess content_access_details;
    private CoursePackSettings course_pack_settings;
    /**
     * Pack-wide progress; each PackOMBook carries its own progress, and nothing here computes one
     * from the other.
     */
    private int course_progress;
    private boolean ignore_completion_criteria;
    private int limited;
    /**
     * number_of_courses and total_courses are taken from the JSON as given, not from the ombook
     * list, so either can differ from getOmbook().size().
     */
    private int number_of_courses;
    /**
     * Null if the key is absent and empty if the JSON sends an empty array.
     */
    private List<PackOMBook> ombook;
    private int show_ombook;
    private boolean show_pack_settings;
    private int total_courses;

    /**
     * Three int settings, each 0 when absent; without ignoreUnknown, an unexpected key inside
     * course_pack_settings is handled by the mapper's default, which for Jackson is to fail.
     */
    public static class CoursePackSettings {
        private int course_access;
        private int max_activation;
        private int open_course_default;

        public int getCourse_access() {
            return this.course_access;
        }

        public int getMax_activation() {
            return this.max_activation;
        }

        public int getOpen_course_default() {
            return this.open_course_default;
        }

        public void setCourse_access(int courseAccess) {
            this.course_access = courseAccess;
        }

        public void setMax_activation(int maxActivation) {
            this.max_activation = maxActivation;
        }

        public void setOpen_course_default(int openCourseDefault) {
            this.open_course_default = openCourseDefault;
        }
    }

    /**
     * Serializable so an entry can be stored or passed on as a serialized object; every field is
     * an int or a String, both of which serialize.
     */
    @JsonIgnoreProperties(ignoreUnknown=true)
    public static class PackOMBook implements Serializable {
        private int active;
        private int batch_id;
        /**
         * completion_rule and traversal_rule are raw int codes with no constants or range checks
         * here, so any number the JSON sends is kept.
         */
        private int completion_rule;
        private int course_access;
        private int course_id;
        private int duration;
        /**
         * lock, active and started are int flags, so a value such as 2 is kept as sent rather than
         * narrowed to true or false.
         */
        private int lock;
        private String name;
        private int ombook_id;
        /**
         * Kept as its own int beside ombook_id; no getter here combines the two.
         */
        private int ombook_version;
        private int progress;
        private int started;
        private int sub_course_id;
        private String thumbnail;
        private int traversal_rule;

        public int getActive() {
            return this.active;
        }

        public int getBatch_id() {
            return this.batch_id;
        }

        public int getCompletion_rule() {
            return this.completion_rule;
        }

        public int getCourse_access() {
            return this.course_access;
        }

        public int getCourse_id() {
            return this.course_id;
        }

        public int getDuration() {
            return this.duration;
        }

        public int getLock() {
            return this.lock;
        }

        public String getName() {
            return this.name;
        }

        public int getOmbook_id() {
            return this.ombook_id;
        }

        public int getOmbook_version() {
            return this.ombook_version;
        }

        public int getProgress() {
            return this.progress;
        }

        public int getStarted() {
            return this.started;
        }

        public int getSub_course_id() {
            return this.sub_course_id;
        }

        public String getThumbnail() {
            return this.thumbnail;
        }

        public int getTraversal_rule() {
            return this.traversal_rule;
        }

        public void setActive(int active) {
            this.active = active;
        }

        public void setBatch_id(int batchId) {
            this.batch_id = batchId;
        }

        public void setCompletion_rule(int completionRule) {
            this.completion_rule = completionRule;
        }

        public void setCourse_access(int courseAccess) {
            this.course_access = courseAccess;
        }

        public void setCourse_id(int courseId) {
            this.course_id = courseId;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public void setLock(int lock) {
            this.lock = lock;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOmbook_id(int ombookId) {
            this.ombook_id = ombookId;
        }

        public void setOmbook_version(int ombookVersion) {
            this.ombook_version = ombookVersion;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }

        public void setStarted(int started) {
            this.started = started;
        }

        public void setSub_course_id(int subCourseId) {
            this.sub_course_id = subCourseId;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        public void setTraversal_rule(int traversalRule) {
            this.traversal_rule = traversalRule;
        }
    }

    public int getActivated() {
        return this.activated;
    }

    public CourseContentAccess getContent_access_details() {
        return this.content_access_details;
    }

    public CoursePackSettings getCourse_pack_settings() {
        return this.course_pack_settings;
    }

    public int getCourse_progress() {
        return this.course_progress;
    }

    public int getLimited() {
        return this.limited;
    }

    public int getNumber_of_courses() {
        return this.number_of_courses;
    }

    public List<PackOMBook> getOmbook() {
        return this.ombook;
    }

    public int getShow_ombook() {
        return this.show_ombook;
    }

    public int getTotal_courses() {
        return this.total_courses;
    }

    /**
     * Uses the is prefix because the field is a boolean, which bean-style mapping pairs with the
     * ignore_completion_criteria key.
     */
    public boolean isIgnore_completion_criteria() {
        return this.ignore_completion_criteria;
    }

    public boolean isShow_pack_settings() {
        return this.show_pack_settings;
    }

    public void setActivated(int activated) {
        this.activated = activated;
    }

    public void setContent_access_details(CourseContentAccess courseContentAccess) {
        this.content_access_details = courseContentAccess;
    }

    public void setCourse_pack_settings(CoursePackSettings coursePackSettings) {
        this.course_pack_settings = coursePackSettings;
    }

    public void setCourse_progress(int courseProgress) {
        this.course_progress = courseProgress;
    }

    public void setIgnore_completion_criteria(boolean ignoreCompletionCriteria) {
        this.ignore_completion_criteria = ignoreCompletionCriteria;
    }

    public void setLimited(int limited) {
        this.limited = limited;
    }

    public void setNumber_of_courses(int numberOfCourses) {
        this.number_of_courses = numberOfCourses;
    }

    public void setOmbook(List<PackOMBook> ombook) {
        this.ombook = ombook;
    }

    public void setShow_ombook(int showOmbook) {
        this.show_ombook = showOmbook;
    }

    public void setShow_pack_settings(boolean showPackSettings) {
        this.show_pack_settings = showPackSettings;
    }

    public void setTotal_courses(int totalCourses) {
        this.total_courses = totalCourses;
    }
}
