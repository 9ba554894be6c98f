/*
 * Holds the teach-kit listing as Jackson binds it: a list of lesson plans, each with a list of
 * teach kits, built through no-argument constructors and setters. Keys the server adds are skipped
 * at every level, because each of the three classes carries its own ignoreUnknown annotation.
 */
package com.galdavia.network.model.response.teacher;

import com.galdavia.network.model.response.ValueObject;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * The teach kits of one course batch (T_TEACHKITS), grouped by lesson plan.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TTeachKitListingResponse extends ValueObject {

    /**
     * No initial value, so when the reply lacks lessonplans or sends null, the getter returns null
     * rather than an empty list.
     */
    private List<LessonplansRes> lessonplans;

    public List<LessonplansRes> getLessonplans() {
        return lessonplans;
    }

    public void setLessonplans(List<LessonplansRes> lessonplans) {
        this.lessonplans = lessonplans;
    }

    /**
     * A lesson plan with its number, title and teach kits.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class LessonplansRes implements Serializable {

        /**
         * Primitive ints stay 0 when their key is missing, so a zero id or lesson number cannot be
         * told apart from an absent one.
         */
        private int id;
        private int lesson_no;
        private String lesson_title;
        /**
         * Null, not empty, when a plan's JSON has no teachkits key.
         */
        private List<TeachkitRes> teachkits;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        /**
         * Jackson names a property after its getter, so these snake_case accessors match JSON keys
         * such as lesson_no and lesson_title.
         */
        public int getLesson_no() {
            return lesson_no;
        }

        public void setLesson_no(int lesson_no) {
            this.lesson_no = lesson_no;
        }

        public String getLesson_title() {
            return lesson_title;
        }

        public void setLesson_title(String lesson_title) {
            this.lesson_title = lesson_title;
        }

        public List<TeachkitRes> getTeachkits() {
            return teachkits;
        }

        public void setTeachkits(List<TeachkitRes> teachkits) {
            this.teachkits = teachkits;
        }

        /**
         * A teach kit of the lesson plan; version grows when its slides change.
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class TeachkitRes implements Serializable {

            private int id;
            private String title;
            private int version;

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

            public int getVersion() {
                return version;
            }

            public void setVersion(int version) {
                this.version = version;
            }
        }
    }
}
