/*
 * Runs the program from its launcher with the default academy data and checks where each account
 * lands. Before each test, the launcher is started and the looper runs for 4000 ms, so the splash
 * screen has finished routing. Sign-ins go through StartProgram.signIn, which fills the form, taps
 * sign in and runs for 6000 ms, then returns whatever activity is current. After each test, stop
 * shuts down the servers.
 */
package com.galdavia.lms.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.galdavia.lms.home.activities.HomeActivity;
import com.galdavia.lms.login.LoginActivity;
import com.galdavia.lms.teacher.home.activity.THomeActivity;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

/** The program's start, as the README's start command runs it, against the LMS server stand-in. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

    private StartProgram program;

    @Before
    public void startFromTheLauncher() throws Exception {
        // Null selects the default academy.json.
        program = StartProgram.start(null);
        program.run(4000);
    }

    @After
    public void stop() {
        program.stop();
    }

    @Test
    public void freshInstallVerifiesTheAcademyAndOpensSignIn() {
        assertEquals(LoginActivity.class, program.current().getClass());
    }

    @Test
    public void wrongPasswordShowsTheErrorAndStays() throws Exception {
        // A rejected sign-in leaves LoginActivity current, and the latest toast carries the error
        // text.
        Activity shown = program.signIn("asha.learner@galdavia-demo.example", "not her password");
        assertEquals(LoginActivity.class, shown.getClass());
        assertEquals("Invalid username or password.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void learnerSignsInAndSeesHerCourses() throws Exception {
        Activity shown = program.signIn("asha.learner@galdavia-demo.example", "open sesame");
        assertEquals(HomeActivity.class, shown.getClass());
        // Only text views that are visible now are collected, depth first, so both course names
        // must be on screen without scrolling.
        List<String> texts = program.visibleTexts();
        assertTrue(texts.toString(), texts.contains("English Basics"));
        assertTrue(texts.toString(), texts.contains("Science Explorers"));
    }

    @Test
    public void teacherSignsInAndSeesTheCoursesHeTeaches() throws Exception {
        Activity shown = program.signIn("ravi.teacher@galdavia-demo.example", "teach3402");
        assertEquals(THomeActivity.class, shown.getClass());
        // visibleTexts is read twice: once for the failure message and once for the check itself.
        assertTrue(program.visibleTexts().toString(), program.visibleTexts().contains("English Basics"));
    }
}
