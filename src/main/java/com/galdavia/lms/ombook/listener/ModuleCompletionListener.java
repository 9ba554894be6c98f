package com.galdavia.lms.ombook.listener;

import com.galdavia.lms.db.Ombookchapter;

/**
 * Told by a book page when the learner finishes a module or the course, or picks a module that is
 * still incomplete.
 */
public interface ModuleCompletionListener {

    void onClickCompleteModule(Ombookchapter ombookchapter);

    void onClickCourseComplete();

    /**
     * A SCORM or HTML page reported through its script that the module with this chapter id is
     * complete.
     */
    void onJavaScriptClickCompleteModule(String cid);

    void onClickIncompleteModule(Ombookchapter ombookchapter);
}
