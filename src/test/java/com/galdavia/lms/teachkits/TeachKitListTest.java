package com.galdavia.lms.teachkits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

/** A course's teach-kits (TTeachKitListingFragment), from the learner's course row "Teach Kits". */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TeachKitListTest {

    private StartProgram program;

    @Before
    public void signInAsTheLearner() throws Exception {
        program = TeachKitDriver.signedIn(TeachKitDriver.LEARNER, "open sesame");
    }

    @After
    public void stop() {
        program.stop();
    }

    @Test
    public void theCoursesTeachKitsAreListedByLesson() throws Exception {
        TeachKitDriver.openTeachKits(program);
        assertEquals(CourseActivity.class, program.current().getClass());
        List<String> texts = program.visibleTexts();
        System.out.println("TEXTS " + texts);
        assertTrue(texts.toString(), texts.containsAll(List.of("Hello and goodbye", "Greetings role play", "Counting to ten")));
    }
}
