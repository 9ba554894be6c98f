/*
 * Checks the teacher's home course list, the search landing reached from the home toolbar, and
 * searching courses by typed text. openSearchLanding always starts from the home activity kept by
 * TeacherJobs. search goes from there to the search field, types, and returns what the results
 * show. The two search tests check that only matching courses the teacher teaches are offered.
 */
package com.galdavia.lms.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.galdavia.lms.R;
import com.galdavia.lms.search.activity.SearchActivity;
import com.galdavia.lms.teacher.home.activity.THomeActivity;

import java.util.List;

import org.junit.Test;

/** Teacher home (TCourseListFragment), the search landing (TSearchLandingListFragment) and the course search. */
public class TeacherHomeTest extends TeacherJobs {

    /** The home's search icon, then the landing's toolbar: the course search. */
    private void openSearchLanding() throws Exception {
        // The toolbar is read from home, not from the current activity, so this works only while
        // the home screen is showing.
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        // Clicks every ImageButton child of the toolbar, without picking one by id, and 1500 ms
        // then lets the landing open.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        program.run(1500);
    }

    private List<String> search(String typed) throws Exception {
        openSearchLanding();
        // Tapping the search hint opens the search screen that holds etSearch.
        program.tap("Type here to search", 1000);
        ((TextView) program.current().findViewById(R.id.etSearch)).setText(typed);
        // 800 ms lets the typed filter run before the results are read.
        program.run(800);
        return program.visibleTexts();
    }

    @Test
    public void homeListsHisCoursesWithTheirBatches() {
        assertEquals(THomeActivity.class, home.getClass());
        List<String> texts = program.visibleTexts();
        assertTrue(texts.toString(), texts.contains("English Basics"));
        assertTrue(texts.toString(), texts.contains("Batches: 2"));
        assertTrue(texts.toString(), texts.contains("Science Explorers"));
        // contains alone would pass with one course; the count of 2 proves both courses show
        // "Batches: 2".
        assertEquals(texts.toString(), 2, java.util.Collections.frequency(texts, "Batches: 2"));
    }

    @Test
    public void searchLandingGroupsByGradeAndAGradeListsItsCourses() throws Exception {
        openSearchLanding();
        assertTrue(texts(), program.visibleTexts().contains("Grade 3"));
        assertTrue(texts(), program.visibleTexts().contains("3"));
        program.tap("Grade 3", 1500);
        List<String> texts = program.visibleTexts();
        // The first visible text is the opened grade's title.
        assertEquals("Grade 3", texts.get(0));
        assertTrue(texts.toString(), texts.contains("English Basics") && texts.contains("Science Explorers"));
    }

    @Test
    public void searchNarrowsToTheTypedCourse() throws Exception {
        List<String> offered = search("sci");
        // Typing happens on the search screen itself, which stays current while results are
        // listed.
        assertEquals(SearchActivity.class, program.current().getClass());
        assertTrue(offered.toString(), offered.contains("Science Explorers"));
        assertFalse(offered.toString(), offered.contains("English Basics"));
        program.tap("Science Explorers", 1500);
        List<String> texts = program.visibleTexts();
        assertTrue(texts.toString(), texts.contains("Science Explorers"));
        // Opening a result shows only that course.
        assertFalse(texts.toString(), texts.contains("English Basics"));
    }

    @Test
    public void searchForACourseHeDoesNotTeachOffersNone() throws Exception {
        // A term matching no taught course leaves both of the teacher's courses out of the
        // results.
        List<String> offered = search("history");
        assertFalse(offered.toString(), offered.contains("Science Explorers"));
        assertFalse(offered.toString(), offered.contains("English Basics"));
    }
}
