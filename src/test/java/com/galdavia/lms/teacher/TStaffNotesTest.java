/*
 * Drives a batch's staff notes as the signed-in teacher: the list, reached from the batch's
 * Classes tab, and the dialog that posts a new note. openNotes opens the batch once and then
 * returns to it, and post fills and sends the dialog. One test posts a note and reopens the list
 * to check its order, and the other posts an empty note and expects a refusal.
 */
package com.galdavia.lms.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.galdavia.lms.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A batch's staff notes (TStaffNoteListFragment) and a new one (TAddBatchNoteDialogFragment). */
public class TStaffNotesTest extends TeacherJobs {

    /**
     * The Classes tab's activity, cached on the first openNotes call so that later calls in the
     * same test only return to it.
     */
    private Activity batch;

    private void openNotes() throws Exception {
        if (batch == null) {
            openBatch("English Basics", "Morning Readers");
            batch = program.tap("Classes", 1500);
        }
        program.returnTo(batch);
        program.tap("Staff notes", 1500);
    }

    private void post(String note) throws Exception {
        // The add button opens a dialog; 300 ms lets it show before the latest dialog is taken.
        program.current().findViewById(R.id.fab_add_note).performClick();
        program.run(300);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.edtNotes)).setText(note);
        dialog.findViewById(R.id.btnPost).performClick();
        // 1000 ms lets the post finish before the caller reopens the list or reads the toast.
        program.run(1000);
    }

    @Test
    public void aNewNoteIsStoredAndListedFirst() throws Exception {
        openNotes();
        List<String> texts = program.visibleTexts();
        // The existing notes, their author and a date must all be listed before the new note is
        // posted.
        assertTrue(texts.toString(), texts.containsAll(List.of("Room 4 projector needs a new cable.", "Ravi Deshpande",
                "2026-12-08", "Asha reads ahead of the class.")));
        post("Kiran needs a seat near the board.");

        openNotes();
        texts = program.visibleTexts();
        // The new note must come above an older one. indexOf gives -1 for a missing text, so -1 <
        // n would pass on its own, and the next check is needed.
        assertTrue(texts.toString(), texts.indexOf("Kiran needs a seat near the board.")
                < texts.indexOf("Room 4 projector needs a new cable."));
        assertTrue(texts.toString(), texts.indexOf("Kiran needs a seat near the board.") >= 0);
    }

    @Test
    public void anEmptyNoteIsRefused() throws Exception {
        openNotes();
        post("");
        assertEquals("Please add staff notes", ShadowToast.getTextOfLatestToast());
        // A refused note leaves the dialog open for the text to be entered.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
