/*
 * Jackson binds a list of course entries through getters and setters named after the server's
 * snake_case keys, skipping unknown keys at both levels. Each entry carries an id, a title and
 * code, category data, a batch count, a thumbnail, a pack flag and two string lists.
 */
package com.galdavia.network.model.response.teacher;

import com.galdavia.network.model.response.ValueObject;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * The courses an instructor teaches (T_INSTRUCTOR_COURSE).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TMyCoursesResponse extends ValueObject {

    /**
     * Has no default, so it is null rather than empty when the reply omits courses; callers
     * iterating it must check first.
     */
    private List<CourseRes> courses;

    public List<CourseRes> getCourses() {
        return courses;
    }

    public void setCourses(List<CourseRes> courses) {
        this.courses = courses;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class CourseRes implements Serializable {
        /**
         * Numeric and boolean fields fall back to 0 and false when their keys are missing, so a
         * batch_count of 0 can mean either no batches or no key.
         */
        private int id;
        private String title;
        private String code;
        private String category;
        /**
         * category, category_code and category_id arrive as separate keys, and the code keeps all
         * three as sent without linking them.
         */
        private String category_code;
        private int category_id;
        private int batch_count;
        private String thumbnail;
        private boolean pack_course;
        /**
         * Both lists are null when absent, as they have no default.
         */
        private List<String> delivery_mode;
        private List<String> label_json;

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

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public String getCategory_code() {
            return category_code;
        }

        public void setCategory_code(String category_code) {
            this.category_code = category_code;
        }

        public int getCategory_id() {
            return category_id;
        }

        public void setCategory_id(int category_id) {
            this.category_id = category_id;
        }

        public int getBatch_count() {
            return batch_count;
        }

        public void setBatch_count(int batch_count) {
            this.batch_count = batch_count;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        /**
         * The is prefix on a boolean getter still yields the pack_course key, matching
         * setPack_course.
         */
        public boolean isPack_course() {
            return pack_course;
        }

        public void setPack_course(boolean pack_course) {
            this.pack_course = pack_course;
        }

        public List<String> getDelivery_mode() {
            return delivery_mode;
        }

        public void setDelivery_mode(List<String> delivery_mode) {
            this.delivery_mode = delivery_mode;
        }

        public List<String> getLabel_json() {
            return label_json;
        }

        public void setLabel_json(List<String> label_json) {
            this.label_json = label_json;
        }
    }
}
