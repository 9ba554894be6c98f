package com.galdavia.network.model.response;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * An OMBook's content as the server sends it: its chapters with their pages (chapter_json), the
 * table-of-contents block (toc_json, with the batch's start date), and how the course is completed
 * and traversed (course_completion_criteria, course_traversal, ignore_completion_criteria).
 * Unknown keys are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OmbookRes implements Serializable {

    private List<ChapterJson> chapter_json;
    private TocJson toc_json;
    private int course_completion_criteria;
    private int course_traversal;
    private boolean ignore_completion_criteria;

    public List<ChapterJson> getChapter_json() {
        return chapter_json;
    }

    public void setChapter_json(List<ChapterJson> chapter_json) {
        this.chapter_json = chapter_json;
    }

    public TocJson getToc_json() {
        return toc_json;
    }

    public void setToc_json(TocJson toc_json) {
        this.toc_json = toc_json;
    }

    public int getCourse_completion_criteria() {
        return course_completion_criteria;
    }

    public void setCourse_completion_criteria(int course_completion_criteria) {
        this.course_completion_criteria = course_completion_criteria;
    }

    public int getCourse_traversal() {
        return course_traversal;
    }

    public void setCourse_traversal(int course_traversal) {
        this.course_traversal = course_traversal;
    }

    public boolean isIgnore_completion_criteria() {
        return ignore_completion_criteria;
    }

    public void setIgnore_completion_criteria(boolean ignore_completion_criteria) {
        this.ignore_completion_criteria = ignore_completion_criteria;
    }

    /** The book's table-of-contents block; only the batch's start date is read. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class TocJson implements Serializable {

        private String batch_start_date;

        public String getBatch_start_date() {
            return batch_start_date;
        }

        public void setBatch_start_date(String batch_start_date) {
            this.batch_start_date = batch_start_date;
        }
    }
}
