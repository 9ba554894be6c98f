/*
 * Robolectric tests for two kinds of course after CourseDriver signs the learner in on the default
 * data. One course opens a book chooser dialog when tapped, and a pack course's Courses list
 * offers Activate buttons. The choice and the activations are read back through serverAnswer, so
 * each test checks both the screen and what the server stored.
 */
package com.galdavia.lms.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.galdavia.lms.start.StartProgram;

import org.codehaus.jackson.JsonNode;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** A course with two books (choose one) and a pack course (activate one of its courses). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BooksAndPacksTest {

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
    public void chosenBookIsRememberedOnTheServer() throws Exception {
        program.tap("Young Writers", 2500);
        // Tapping the two-book course shows a MaterialDialog, whose items are read in order to
        // check the books offered.
        MaterialDialog chooser = (MaterialDialog) ShadowDialog.getLatestDialog();
        List<String> books = new ArrayList<>();
        for (CharSequence item : chooser.getItems()) {
            books.add(item.toString());
        }
        assertEquals("[Story Writing, Letter Writing]", books.toString());
        // Index 1 is Letter Writing, and the positive button confirms it. After 1500 ms the server
        // must mark the course as selected with select_ombook_id 7122.
        chooser.setSelectedIndex(1);
        chooser.getActionButton(DialogAction.POSITIVE).performClick();
        program.run(1500);
        JsonNode content = StartProgram.serverAnswer(CourseDriver.LEARNER, CourseDriver.PASSWORD, "/apis/course-content-details/?course_id=9103&grade_id=4", null);
        assertTrue(content.toString(), content.path("selected").asBoolean());
        assertEquals(7122, content.path("select_ombook_id").asInt());
    }

    @Test
    public void activatedPackCourseJoinsMyCourses() throws Exception {
        openPackCourses();
        // Each pack course not yet activated shows an Activate label, so activating one drops the
        // count from 2 to 1.
        assertEquals(2, count("Activate"));
        program.tap("Counting Fun", 1500);
        assertEquals(1, count("Activate"));
        JsonNode mine = StartProgram.serverAnswer(CourseDriver.LEARNER, CourseDriver.PASSWORD, "/apis/mobile-consolidated-data/", null);
        assertTrue(mine.toString(), mine.toString().contains("\"title\":\"Counting Fun\""));
    }

    @Test
    public void packLimitRefusesASecondCourse() throws Exception {
        openPackCourses();
        program.tap("Counting Fun", 1500);
        // A second activation is refused with a toast stating the limit of 1, and the server must
        // not list that course.
        program.tap("Shapes Around Us", 1500);
        assertEquals("You have already activated 1 of the pack's courses, the most this pack allows.",
                ShadowToast.getTextOfLatestToast());
        JsonNode mine = StartProgram.serverAnswer(CourseDriver.LEARNER, CourseDriver.PASSWORD, "/apis/mobile-consolidated-data/", null);
        assertTrue(mine.toString(), !mine.toString().contains("\"title\":\"Shapes Around Us\""));
    }

    /**
     * Counts exact matches only, so texts that merely contain the word are not counted.
     */
    private int count(String text) {
        int n = 0;
        for (String each : program.visibleTexts()) {
            n += each.equals(text) ? 1 : 0;
        }
        return n;
    }

    private void openPackCourses() throws Exception {
        // Opens the pack and its Courses tab, and checks that both courses the pack tests rely on
        // are listed.
        program.tap("Maths Starter Pack", 2500);
        program.tap("Courses", 2500);
        List<String> texts = program.visibleTexts();
        assertTrue(texts.toString(), texts.contains("Counting Fun"));
        assertTrue(texts.toString(), texts.contains("Shapes Around Us"));
    }
}
