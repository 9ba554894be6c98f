package com.galdavia.lms.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.galdavia.lms.R;
import com.galdavia.lms.db.Ombookpage;
import com.galdavia.lms.ombook.fragment.OMBookFragment;
import com.galdavia.lms.start.StartProgram;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/** The book reader: from the learner's home, a course opens its book's pages from the server. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ReaderTest {

    private StartProgram program;

    @Before
    public void signIn() throws Exception {
        program = StartProgram.learnerSignedIn();
    }

    @After
    public void stop() {
        program.stop();
    }

    @Test
    public void courseOpensItsBookAndSwipingMovesBetweenPages() throws Exception {
        OMBookFragment reader = openCourse(program, "Science Explorers");
        ViewPager pager = pager(reader);
        // Science Explorers is read in order: only its first chapter (Plants, 9 pages) is open.
        assertEquals(9, pager.getAdapter().getCount());
        assertTrue(program.visibleTexts().toString(), program.visibleTexts().contains("1/9"));
        assertTrue(loadedHtml(reader, 0).contains("Roots, stem, leaves and flowers."));
        for (Ombookpage page : pages(reader)) {
            assertFalse(page.getPtitle(), "Where animals live".equals(page.getPtitle()));
        }

        pager.setCurrentItem(1);
        program.run(500);
        assertTrue(program.visibleTexts().toString(), program.visibleTexts().contains("2/9"));
        assertTrue(loadedHtml(reader, 1).contains("Water, sunlight and air."));
    }

    @Test
    public void bookReadFreelyHasEveryChapterOpen() throws Exception {
        // English Basics has no traversal rule: both its chapters' pages are in the reader.
        OMBookFragment reader = openCourse(program, "English Basics");
        assertEquals(3, pager(reader).getAdapter().getCount());
        assertEquals("One to ten", pages(reader).get(2).getPtitle());
    }

    @Test
    public void tableOfContentsOpensTheReaderOnThePageTapped() throws Exception {
        OMBookFragment reader = openCourse(program, "Science Explorers");
        // The reader's menu: Chapters opens the table of contents.
        reader.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.menu_chapters));
        android.app.Activity toc = program.run(2500);
        assertEquals(com.galdavia.lms.ombook.activity.OmbookActivity.class, toc.getClass());
        assertTrue(program.visibleTexts().toString(), program.visibleTexts().contains("1.  Plants"));
        assertTrue(program.visibleTexts().toString(), program.visibleTexts().contains("2.  Animals"));

        // Animals is locked until Plants is complete: tapping it opens nothing.
        StartProgram.tapText(toc.getWindow().getDecorView(), "2.  Animals");
        assertEquals(toc, program.run(1000));

        assertTrue(StartProgram.tapText(toc.getWindow().getDecorView(), "1.  Plants"));
        android.app.Activity pagesScreen = program.run(2500);
        assertTrue(program.visibleTexts().toString(), program.visibleTexts().contains("4.  A sunflower"));
        // The page list asks for file access first; the learner allows it.
        shadowOf(pagesScreen.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(StartProgram.tapText(pagesScreen.getWindow().getDecorView(), "4.  A sunflower"));
        program.run(500);
        assertTrue(pagesScreen.isFinishing());

        // The host hands each screen's result back: pages to chapters, chapters to the reader.
        android.content.Intent chosen = shadowOf(pagesScreen).getResultIntent();
        androidx.fragment.app.Fragment tocFragment = ((FragmentActivity) toc).getSupportFragmentManager().getFragments().get(0);
        tocFragment.onActivityResult(100, android.app.Activity.RESULT_OK, chosen);
        assertTrue(toc.isFinishing());
        reader.onActivityResult(100, android.app.Activity.RESULT_OK, shadowOf(toc).getResultIntent());
        program.run(2500);
        assertEquals(3, pager(reader).getCurrentItem());
        assertEquals("4/9", ((TextView) reader.getView().findViewById(R.id.txtvPageNumber)).getText().toString());
    }

    // ---------------------------------------------------------------- driving helpers

    /** Taps the course on home and returns the reader the course screen shows. */
    public static OMBookFragment openCourse(StartProgram program, String title) throws Exception {
        assertTrue(title, StartProgram.tapText(program.current().getWindow().getDecorView(), title));
        program.run(4000);
        OMBookFragment reader = reader(program);
        assertTrue("no reader on " + program.current(), reader != null);
        return reader;
    }

    public static OMBookFragment reader(StartProgram program) {
        List<Fragment> all = new ArrayList<>(((FragmentActivity) program.current()).getSupportFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) {
            Fragment f = all.get(i);
            if (f instanceof OMBookFragment) {
                return (OMBookFragment) f;
            }
            all.addAll(f.getChildFragmentManager().getFragments());
        }
        return null;
    }

    public static ViewPager pager(OMBookFragment reader) {
        return reader.getView().findViewById(R.id.viewpager);
    }

    @SuppressWarnings("unchecked")
    static List<Ombookpage> pages(OMBookFragment reader) throws Exception {
        java.lang.reflect.Field field = OMBookFragment.class.getDeclaredField("pages");
        field.setAccessible(true);
        return (List<Ombookpage>) field.get(reader);
    }

    /** The page fragment at a position of the reader. */
    static Fragment page(OMBookFragment reader, int position) {
        for (Fragment f : reader.getChildFragmentManager().getFragments()) {
            if (f.getArguments() != null && f.getArguments().getInt("KEY_CURRENT_POSITION", -1) == position) {
                return f;
            }
        }
        return null;
    }

    /** What the web view of a page was given to show: its HTML, or the URL it loads. */
    static String loadedHtml(OMBookFragment reader, int position) {
        WebView web = page(reader, position).getView().findViewById(R.id.webview);
        org.robolectric.shadows.ShadowWebView shadow = shadowOf(web);
        if (shadow.getLastLoadDataWithBaseURL() != null) {
            return shadow.getLastLoadDataWithBaseURL().data;
        }
        return String.valueOf(shadow.getLastLoadedUrl());
    }

    /** As StartProgram.tapText (kept for other callers; the tests here call StartProgram). */
    static boolean tap(View view, String text) {
        return StartProgram.tapText(view, text);
    }
}
