/*
 * Drives a learner's observation screen as the signed-in teacher: reached from a batch's Students
 * tab and the learner's progress list. One test shows that picking a rubric level changes the
 * shown score and that the choice survives a save and reopen. Two tests save a plain score and
 * refuse one over the maximum. Each test opens the same observation twice through openObservation,
 * and the second opening must show what the first one stored.
 */
package com.galdavia.lms.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.galdavia.lms.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** A learner's observation (TObservationFragment): scored by rubric or by a plain score. */
public class TObservationTest extends TeacherJobs {

    /**
     * The learner's progress activity, cached on the first openObservation call. JUnit makes a new
     * instance for each test, so it starts null in every test and the batch is navigated only once
     * per test.
     */
    private Activity progress;

    private void openObservation(String title) throws Exception {
        if (progress == null) {
            openBatch("English Basics", "Morning Readers");
            program.tap("Students", 1500);
            progress = program.tap("Asha Kulkarni", 1500);
        }
        // Goes back to the cached progress screen before each tap, so a second opening finds the
        // observation title on its list and not on the screen just submitted.
        program.returnTo(progress);
        program.tap(title, 1500);
    }

    @Test
    public void aRubricEvaluationIsStoredAndShownWhenReopened() throws Exception {
        openObservation("Reading aloud");
        // The score before any change, taken as what was stored before the test.
        assertTrue(texts(), program.visibleTexts().contains("Score: 55.56%"));
        program.tap("Proficient", 300);
        assertTrue(texts(), program.visibleTexts().contains("Score: 44.44%"));
        program.tap("Submit", 1000);
        assertEquals("Observation saved", ShadowToast.getTextOfLatestToast());

        openObservation("Reading aloud");
        assertTrue(texts(), program.visibleTexts().contains("Score: 44.44%"));
        // A reopened rubric must also show the saved level as checked, read from the drawable its
        // row icon was created from.
        assertEquals(R.drawable.ic_radio_button_checked_black_24dp, rowIcon("Proficient", R.id.imgViewIcon));
    }

    @Test
    public void aPlainScoreIsStoredAndShownWhenReopened() throws Exception {
        openObservation("Spelling check");
        ((TextView) program.current().findViewById(R.id.etScore)).setText("15");
        program.tap("Submit", 1000);
        assertEquals("Observation saved", ShadowToast.getTextOfLatestToast());

        openObservation("Spelling check");
        // The stored score comes back as a decimal, so 15 is shown as 15.0.
        assertEquals("15.0", ((TextView) program.current().findViewById(R.id.etScore)).getText().toString());
    }

    @Test
    public void aScoreAboveTheMaximumIsRefused() throws Exception {
        openObservation("Spelling check");
        ((TextView) program.current().findViewById(R.id.etScore)).setText("25");
        program.tap("Submit", 800);
        assertEquals("Please enter a valid score", ShadowToast.getTextOfLatestToast());

        openObservation("Spelling check");
        // The refused 25 was not stored: the field reopens at 0.0.
        assertEquals("0.0", ((TextView) program.current().findViewById(R.id.etScore)).getText().toString());
    }
}
