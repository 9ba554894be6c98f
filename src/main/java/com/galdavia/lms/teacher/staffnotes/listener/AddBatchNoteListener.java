package com.galdavia.lms.teacher.staffnotes.listener;

/**
 * The text the teacher posts from the add-note dialog.
 */
public interface AddBatchNoteListener {

    void onPostNote(String notes);
}
