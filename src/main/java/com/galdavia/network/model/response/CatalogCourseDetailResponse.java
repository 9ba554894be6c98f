/*
 * Maps the catalog course detail answer onto nested beans: the outer bean holds only data, and
 * Data carries both topic lists, the text and number fields of the course, its ways to enrol and,
 * for a pack, its courses. PackCourseList is declared beside Data rather than inside it, so its
 * name is CatalogCourseDetailResponse.PackCourseList although Data.pack_course_list holds it.
 * Jackson fills each bean through its setters, taking each key from the setter name, and each
 * class declared here drops keys it has no setter for.
 */
package com.galdavia.network.model.response;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * The details of one catalog course (CATALOG_COURSE_DETAILS). CourseDetailViewModel turns the
 * topics of data into Overviewtopic rows; unknown keys are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CatalogCourseDetailResponse extends ValueObject {

    /**
     * Stays null when the key is absent.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Holds every field of the answer's data object; its closing brace comes after Enroll, so
     * Enroll is nested in Data while PackCourseList is not.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Data implements Serializable {

        /**
         * The topics of a single course. Null, not empty, when the key is absent.
         */
        private List<TopicSubtopic> topic_subtopic;
        /**
         * For a pack, the topics of each of its courses. Null, not empty, when the key is absent.
         */
        private List<PackCourseTopic> pack_course_topics_subtopics;

        public List<TopicSubtopic> getTopic_subtopic() {
            return topic_subtopic;
        }

        /**
         * Keeps the list Jackson built; nothing ties it to pack_course_topics_subtopics, so both
         * may be set at once.
         */
        public void setTopic_subtopic(List<TopicSubtopic> topic_subtopic) {
            this.topic_subtopic = topic_subtopic;
        }

        public List<PackCourseTopic> getPack_course_topics_subtopics() {
            return pack_course_topics_subtopics;
        }

        public void setPack_course_topics_subtopics(List<PackCourseTopic> pack_course_topics_subtopics) {
            this.pack_course_topics_subtopics = pack_course_topics_subtopics;
        }
    
        // Fields the catalog detail screen reads (CatalogCourseDetailFragment).

        private String title;
        /**
         * These text fields are stored as sent and stay null when their key is absent; none is
         * parsed or checked here.
         */
        private String sub_category_title;
        /**
         * image and video are plain strings with no check that they hold a usable address.
         */
        private String image;
        private String video;
        private String description;
        private String objectives;
        private String outcomes;
        private String course_format;
        private String prerequisites;
        private String workload;
        private String sessionstarts;
        /**
         * Starts at 0, so a missing key reads 0; an explicit JSON null passes null to the setter
         * and the getter then returns null, so unboxing needs a null check.
         */
        private Integer batch_size = 0;
        /**
         * Same rule as batch_size: 0L when absent, null after an explicit JSON null; no unit is
         * fixed here.
         */
        private Long duration = 0L;
        /**
         * A primitive int, so it is 0 both when the key is absent and when the server sends 0.
         */
        private int display_as_free;
        /**
         * Null when the key is absent; each entry becomes one Enroll bean, in the server's order.
         */
        private List<Enroll> enroll;
        /**
         * The course's table of contents as listed with its details; only whether it has entries
         * is read (the chapters themselves come from CATALOG_COURSE_TOC).
         */
        private List<Object> toc;
        /**
         * Null when the key is absent; the element type is the sibling class PackCourseList, not a
         * class nested in Data.
         */
        private List<PackCourseList> pack_course_list;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSub_category_title() {
            return sub_category_title;
        }

        public void setSub_category_title(String sub_category_title) {
            this.sub_category_title = sub_category_title;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getVideo() {
            return video;
        }

        public void setVideo(String video) {
            this.video = video;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getObjectives() {
            return objectives;
        }

        public void setObjectives(String objectives) {
            this.objectives = objectives;
        }

        public String getOutcomes() {
            return outcomes;
        }

        public void setOutcomes(String outcomes) {
            this.outcomes = outcomes;
        }

        public String getCourse_format() {
            return course_format;
        }

        public void setCourse_format(String course_format) {
            this.course_format = course_format;
        }

        public String getPrerequisites() {
            return prerequisites;
        }

        public void setPrerequisites(String prerequisites) {
            this.prerequisites = prerequisites;
        }

        public String getWorkload() {
            return workload;
        }

        public void setWorkload(String workload) {
            this.workload = workload;
        }

        public String getSessionstarts() {
            return sessionstarts;
        }

        public void setSessionstarts(String sessionstarts) {
            this.sessionstarts = sessionstarts;
        }

        public Integer getBatch_size() {
            return batch_size;
        }

        public void setBatch_size(Integer batch_size) {
            this.batch_size = batch_size;
        }

        public Long getDuration() {
            return duration;
        }

        public void setDuration(Long duration) {
            this.duration = duration;
        }

        public int getDisplay_as_free() {
            return display_as_free;
        }

        public void setDisplay_as_free(int display_as_free) {
            this.display_as_free = display_as_free;
        }

        public List<Enroll> getEnroll() {
            return enroll;
        }

        public void setEnroll(List<Enroll> enroll) {
            this.enroll = enroll;
        }

        /**
         * The element type is Object, so Jackson fills each entry with a generic value matching
         * the JSON, such as a map for an object, and no shape is checked.
         */
        public List<Object> getToc() {
            return toc;
        }

        public void setToc(List<Object> toc) {
            this.toc = toc;
        }

        public List<PackCourseList> getPack_course_list() {
            return pack_course_list;
        }

        public void setPack_course_list(List<PackCourseList> pack_course_list) {
            this.pack_course_list = pack_course_list;
        }

        /**
         * One way to enrol in the course (a batch): its price, type and the enrolment page URL,
         * or a one-click enrolment URL that enrols at once.
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class Enroll implements Serializable {
            /**
             * batch_id and batch_price are longs and read 0 when absent, while batch_type is an
             * Integer and stays null, so only batch_type can show a missing value.
             */
            private long batch_id;
            private String batch_type_name;
            private Integer batch_type;
            /**
             * A whole number, with batch_currency kept apart as text; no unit or decimal scale is
             * applied here.
             */
            private long batch_price;
            private String batch_currency;
            /**
             * url and one_click_enrollment are separate strings, each null when absent; nothing
             * here decides which one is used.
             */
            private String url;
            private String one_click_enrollment;

            public long getBatch_id() {
                return batch_id;
            }

            public void setBatch_id(long batch_id) {
                this.batch_id = batch_id;
            }

            public String getBatch_type_name() {
                return batch_type_name;
            }

            public void setBatch_type_name(String batch_type_name) {
                this.batch_type_name = batch_type_name;
            }

            /**
             * Returns null when the key was absent, so compare it with a value rather than unbox
             * it.
             */
            public Integer getBatch_type() {
                return batch_type;
            }

            public void setBatch_type(Integer batch_type) {
                this.batch_type = batch_type;
            }

            public long getBatch_price() {
                return batch_price;
            }

            public void setBatch_price(long batch_price) {
                this.batch_price = batch_price;
            }

            public String getBatch_currency() {
                return batch_currency;
            }

            public void setBatch_currency(String batch_currency) {
                this.batch_currency = batch_currency;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getOne_click_enrollment() {
                return one_click_enrollment;
            }

            public void setOne_click_enrollment(String one_click_enrollment) {
                this.one_click_enrollment = one_click_enrollment;
            }

        }
}

    /**
     * One course of a pack, as listed for preview (CPackCourseListFragment); Serializable because
     * the list travels as KEY_COURSE_LIST.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class PackCourseList implements Serializable {
        /**
         * A long and 0 when absent; course_name stays null when absent.
         */
        private long course_id;
        private String course_name;

        public long getCourse_id() {
            return course_id;
        }

        public void setCourse_id(long course_id) {
            this.course_id = course_id;
        }

        public String getCourse_name() {
            return course_name;
        }

        public void setCourse_name(String course_name) {
            this.course_name = course_name;
        }

    }
}
