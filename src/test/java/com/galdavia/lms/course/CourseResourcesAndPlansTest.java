/*
 * Robolectric tests of a course's Resources and Course Plan rows, run with the main looper paused
 * on a fixed 360 by 640 dp screen. Setup signs in through CourseDriver and opens English Basics.
 * Each test then taps a row and checks which activity is shown and which texts are visible. It
 * also checks what the app hands on: the intent started for a resource, or the HTML loaded into a
 * plan's WebView.
 */
package com.galdavia.lms.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.galdavia.lms.courseplan.CoursePlanActivity;
import com.galdavia.lms.home.activities.BatchResourceActivity;
import com.galdavia.lms.settings.activity.SettingsActivity;
import com.galdavia.lms.start.StartProgram;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/** The course's Others rows: its batch's resources and its course plans. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CourseResourcesAndPlansTest {

    /**
     * Created fresh in setup for each test and stopped after it, so no screen state carries from
     * one test to the next.
     */
    private StartProgram program;

    @Before
    public void openEnglishBasics() throws Exception {
        program = CourseDriver.signedIn(null);
        program.tap("English Basics", 2500);
    }

    @After
    public void stop() {
        program.stop();
    }

    @Test
    public void batchResourcesListAndTappingOneOpensIt() throws Exception {
        program.tap("Resources", 2000);
        assertEquals(BatchResourceActivity.class, program.current().getClass());
        List<String> texts = program.visibleTexts();
        assertTrue(texts.toString(), texts.contains("Greetings word list"));
        assertTrue(texts.toString(), texts.contains("Numbers song"));
        // Story planner must be absent, which shows the list holds only this course's batch
        // resources.
        assertFalse(texts.toString(), texts.contains("Story planner"));
        program.tap("View Resource", 0);
        // The resource tap starts another activity, so the test reads the started intent through
        // CourseDriver instead of looking at the screen.
        Intent opened = CourseDriver.nextStarted(program, 1000);
        // A resource opens in SettingsActivity, with its title under KEY_TITLE and its file
        // address under url.
        assertEquals(SettingsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Greetings word list", opened.getStringExtra("KEY_TITLE"));
        assertEquals("https://www.galdavia-demo.example/files/greetings-words.pdf", opened.getStringExtra("url"));
    }

    @Test
    public void coursePlansListAndOnePlanShowsItsItems() throws Exception {
        program.tap("Course Plan", 2000);
        assertEquals(CoursePlanActivity.class, program.current().getClass());
        List<String> texts = program.visibleTexts();
        assertTrue(texts.toString(), texts.contains("Term 1 plan"));
        assertTrue(texts.toString(), texts.contains("Term 2 plan"));
        // Science plan belongs to another course and must not be listed.
        assertFalse(texts.toString(), texts.contains("Science plan"));
        program.tap("Term 2 plan", 2000);
        WebView page = (WebView) program.current().findViewById(com.galdavia.lms.R.id.webview);
        // The plan page is loaded as data with a base URL, so the text is checked in the data
        // Robolectric recorded for the last such load, not among the visible texts.
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("Week 1: Colours. Week 2: Family."));
    }
}
