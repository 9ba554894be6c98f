/*
 * Jackson fills a public list of learners, each with an id, a name, a picture and a present flag.
 */
package com.galdavia.network.model.response.teacher;

import com.galdavia.network.model.response.ValueObject;

import org.codehaus.jackson.annotate.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The learners of one scheduled class with their attendance
 * (T_COURSE_BATCH_STUDENT_ATTENDANCE).
 */
public class TClassAttendanceResponse extends ValueObject {

    /**
     * Starts empty, so a reply without learners gives an empty list.
     */
    public List<TAttendanceRes> learners = new ArrayList<>();

    public static class TAttendanceRes implements Serializable {
        public int id;
        public String name;
        public String profile_pic;
        /**
         * The three annotations pin the key to is_present. isPresent alone would bind a present
         * key and leave the flag false.
         */
        @JsonProperty("is_present")
        private boolean present;

        @JsonProperty("is_present")
        public boolean isPresent() {
            return present;
        }

        @JsonProperty("is_present")
        public void setPresent(boolean present) {
            this.present = present;
        }
    }
}
