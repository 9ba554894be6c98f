/*
 * Robolectric tests that sign in through CourseDriver, tap a course on the home list and check
 * that CourseDetailTocActivity opens with that course's texts. A started course shows its teacher,
 * its completion percentage, its description and both tabs. A course not yet begun shows no
 * percentage text at all.
 */
package com.galdavia.lms.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galdavia.lms.ombook.activity.CourseDetailTocActivity;
import com.galdavia.lms.start.StartProgram;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/**
 * The split course screen (the academy's portrait-content setting on): the book above, the
 * course's details with its Course (table of contents) and Others tabs below.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CourseSplitScreenTest {

    /**
     * Assigned inside each test rather than in a setup method, so every test starts the program
     * itself before tapping its course.
     */
    private StartProgram program;

    @After
    public void stop() {
        program.stop();
    }

    @Test
    public void courseOpensWithItsDetailsAndTabs() throws Exception {
        program = CourseDriver.signedIn(null);
        program.tap("English Basics", 2500);
        assertEquals(CourseDetailTocActivity.class, program.current().getClass());
        List<String> texts = program.visibleTexts();
        assertTrue(texts.toString(), texts.contains("English Basics"));
        assertTrue(texts.toString(), texts.contains("Ravi Deshpande"));
        assertTrue(texts.toString(), texts.contains("66% completed"));
        assertTrue(texts.toString(), texts.contains("Reading and writing everyday English."));
        assertTrue(texts.toString(), texts.contains("Course"));
        assertTrue(texts.toString(), texts.contains("Others"));
    }

    @Test
    public void notStartedCourseShowsNoPercentage() throws Exception {
        program = CourseDriver.signedIn(null);
        program.tap("Science Explorers", 2500);
        assertEquals(CourseDetailTocActivity.class, program.current().getClass());
        List<String> texts = program.visibleTexts();
        assertTrue(texts.toString(), texts.contains("Science Explorers"));
        // Every visible text is checked, not one exact string, so any text ending in "%
        // completed", 0% included, fails the test.
        assertTrue(texts.toString(), texts.stream().noneMatch(text -> text.endsWith("% completed")));
    }
}
