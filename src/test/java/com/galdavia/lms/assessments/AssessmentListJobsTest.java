/*
 * Checks the learner's assessment list from the home tab and from one course's Assessments row, by
 * reading the texts visible after each step. Each test gets a freshly signed-in program and stops
 * it afterwards. The filter helper opens the filter screen from the home activity, picks a status,
 * applies it, and then hands the filter's result code and intent back to home through
 * receiveResult, because the started activity's result must be delivered by hand.
 */
package com.galdavia.lms.assessments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.galdavia.lms.R;
import com.galdavia.lms.start.StartProgram;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/** The learner's assessment list: the home tab and a course's Assessments row. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AssessmentListJobsTest {

    private StartProgram program;

    @Before
    public void signIn() throws Exception {
        // A new signed-in program per test, so one test's filter or navigation never carries into
        // the next.
        program = StartProgram.learnerSignedIn();
    }

    @After
    public void stop() {
        // Runs after every test, passed or failed.
        program.stop();
    }

    @Test
    public void assessmentsTabListsHerQuizzesWithStatusAndScore() throws Exception {
        program.current().findViewById(R.id.tab_assesment).performClick();
        // Time for the list to load before its texts are read.
        program.run(2500);
        List<String> texts = program.visibleTexts();
        assertTrue(texts.toString(), texts.contains("Greetings Quiz"));
        assertTrue(texts.toString(), texts.contains("Plants Assignment"));
        assertTrue(texts.toString(), texts.contains("In Progress"));
        // One quiz shows a status line and another its score; both must be present on the same
        // list.
        assertTrue(texts.toString(), texts.contains("Score: 1 / 2"));
    }

    /** Picks one status on the filter screen and hands its result back to the list. */
    private List<String> filterBy(Activity home, String status) throws Exception {
        home.findViewById(R.id.menu_filter).performClick();
        // run returns the activity now in front, which is the filter screen the tap opened.
        Activity filter = program.run(1500);
        // The request home recorded is needed to address the result back to it.
        Intent asked = shadowOf(home).getNextStartedActivityForResult().intent;
        program.tap(status, 300);
        filter.findViewById(R.id.button_apply_filter).performClick();
        program.run(300);
        // Apply must finish the filter screen; only then are its result code and intent final.
        assertTrue(filter.isFinishing());
        shadowOf(home).receiveResult(asked, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        program.run(1000);
        // Read from home's own window, since that is where the filtered list lives.
        return Screen.texts(home.getWindow().getDecorView());
    }

    @Test
    public void filterShowsOnlyTheChosenStatusOrNoneFound() throws Exception {
        Activity home = program.current();
        home.findViewById(R.id.tab_assesment).performClick();
        program.run(2500);
        // "Evaluated" keeps only the evaluated quiz; the other two must disappear.
        List<String> texts = filterBy(home, "Evaluated");
        assertTrue(texts.toString(), texts.contains("Hello Check"));
        assertFalse(texts.toString(), texts.contains("Greetings Quiz"));
        assertFalse(texts.toString(), texts.contains("Plants Assignment"));

        // A second filter on the same home replaces the first; "Missed" matches nothing, so the
        // empty message shows and the earlier match is gone.
        texts = filterBy(home, "Missed");
        assertTrue(texts.toString(), texts.contains("No assessments found"));
        assertFalse(texts.toString(), texts.contains("Hello Check"));
    }

    @Test
    public void courseAssessmentsRowListsOnlyThatCourse() throws Exception {
        program.tap("English Basics", 2500);
        program.tap("Assessments", 2500);
        assertEquals(AssessmentActivity.class, program.current().getClass());
        List<String> texts = program.visibleTexts();
        assertTrue(texts.toString(), texts.contains("Greetings Quiz"));
        assertTrue(texts.toString(), texts.contains("Hello Check"));
        // The other course's assignment must not appear in this course's list.
        assertFalse(texts.toString(), texts.contains("Plants Assignment"));
    }
}
