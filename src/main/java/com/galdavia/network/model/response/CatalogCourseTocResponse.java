package com.galdavia.network.model.response;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * The table of contents of a catalog course (CATALOG_COURSE_TOC). CourseDetailViewModel hands it
 * on unread; unknown keys are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CatalogCourseTocResponse extends ValueObject {

    /**
     * The course's chapters, each with its pages (lpages). Null, not empty, when the key is absent.
     */
    private List<ChapterJson> chapter_list;

    public List<ChapterJson> getChapter_list() {
        return chapter_list;
    }

    public void setChapter_list(List<ChapterJson> chapter_list) {
        this.chapter_list = chapter_list;
    }
}
