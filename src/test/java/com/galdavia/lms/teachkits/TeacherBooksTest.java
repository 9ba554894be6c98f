/*
 * Checks, as the signed-in teacher, a batch's Book tab and the book reader it opens. The reader's
 * pages, chapter list and a chapter's page list are covered. Storage permissions are granted after
 * the teacher signs in, before any test opens a book. openScienceBook opens one book, and pager
 * searches the reader's view tree for its page pager. Picking a page goes through two screens
 * started for a result, so their results are handed back innermost first.
 */
package com.galdavia.lms.teachkits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.galdavia.lms.R;
import com.galdavia.lms.ombook.activity.OmbookActivity;
import com.galdavia.lms.ombook.fragment.CheckboxFragment;
import com.galdavia.lms.ombook.fragment.DefaultFragment;
import com.galdavia.lms.ombook.fragment.ImageFragment;
import com.galdavia.lms.ombook.fragment.OMBookQuestionFragment;
import com.galdavia.lms.ombook.fragment.PDFViewFragment;
import com.galdavia.lms.teacher.TeacherJobs;
import com.galdavia.lms.teacher.batches.activity.TBatchActivity;
import com.galdavia.lms.teacher.ombook.adaptor.TOMBookPagerAdapter;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * A batch's books (TOMBookListingFragment, the batch's Book tab) and the teacher's reader
 * (TOMbookViewFragment), its chapters (TTOCFragment) and a chapter's pages (TTOCPageFragment).
 */
public class TeacherBooksTest extends TeacherJobs {

    @Before
    public void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private Activity openScienceBook() throws Exception {
        openBatch("Science Explorers", "Young Scientists");
        program.tap("Book", 2500);
        return program.tap("Science Explorers Book", 3000);
    }

    /**
     * Depth-first search that returns the first ViewPager under the view, or null when there is
     * none.
     */
    private static ViewPager pager(View view) {
        if (view instanceof ViewPager) {
            return (ViewPager) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ViewPager found = pager(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theBatchsBookTabListsItsCoursesBook() throws Exception {
        openBatch("English Basics", "Morning Readers");
        program.tap("Book", 2500);
        assertTrue(texts(), program.visibleTexts().contains("English Basics Book"));
        Activity reader = program.tap("English Basics Book", 3000);
        assertEquals(TBatchActivity.class, reader.getClass());
        // Exact equality: the reader shows only the page title, the chapter and the "1/3" counter.
        assertEquals(List.of("Saying hello", "Greetings", "1/3"), program.visibleTexts());
    }

    @Test
    public void theReaderShowsEachKindOfPage() throws Exception {
        Activity reader = openScienceBook();
        // The counter "n/9" is 1-based.
        assertTrue(texts(), program.visibleTexts().containsAll(List.of("Parts of a plant", "Plants", "1/9")));
        ViewPager pager = pager(reader.getWindow().getDecorView());
        // Pager indexes are 0-based. For example, index 6 is "Plant parts notes", a
        // PDFViewFragment, with counter "7/9".
        int[] pages = {1, 3, 6, 7, 8};
        String[] titles = {"What plants need", "A sunflower", "Plant parts notes", "Check: what plants need", "Finish: Plants"};
        Class<?>[] kinds = {DefaultFragment.class, ImageFragment.class, PDFViewFragment.class, OMBookQuestionFragment.class,
                CheckboxFragment.class};
        for (int i = 0; i < pages.length; i++) {
            pager.setCurrentItem(pages[i], false);
            program.run(500);
            assertEquals(titles[i], program.visibleTexts().get(0));
            assertTrue(texts(), program.visibleTexts().contains((pages[i] + 1) + "/9"));
            // The adapter's fragment at each index gives the class of that page.
            assertEquals(kinds[i], ((TOMBookPagerAdapter) pager.getAdapter()).getFragment(pages[i]).getClass());
        }
    }

    @Test
    public void aChapterPagePickedInTheContentsOpensInTheReader() throws Exception {
        Activity reader = openScienceBook();
        shadowOf(reader).clickMenuItem(R.id.menu_chapters);
        // The chapter list is started for a result as an OmbookActivity, and run returns it as
        // current.
        Activity chapters = program.run(2000);
        // Kept so its request code can carry the chapter list's result back to the reader.
        ShadowActivity.IntentForResult toChapters = shadowOf(reader).getNextStartedActivityForResult();
        assertEquals(OmbookActivity.class, chapters.getClass());
        assertTrue(texts(), program.visibleTexts().containsAll(List.of("Science Explorers Book", "1.  Plants", "2.  Animals")));
        // The chapter's page list is a second screen, started for a result from the chapter list.
        Activity pages = program.tap("1.  Plants", 2000);
        ShadowActivity.IntentForResult toPages = shadowOf(chapters).getNextStartedActivityForResult();
        assertTrue(texts(), program.visibleTexts().containsAll(List.of("1.  Parts of a plant", "4.  A sunflower",
                "8.  Check: what plants need", "Exercise", "9.  Finish: Plants")));
        program.tap("4.  A sunflower", 300);
        // The page list's result goes to the chapter list first, which then finishes with its own
        // result.
        TeachKitDriver.returnResult(program, pages, chapters, toPages);
        assertTrue(chapters.isFinishing());
        // The chapter list's result then reaches the reader, which must open the picked page at
        // "4/9".
        TeachKitDriver.returnResult(program, chapters, reader, toChapters);
        assertTrue(texts(), program.visibleTexts().containsAll(List.of("A sunflower", "4/9")));
    }

    @Test
    public void aLockedChapterDoesNotOpen() throws Exception {
        Activity reader = openScienceBook();
        shadowOf(reader).clickMenuItem(R.id.menu_chapters);
        Activity chapters = program.run(2000);
        // A locked chapter's row shows the lock icon.
        assertEquals(R.drawable.ic_locked, TeachKitDriver.rowIcon(program, "2.  Animals", R.id.imgViewIcon));
        program.tap("2.  Animals", 1000);
        // Tapping a locked chapter leaves the chapter list as the current activity.
        assertEquals(chapters, program.current());
        assertTrue(texts(), program.visibleTexts().containsAll(List.of("1.  Plants", "2.  Animals")));
    }
}
