package com.galdavia.lms.ombook.listener;

import com.galdavia.lms.base.listener.BaseListener;
import com.galdavia.lms.db.Ombookchapter;
import com.galdavia.lms.db.Ombookpage;
import com.galdavia.lms.ombook.stuct.OmBookChapterPage;

import java.util.List;

/**
 * Told by OMbookManager and the book tasks what happened to a book: its pages were loaded, the
 * course was completed or removed, the content was disabled, the book must be reloaded, or the
 * table of contents (chapters, or chapters with their pages) is ready.
 */
public interface OMBookListener extends BaseListener, TOCPageListener {

    /** The pages of the book, in reading order. */
    void onSuccess(List<Ombookpage> pages);

    void onCourseComplete();

    /** The learner no longer has the course; the message says why. */
    void onCourseRemoved(String message);

    /** The course content was disabled for the learner. */
    void onContentDisabled();

    /** The stored book changed on the server; it must be loaded again. */
    void onReloadOMBook();

    void onTOCChapter(List<Ombookchapter> chapters);

    /** Chapters, each followed by its pages. */
    void onTOCChapterPage(List<OmBookChapterPage> chapterPages);

    /**
     * The pages of one chapter, from a TOCPageTask. The reader and the chapter list override it;
     * a listener that shows the whole table at once (chapters with their pages) has no use for a
     * single chapter's pages and leaves them.
     */
    @Override
    default void onTOCPages(List<Ombookpage> pages) {
    }
}
