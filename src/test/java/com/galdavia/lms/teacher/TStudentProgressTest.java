/*
 * Checks, as the signed-in teacher, a batch's learner list and one learner's progress screen. When
 * a batch has an assessment plan, progress lists the plan's observations with their scores and
 * dates. When it has none, it shows the course progress. An observation that has not started opens
 * only a dialog giving its start date, and collect gathers that dialog's text.
 */
package com.galdavia.lms.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.galdavia.lms.start.StartProgram;
import com.galdavia.lms.teacher.batches.activity.TBatchActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** A batch's learners (TStudentFragment) and one learner's progress (TStudentProgressFragment). */
public class TStudentProgressTest extends TeacherJobs {

    @Test
    public void theBatchListsItsLearnersWithTheirProgress() throws Exception {
        openBatch("English Basics", "Morning Readers");
        program.tap("Students", 1500);
        List<String> texts = program.visibleTexts();
        // Each learner row shows a percentage and a time, or "Not started" for a learner with no
        // progress.
        assertTrue(texts.toString(), texts.containsAll(List.of("Asha Kulkarni", "66%", "01:35", "Kiran Patil", "Not started")));
    }

    @Test
    public void aLearnersProgressShowsHerAssessmentPlan() throws Exception {
        openBatch("English Basics", "Morning Readers");
        program.tap("Students", 1500);
        program.tap("Asha Kulkarni", 1500);
        // The progress opens inside the batch screen's own activity, not a new one.
        assertEquals(TBatchActivity.class, program.current().getClass());
        List<String> texts = program.visibleTexts();
        assertTrue(texts.toString(), texts.containsAll(List.of("English Basics", "Morning Readers", "Asha Kulkarni",
                "Score: 55.56%", "Reading aloud", "55.56%", "Spelling check", "Story telling", "2030-01-10 to 2030-02-10")));
    }

    @Test
    public void withoutAPlanTheProgressIsTheCourses() throws Exception {
        openBatch("English Basics", "Online Evening");
        program.tap("Students", 1500);
        program.tap("Asha Kulkarni", 1500);
        List<String> texts = program.visibleTexts();
        // The course score appears in two formats here: with a decimal ("66.0%") and without
        // ("66%").
        assertTrue(texts.toString(), texts.containsAll(List.of("Online Evening", "Score: 66.0%", "Score: 66%", "00:40")));
    }

    @Test
    public void anObservationNotStartedYetOnlySaysWhenItStarts() throws Exception {
        openBatch("English Basics", "Morning Readers");
        program.tap("Students", 1500);
        program.tap("Asha Kulkarni", 1500);
        program.tap("Story telling", 500);
        // Tapping the unstarted observation opens no new activity, only the dialog checked next.
        assertEquals(TBatchActivity.class, program.current().getClass());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        StringBuilder shown = new StringBuilder();
        // The dialog has its own window, so its texts are read from that window's view tree.
        collect(dialog.getWindow().getDecorView(), shown);
        assertTrue(shown.toString(), shown.toString().contains("Starts on 2030-01-10"));
    }

    /**
     * Walks the tree depth first and appends each TextView's text followed by '|'. Buttons extend
     * TextView, so their labels are included, and the joined string can be searched with contains.
     */
    private static void collect(android.view.View view, StringBuilder into) {
        if (view instanceof android.widget.TextView) {
            into.append(((android.widget.TextView) view).getText()).append('|');
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), into);
            }
        }
    }
}
