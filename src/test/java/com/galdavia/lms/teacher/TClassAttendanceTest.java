/*
 * Checks the classes tab of one batch and the attendance of its classes, using program, openBatch
 * and rowIcon from TeacherJobs. openClasses returns the activity showing the tab, and that
 * activity is kept as the point to return to. Tests tap a class, toggle students by their names,
 * save, and then reopen the class to read the stored marks from the row icons.
 */
package com.galdavia.lms.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.galdavia.lms.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** A batch's classes (TClassFragment) and a class's attendance (TClassAttendanceFragment). */
public class TClassAttendanceTest extends TeacherJobs {

    /**
     * The returned activity is the batch screen after the Classes tab has had 3000 ms to load.
     */
    private Activity openClasses() throws Exception {
        openBatch("English Basics", "Morning Readers");
        return program.tap("Classes", 3000);
    }

    @Test
    public void theBatchListsItsClassesWithDayAndTime() throws Exception {
        openClasses();
        List<String> texts = program.visibleTexts();
        assertTrue(texts.toString(), texts.containsAll(List.of("Class 1: Sat, 05 Dec 2026", "1/2", "Greetings",
                "Class 2: Sat, 12 Dec 2026", "Class 3: Wed, 01 Jan 2031", "08:00 AM - 09:00 AM", "Review")));
    }

    @Test
    public void attendanceMarkedIsStoredAndShownWhenReopened() throws Exception {
        Activity batch = openClasses();
        program.tap("Class 2: Sat, 12 Dec 2026", 1500);
        assertTrue(texts(), program.visibleTexts().containsAll(List.of("Asha Kulkarni", "Kiran Patil")));
        // Tapping the student's name marks that student present.
        program.tap("Kiran Patil", 300);
        program.tap("Save attendance", 1000);
        assertEquals("Attendance saved", ShadowToast.getTextOfLatestToast());

        // Returning to the batch and reopening Class 2 loads its attendance again, so the icons
        // show what was saved.
        program.returnTo(batch);
        program.tap("Class 2: Sat, 12 Dec 2026", 1500);
        assertEquals(R.drawable.ic_check_box_blue, rowIcon("Kiran Patil", R.id.imgPresent));
        assertEquals(R.drawable.ic_check_box_outline_blank, rowIcon("Asha Kulkarni", R.id.imgPresent));
    }

    @Test
    public void savingWithoutMarkingAnyoneAsksToMark() throws Exception {
        openClasses();
        program.tap("Class 1: Sat, 05 Dec 2026", 1500);
        // Class 1 opens with a present mark already set, yet saving without any tap in this visit
        // still asks to mark attendance.
        assertEquals(R.drawable.ic_check_box_blue, rowIcon("Asha Kulkarni", R.id.imgPresent));
        program.tap("Save attendance", 500);
        assertEquals("Please mark the attendance first", ShadowToast.getTextOfLatestToast());
    }
}
