package com.galdavia.lms.ombook.stuct;

import com.galdavia.lms.db.Ombookchapter;
import com.galdavia.lms.db.Ombookpage;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the table of contents: a chapter (page null) or one page of that chapter.
 */
public class OmBookChapterPage {

    private final Ombookchapter chapter;
    private final Ombookpage page;

    public OmBookChapterPage(Ombookchapter chapter, Ombookpage page) {
        this.chapter = chapter;
        this.page = page;
    }

    public Ombookchapter getChapter() {
        return chapter;
    }

    public Ombookpage getPage() {
        return page;
    }

    /** True for a chapter row, false for a page row. */
    public boolean isChapter() {
        return page == null;
    }

    /** Rows for a list of pages, each with the chapter the page belongs to. */
    public static List<OmBookChapterPage> fromPages(List<Ombookpage> pages) {
        List<OmBookChapterPage> rows = new ArrayList<>();
        if (pages != null) {
            for (Ombookpage page : pages) {
                rows.add(new OmBookChapterPage(page.getOmbookchapter(), page));
            }
        }
        return rows;
    }
}
