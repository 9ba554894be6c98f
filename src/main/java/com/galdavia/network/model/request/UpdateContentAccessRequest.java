/*
 * Models the content access update of one book. The request holds the ids of the course, batch,
 * book and sub-course, plus one ContentAccessJson. That object holds the last page opened
 * (LastAccess), the completed modules (CompletedModules), the per-chapter time and the access
 * timestamps. The session id is the only value the file fills itself; every other field keeps its
 * default (0 or null) until a setter runs. The toString methods build short summaries for logging.
 */
package com.galdavia.network.model.request;

import com.galdavia.util.SMAPreference;

import java.util.List;
import java.util.Map;

/**
 * Content access payload of one book: which modules the learner completed, the time spent per
 * chapter ("chap_" + chapter id, in seconds) and the last page opened. session_id is filled at
 * construction.
 */
public class UpdateContentAccessRequest {

    /**
     * There is no setter, so the value read at construction stays fixed for this object. A request
     * built before a session id is stored keeps the empty string.
     */
    private String session_id;
    private int course_id;
    private int grade_id;
    private int ombook_id;
    private int sub_course_id;
    private ContentAccessJson content_access_json;

    public UpdateContentAccessRequest() {
        // Reads the stored session id once, falling back to "". Later changes to the stored id do
        // not reach this object.
        session_id = SMAPreference.getFromPref("PREF_IS_SESSION_ID", "");
    }

    public String getSession_id() {
        return session_id;
    }

    public int getCourse_id() {
        return course_id;
    }

    public void setCourse_id(int course_id) {
        this.course_id = course_id;
    }

    public int getGrade_id() {
        return grade_id;
    }

    public void setGrade_id(int grade_id) {
        this.grade_id = grade_id;
    }

    public int getOmbook_id() {
        return ombook_id;
    }

    public void setOmbook_id(int ombook_id) {
        this.ombook_id = ombook_id;
    }

    public int getSub_course_id() {
        return sub_course_id;
    }

    public void setSub_course_id(int sub_course_id) {
        this.sub_course_id = sub_course_id;
    }

    public ContentAccessJson getContent_access_json() {
        return content_access_json;
    }

    public void setContent_access_json(ContentAccessJson content_access_json) {
        this.content_access_json = content_access_json;
    }

    @Override
    public String toString() {
        // Leaves session_id out and nests ContentAccessJson's own summary; e.g. course 5, batch 9,
        // book 3, sub-course 0 with no json prints UpdateContentAccessRequest{course_id=5,
        // grade_id=9, ombook_id=3, sub_course_id=0, content_access_json=null}.
        return "UpdateContentAccessRequest{" +
                "course_id=" + course_id +
                ", grade_id=" + grade_id +
                ", ombook_id=" + ombook_id +
                ", sub_course_id=" + sub_course_id +
                ", content_access_json=" + content_access_json +
                '}';
    }

    public static class ContentAccessJson {
        private LastAccess last_access;
        /**
         * Null until set, not an empty list, so callers must create the list before adding
         * modules.
         */
        private List<CompletedModules> completed_modules;
        /**
         * Both timestamps are plain longs that default to 0. The class does not check that the
         * first comes before the last.
         */
        private long first_access_timestamp;
        private long last_access_timestamp;
        /**
         * Keys follow "chap_" + chapter id, with seconds as values; e.g. 90 seconds in chapter 7
         * is the entry "chap_7" -> 90L. The map holds one total per key, so adding time to a
         * chapter means reading its entry and replacing it.
         */
        private Map<String, Long> time_spent_json;
        private String timezone;
        /**
         * These stay 0 unless set, and unlike the other fields they are left out of this class's
         * toString.
         */
        private long ombook_completed_timestamp;
        private long course_completed_timestamp;

        public LastAccess getLast_access() {
            return last_access;
        }

        public void setLast_access(LastAccess last_access) {
            this.last_access = last_access;
        }

        public List<CompletedModules> getCompleted_modules() {
            return completed_modules;
        }

        public void setCompleted_modules(List<CompletedModules> completed_modules) {
            this.completed_modules = completed_modules;
        }

        public long getFirst_access_timestamp() {
            return first_access_timestamp;
        }

        public void setFirst_access_timestamp(long first_access_timestamp) {
            this.first_access_timestamp = first_access_timestamp;
        }

        public long getLast_access_timestamp() {
            return last_access_timestamp;
        }

        public void setLast_access_timestamp(long last_access_timestamp) {
            this.last_access_timestamp = last_access_timestamp;
        }

        public Map<String, Long> getTime_spent_json() {
            return time_spent_json;
        }

        public void setTime_spent_json(Map<String, Long> time_spent_json) {
            this.time_spent_json = time_spent_json;
        }

        public String getTimezone() {
            return timezone;
        }

        public void setTimezone(String timezone) {
            this.timezone = timezone;
        }

        public long getOmbook_completed_timestamp() {
            return ombook_completed_timestamp;
        }

        public void setOmbook_completed_timestamp(long ombook_completed_timestamp) {
            this.ombook_completed_timestamp = ombook_completed_timestamp;
        }

        public long getCourse_completed_timestamp() {
            return course_completed_timestamp;
        }

        public void setCourse_completed_timestamp(long course_completed_timestamp) {
            this.course_completed_timestamp = course_completed_timestamp;
        }

        @Override
        public String toString() {
            // Prints every field except the two completion timestamps, with timezone quoted. Lists
            // and maps use their own toString.
            return "ContentAccessJson{" +
                    "last_access=" + last_access +
                    ", completed_modules=" + completed_modules +
                    ", first_access_timestamp=" + first_access_timestamp +
                    ", last_access_timestamp=" + last_access_timestamp +
                    ", time_spent_json=" + time_spent_json +
                    ", timezone='" + timezone + '\'' +
                    '}';
        }

        public static class LastAccess {
            /**
             * Both ids are Strings, so their values are kept exactly as given, leading zeros
             * included.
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

            @Override
            public String toString() {
                return "LastAccess{chapter_id='" + chapter_id + "', pid='" + pid + "'}";
            }
        }

        public static class CompletedModules {
            private String module_completion_criteria;
            private String module_id;
            /**
             * A String, not a number, so any parsing of the time is left to the reader.
             */
            private String required_time;

            public String getModule_completion_criteria() {
                return module_completion_criteria;
            }

            public void setModule_completion_criteria(String module_completion_criteria) {
                this.module_completion_criteria = module_completion_criteria;
            }

            public String getModule_id() {
                return module_id;
            }

            public void setModule_id(String module_id) {
                this.module_id = module_id;
            }

            public String getRequired_time() {
                return required_time;
            }

            public void setRequired_time(String required_time) {
                this.required_time = required_time;
            }

            @Override
            public String toString() {
                // Shows only module_id, so logged modules cannot be told apart by their criteria
                // or required time.
                return "CompletedModules{module_id='" + module_id + "'}";
            }
        }
    }
}
