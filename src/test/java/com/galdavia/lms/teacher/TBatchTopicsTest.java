/*
 * Checks a teacher's course, batch and topic screens using program and the helpers openBatch,
 * rowIcon and texts that it inherits from TeacherJobs. Tests tap through the screens by their
 * visible texts: course, then batch, then topic. They read the results from the visible texts, the
 * row icons and the latest toast. Storage is checked by returning to an earlier screen and opening
 * the batch again.
 */
package com.galdavia.lms.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.galdavia.lms.R;
import com.galdavia.lms.teacher.batches.activity.TBatchTopicsActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** A course's batches (TBatchDetailWithCollapsingToolBarFragment), a batch's tabs, and its topics (TTopicsFragment). */
public class TBatchTopicsTest extends TeacherJobs {

    @Test
    public void aCourseListsItsBatchesWithTypeAndNextClass() throws Exception {
        // Taps the course on the current screen, and the 1500 ms follow the batches screen it
        // opens.
        program.tap("English Basics", 1500);
        List<String> texts = program.visibleTexts();
        assertTrue(texts.toString(), texts.contains("Morning Readers"));
        assertTrue(texts.toString(), texts.contains("In Campus - Room 4"));
        assertTrue(texts.toString(), texts.contains("Next class: Wed, 01 Jan 2031"));
        assertTrue(texts.toString(), texts.contains("Online Evening"));
        assertTrue(texts.toString(), texts.contains("Web Conferencing"));
    }

    @Test
    public void aBatchOpensWithItsTabsAndTopics() throws Exception {
        Activity batch = openBatch("English Basics", "Morning Readers");
        assertEquals(TBatchTopicsActivity.class, batch.getClass());
        List<String> texts = program.visibleTexts();
        assertTrue(texts.toString(), texts.containsAll(List.of("Topics", "Classes", "Students", "Topics covered", "25%",
                "Greetings", "Saying hello", "Saying goodbye", "Numbers", "Counting to five")));
        // A covered topic's row shows the filled check box, and an uncovered one shows the empty
        // box.
        assertEquals(R.drawable.ic_check_box_blue, rowIcon("Saying goodbye", R.id.imgViewIcon));
        assertEquals(R.drawable.ic_check_box_outline_blank, rowIcon("Saying hello", R.id.imgViewIcon));
    }

    @Test
    public void aTopicMarkedCoveredIsStoredAndStaysCovered() throws Exception {
        program.tap("English Basics", 1500);
        // The batches screen is kept so returnTo can make it current again later.
        Activity batches = program.current();
        program.tap("Morning Readers", 1500);
        program.tap("Counting to five", 1000);
        assertEquals("Topics saved", ShadowToast.getTextOfLatestToast());
        // After the tap, the percentage shown changes from 25% to 50%.
        assertTrue(texts(), program.visibleTexts().contains("50%"));

        // Reopening the batch from the kept batches screen builds the topics anew, so 50% and the
        // checked box there show the mark was stored.
        program.returnTo(batches);
        program.tap("Morning Readers", 1500);
        assertTrue(texts(), program.visibleTexts().contains("50%"));
        assertEquals(R.drawable.ic_check_box_blue, rowIcon("Counting to five", R.id.imgViewIcon));
    }

    @Test
    public void aSelfStudyBatchsTopicsCannotBeMarked() throws Exception {
        openBatch("Science Explorers", "Self Study Group");
        List<String> texts = program.visibleTexts();
        // A self-study batch lists its topics as bullet rows and has no Topics covered heading.
        assertTrue(texts.toString(), texts.contains("\u2022 Parts of a plant"));
        assertTrue(texts.toString(), !texts.contains("Topics covered"));
        // If the bullet row has no listener, tapText finds its label, taps nothing and does not
        // throw.
        program.tap("\u2022 Parts of a plant", 500);
        // No toast at all shows that nothing was saved.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }
}
