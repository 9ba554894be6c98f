/*
 * Robolectric tests of classes as seen from the learner's home, each starting from
 * HomeDriving.learnerAtHome with the default data. Join taps are followed by
 * HomeDriving.runUntilOutsideIntent, which waits for an intent with no component. That intent is
 * the link handed to another app, and the test checks it is a VIEW intent for the meeting host.
 * Other tests open the upcoming list from the home card, the course's Schedule row through My
 * Courses and Others, and the teacher notes icon on the course screen, then check the visible
 * texts.
 */
package com.galdavia.lms.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;


import com.galdavia.lms.R;
import com.galdavia.lms.home.activities.CourseActivity;
import com.galdavia.lms.start.StartProgram;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/** The next-class card, the upcoming classes list and joining a class; the teacher notes of a batch. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ClassScheduleTest {

    private StartProgram program;

    @Before
    public void signIn() throws Exception {
        program = HomeDriving.learnerAtHome(null);
    }

    @After
    public void stop() {
        program.stop();
    }

    @Test
    public void joinOnTheNextClassCardOpensTheClassLink() throws Exception {
        // The tap itself waits zero; runUntilOutsideIntent then idles the looper in 50 ms steps,
        // for up to three seconds, until a component-less intent is pending.
        program.tap("Join class", 0);
        Intent link = HomeDriving.runUntilOutsideIntent(program, 3000);
        // Null here means no outside intent appeared before the deadline.
        assertNotNull(link);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertTrue(link.getDataString(), link.getDataString().startsWith("https://meet.galdavia-demo.example/"));
    }

    @Test
    public void viewMoreListsTheUpcomingClassesWithDayAndTime() throws Exception {
        program.current().findViewById(R.id.tvViewMoreCourse).performClick();
        Activity schedule = program.run(1500);
        assertEquals(CourseActivity.class, schedule.getClass());
        List<String> texts = program.visibleTexts();
        assertTrue(texts.toString(), texts.containsAll(List.of("Upcoming classes", "English Basics", "Science Explorers")));
        // Today's classes show their time; later ones their day, date and time.
        assertTrue(texts.toString(), texts.contains("Time: 12:00 AM to 11:59 PM"));
        // A later class's line must match this pattern: three word characters for the day, a
        // comma, a two-digit day of the month, three word characters for the month, four digits
        // for the year, then the same whole-day times.
        assertTrue(texts.toString(), texts.stream().anyMatch(text -> text.matches("\\w{3}, \\d{2} \\w{3} \\d{4}, 12:00 AM to 11:59 PM")));
        program.tap("Join class", 0);
        Intent link = HomeDriving.runUntilOutsideIntent(program, 3000);
        assertNotNull(link);
        assertTrue(link.getDataString(), link.getDataString().startsWith("https://meet.galdavia-demo.example/"));
    }

    @Test
    public void courseScheduleTabListsTheCoursesClasses() throws Exception {
        program.current().findViewById(R.id.tab_my_course).performClick();
        program.run(1000);
        program.tap("English Basics", 2500);
        program.tap("Others", 500);
        Activity schedule = program.tap("Schedule", 2500);
        assertEquals(CourseActivity.class, schedule.getClass());
        List<String> texts = program.visibleTexts();
        assertTrue(texts.toString(), texts.containsAll(List.of("Schedule", "English Basics", "Join class")));
        assertTrue(texts.toString(), texts.stream().anyMatch(text -> text.startsWith("Batch A ")));
        // A course's own schedule must not list another course's classes.
        assertTrue(texts.toString(), !texts.contains("Science Explorers"));
    }

    @Test
    public void courseDetailOpensTheTeacherNotesOfTheBatch() throws Exception {
        program.current().findViewById(R.id.tab_my_course).performClick();
        program.run(1000);
        Activity course = program.tap("English Basics", 2500);
        course.findViewById(R.id.ivTeacherNotes).performClick();
        program.run(2000);
        List<String> texts = program.visibleTexts();
        assertTrue(texts.toString(), texts.containsAll(List.of("Practise saying hello to three friends.",
                "Class moved to Thursday.", "Canceled")));
        // Only notes from this course's batch are shown; this note must stay hidden.
        assertTrue(texts.toString(), !texts.contains("Bring a leaf from your garden."));
        assertTrue(texts.toString(), texts.stream().anyMatch(text -> text.contains("Dec 2025")));
    }
}
