/*
 * Robolectric tests of a course's discussion threads, reached in setup by signing in, opening
 * English Basics and tapping Discussions. Tests fill the title, message or reply fields by setting
 * their text directly, tap a labelled button, and check the visible texts. They also check the
 * server's answer, fetched with the learner's credentials through StartProgram.serverAnswer, so a
 * change that only updates the screen still fails. Course 9101 with grade 3, and thread 6401, are
 * the records those queries read back.
 */
package com.galdavia.lms.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.galdavia.lms.R;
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

/** The course's Discussions row: its threads, a new thread, a thread's replies, replying, deleting one's own reply. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DiscussionsTest {

    private StartProgram program;

    @Before
    public void openDiscussions() throws Exception {
        program = CourseDriver.signedIn(null);
        program.tap("English Basics", 2500);
        program.tap("Discussions", 1500);
    }

    @After
    public void stop() {
        program.stop();
    }

    /**
     * Writes the text straight into the view with that id in whichever activity is current; if
     * that view is not a TextView, the cast throws.
     */
    private void type(int id, String text) {
        ((TextView) program.current().findViewById(id)).setText(text);
    }

    @Test
    public void newThreadJoinsTheCoursesThreads() throws Exception {
        List<String> texts = program.visibleTexts();
        assertTrue(texts.toString(), texts.contains("Welcome to English Basics"));
        assertTrue(texts.toString(), texts.contains("Numbers practice"));
        // Favourite plants belongs to another course's threads and must stay out of this list.
        assertFalse(texts.toString(), texts.contains("Favourite plants"));
        type(R.id.etTitle, "Homework help");
        type(R.id.etMessage, "How do I spell eight?");
        program.tap("Post", 1500);
        texts = program.visibleTexts();
        assertTrue(texts.toString(), texts.contains("Homework help"));
        assertTrue(texts.toString(), texts.contains("How do I spell eight?"));
        JsonNode list = StartProgram.serverAnswer(CourseDriver.LEARNER, CourseDriver.PASSWORD, "/apis/discussions/?course_id=9101&grade_id=3", null);
        // The server lists the newest thread first, so index 0 must be the one just posted.
        assertEquals("Homework help", list.path("discussions").get(0).path("title").asText());
    }

    @Test
    public void replyingAndDeletingOnesOwnReply() throws Exception {
        program.tap("Welcome to English Basics", 1500);
        List<String> texts = program.visibleTexts();
        assertTrue(texts.toString(), texts.contains("Introduce yourself in one sentence."));
        assertTrue(texts.toString(), texts.contains("Hello, I am Asha."));
        type(R.id.etReply, "I like reading.");
        program.tap("Reply", 1500);
        assertTrue(program.visibleTexts().toString(), program.visibleTexts().contains("I like reading."));
        // The Delete that is tapped removes the older reply and keeps the new one, as checked both
        // on screen and on the server, where exactly one reply remains.
        program.tap("Delete", 1500);
        texts = program.visibleTexts();
        assertFalse(texts.toString(), texts.contains("Hello, I am Asha."));
        assertTrue(texts.toString(), texts.contains("I like reading."));
        JsonNode thread = StartProgram.serverAnswer(CourseDriver.LEARNER, CourseDriver.PASSWORD, "/apis/discussion-replies/?thread_id=6401", null);
        assertEquals(1, thread.path("replies").size());
        assertEquals("I like reading.", thread.path("replies").get(0).path("message").asText());
    }

    @Test
    public void threadWithoutATitleIsRefused() throws Exception {
        type(R.id.etMessage, "No title here");
        program.tap("Post", 1500);
        assertEquals("Please enter a title and a message.", ShadowToast.getTextOfLatestToast());
        JsonNode list = StartProgram.serverAnswer(CourseDriver.LEARNER, CourseDriver.PASSWORD, "/apis/discussions/?course_id=9101&grade_id=3", null);
        // The server still holds two threads: the refused post, which had no title, never reached
        // it.
        assertEquals(2, list.path("discussions").size());
    }
}
