/*
 * Robolectric tests of the course detail screen, opened over a data file that CourseDriver writes
 * with app_support_content_in_portrait set to 0. Start and Resume are tapped with no run time.
 * CourseDriver.nextStarted then idles the looper and takes the next started intent without
 * following it, so the reader's extras can be checked. A third test denies file permissions and
 * expects a permission request instead of the reader.
 */
package com.galdavia.lms.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.galdavia.lms.base.enums.ScreenType;
import com.galdavia.lms.db.Course;
import com.galdavia.lms.home.activities.CourseActivity;
import com.galdavia.lms.ombook.activity.OmbookActivity;
import com.galdavia.lms.start.StartProgram;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/**
 * Course detail (CourseDetailFragment: the academy's portrait-content setting off): title,
 * progress, and Start or Resume handing the reader the course and where to open.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CourseDetailJobsTest {

    private StartProgram program;

    @After
    public void stop() {
        // program is set only once openCourse runs, so a test that fails before then leaves it
        // null.
        if (program != null) {
            program.stop();
        }
    }

    private void openCourse(String title) throws Exception {
        // The changed setting is written to its own data file, and the learner signs in over it
        // before the course is tapped.
        program = CourseDriver.signedIn(CourseDriver.dataWithSetting("app_support_content_in_portrait", 0));
        program.tap(title, 2500);
        assertEquals(CourseActivity.class, program.current().getClass());
    }

    @Test
    public void resumeOpensTheReaderWhereTheLearnerLeftOff() throws Exception {
        openCourse("English Basics");
        List<String> texts = program.visibleTexts();
        assertTrue(texts.toString(), texts.contains("English Basics"));
        // The detail shows the course's progress, here 66% for a course offering Resume.
        assertTrue(texts.toString(), texts.contains("66% completed"));
        program.tap("Resume", 0);
        Intent reader = CourseDriver.nextStarted(program, 1000);
        assertEquals(OmbookActivity.class.getName(), reader.getComponent().getClassName());
        // The reader intent must carry the OMBOOK screen type, the resume flag, and the course as
        // a serializable Course with id 9101.
        assertEquals(ScreenType.OMBOOK.getType(), reader.getIntExtra("SCREEN_TYPE", 0));
        assertTrue(reader.getBooleanExtra("RESUME_OMBOOK", false));
        assertEquals(9101, ((Course) reader.getSerializableExtra("KEY_COURSE")).getCourseid());
        // The reader finds the course's book (-1) and the page last opened in it.
        assertEquals(-1, reader.getIntExtra("KEY_OMBOOK_ID", 0));
    }

    @Test
    public void startOpensTheReaderFromTheBeginning() throws Exception {
        openCourse("Science Explorers");
        assertTrue(program.visibleTexts().toString(), program.visibleTexts().contains("Science Explorers"));
        program.tap("Start", 0);
        Intent reader = CourseDriver.nextStarted(program, 1000);
        assertEquals(OmbookActivity.class.getName(), reader.getComponent().getClassName());
        // A default of true makes this check fail if the extra is missing, so Start must set
        // RESUME_OMBOOK to false explicitly.
        assertFalse(reader.getBooleanExtra("RESUME_OMBOOK", true));
        assertEquals(9102, ((Course) reader.getSerializableExtra("KEY_COURSE")).getCourseid());
    }

    @Test
    public void withoutFilePermissionStartAsksForItFirst() throws Exception {
        openCourse("Science Explorers");
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        program.tap("Start", 0);
        // With the permissions denied, the first started intent must be the system permission
        // request, and no reader may follow within the next 500 ms.
        Intent asked = CourseDriver.nextStarted(program, 500);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", asked.getAction());
        assertNull(CourseDriver.nextStarted(program, 500));
    }
}
