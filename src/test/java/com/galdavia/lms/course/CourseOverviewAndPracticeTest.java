/*
 * Robolectric tests of a course's Overview and Practice Recordings after CourseDriver signs the
 * learner in on the default data. The Overview tests compare visible texts from the server's
 * course details: one course has details, FAQs and topics, and one has no details. The practice
 * tests submit and withdraw a recording, checking the toast, the remaining-submissions count and
 * the status the server records. They also check that a reviewed recording offers neither action.
 */
package com.galdavia.lms.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galdavia.lms.home.activities.CourseActivity;
import com.galdavia.lms.start.StartProgram;

import java.util.List;

import org.codehaus.jackson.JsonNode;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

/** The course's Overview (English Basics, Science Explorers) and English Basics' Practice Recordings. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CourseOverviewAndPracticeTest {

    private StartProgram program;

    @Before
    public void signIn() throws Exception {
        program = CourseDriver.signedIn(null);
    }

    @After
    public void stop() {
        program.stop();
    }

    @Test
    public void overviewShowsTheServersDetailsFaqAndTopics() throws Exception {
        program.tap("English Basics", 2500);
        program.tap("Overview", 1500);
        assertEquals(CourseActivity.class, program.current().getClass());
        List<String> texts = program.visibleTexts();
        assertTrue(texts.toString(), texts.contains("Reading and writing everyday English."));
        // Only the texts from "Course details" to the end are taken, so the check covers exactly
        // the details, FAQ and topics sections in order, whatever comes before them.
        List<String> shown = texts.subList(texts.indexOf("Course details"), texts.size());
        // A topic's sub-items arrive as one text joined by a newline, as with the two greetings.
        assertEquals(List.of("Course details", "Duration", "Six weeks, two lessons a week",
                "FAQs", "Do I need a printed book?", "No, every page of the book is in the app.",
                "Topics covered", "Greetings", "Saying hello\nSaying goodbye", "Numbers", "One to ten"), shown);
    }

    @Test
    public void overviewWithoutDetailsShowsTheEmptyMessage() throws Exception {
        program.tap("Science Explorers", 2500);
        program.tap("Overview", 1500);
        List<String> texts = program.visibleTexts();
        assertTrue(texts.toString(), texts.contains("No overview for this course yet."));
        assertFalse(texts.toString(), texts.contains("FAQs"));
        // Topics are still listed when a course has no details, so Plants appears beside the empty
        // message.
        assertTrue(texts.toString(), texts.contains("Plants"));
    }

    @Test
    public void practiceRecordingSubmittedShowsAsSubmitted() throws Exception {
        program.tap("English Basics", 2500);
        program.tap("Practice Recordings", 1500);
        List<String> texts = program.visibleTexts();
        assertTrue(texts.toString(), texts.contains("Reading: Saying hello"));
        assertTrue(texts.toString(), texts.contains("Reading: One to ten"));
        // Only English Basics' recordings are listed, so one from another course must not appear.
        assertFalse(texts.toString(), texts.contains("Naming plant parts"));
        program.tap("Reading: Saying hello", 1500);
        // Two submissions remain before the first Submit, and the Submit below uses one of them.
        assertTrue(program.visibleTexts().toString(), program.visibleTexts().contains("2 of 2 submissions left"));
        program.tap("Submit", 1500);
        assertEquals("Your recording is submitted.", ShadowToast.getTextOfLatestToast());
        texts = program.visibleTexts();
        assertTrue(texts.toString(), texts.contains("1 of 2 submissions left"));
        assertTrue(texts.toString(), texts.contains("Withdraw"));
        assertFalse(texts.toString(), texts.contains("Submit"));
        // The server's first recording must now have the status Submitted.
        JsonNode list = StartProgram.serverAnswer(CourseDriver.LEARNER, CourseDriver.PASSWORD, "/apis/users-practice-recording/?course_id=9101&grade_id=3", null);
        assertEquals("Submitted", list.path("recordings").get(0).path("status_info").asText());
        program.tap("Withdraw", 1500);
        assertEquals("Your submission is withdrawn.", ShadowToast.getTextOfLatestToast());
        // Withdrawing must bring the Submit button back.
        assertTrue(program.visibleTexts().toString(), program.visibleTexts().contains("Submit"));
    }

    @Test
    public void reviewedRecordingOffersNeitherSubmitNorWithdraw() throws Exception {
        program.tap("English Basics", 2500);
        program.tap("Practice Recordings", 1500);
        program.tap("Reading: One to ten", 1500);
        List<String> texts = program.visibleTexts();
        // A teacher's review is shown for this recording, and neither action button is offered.
        assertTrue(texts.toString(), texts.contains("Teacher: Clear counting, well done."));
        assertFalse(texts.toString(), texts.contains("Submit"));
        assertFalse(texts.toString(), texts.contains("Withdraw"));
    }
}
