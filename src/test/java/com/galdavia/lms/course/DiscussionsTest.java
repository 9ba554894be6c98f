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
        CourseDriver.tap(program, "English Basics");
        program.run(2500);
        CourseDriver.tap(program, "Discussions");
        program.run(1500);
    }

    @After
    public void stop() {
        program.stop();
    }

    private void type(int id, String text) {
        ((TextView) program.current().findViewById(id)).setText(text);
    }

    @Test
    public void newThreadJoinsTheCoursesThreads() throws Exception {
        List<String> texts = program.visibleTexts();
        assertTrue(texts.toString(), texts.contains("Welcome to English Basics"));
        assertTrue(texts.toString(), texts.contains("Numbers practice"));
        assertFalse(texts.toString(), texts.contains("Favourite plants"));
        type(R.id.etTitle, "Homework help");
        type(R.id.etMessage, "How do I spell eight?");
        CourseDriver.tap(program, "Post");
        program.run(1500);
        texts = program.visibleTexts();
        assertTrue(texts.toString(), texts.contains("Homework help"));
        assertTrue(texts.toString(), texts.contains("How do I spell eight?"));
        JsonNode list = CourseDriver.serverAnswer("/apis/discussions/?course_id=9101&grade_id=3");
        assertEquals("Homework help", list.path("discussions").get(0).path("title").asText());
    }

    @Test
    public void replyingAndDeletingOnesOwnReply() throws Exception {
        CourseDriver.tap(program, "Welcome to English Basics");
        program.run(1500);
        List<String> texts = program.visibleTexts();
        assertTrue(texts.toString(), texts.contains("Introduce yourself in one sentence."));
        assertTrue(texts.toString(), texts.contains("Hello, I am Asha."));
        type(R.id.etReply, "I like reading.");
        CourseDriver.tap(program, "Reply");
        program.run(1500);
        assertTrue(program.visibleTexts().toString(), program.visibleTexts().contains("I like reading."));
        CourseDriver.tap(program, "Delete");
        program.run(1500);
        texts = program.visibleTexts();
        assertFalse(texts.toString(), texts.contains("Hello, I am Asha."));
        assertTrue(texts.toString(), texts.contains("I like reading."));
        JsonNode thread = CourseDriver.serverAnswer("/apis/discussion-replies/?thread_id=6401");
        assertEquals(1, thread.path("replies").size());
        assertEquals("I like reading.", thread.path("replies").get(0).path("message").asText());
    }

    @Test
    public void threadWithoutATitleIsRefused() throws Exception {
        type(R.id.etMessage, "No title here");
        CourseDriver.tap(program, "Post");
        program.run(1500);
        assertEquals("Please enter a title and a message.", ShadowToast.getTextOfLatestToast());
        JsonNode list = CourseDriver.serverAnswer("/apis/discussions/?course_id=9101&grade_id=3");
        assertEquals(2, list.path("discussions").size());
    }
}
