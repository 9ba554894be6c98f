/*
 * Checks a teach kit's pages and its contents screen, opened by a signed-in learner from the
 * course's teach-kit list. The pager helpers jump to a page without animation and read the page
 * fragment back from the adapter by index. The toolbar title is taken as the first visible text.
 * Tests walk the kinds of page, turn on instructions, which adds a hidden page, and pick a page in
 * the contents, whose result is handed back to the viewer.
 */
package com.galdavia.lms.teachkits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import androidx.viewpager.widget.ViewPager;

import com.galdavia.lms.R;
import com.galdavia.lms.ombook.fragment.DefaultFragment;
import com.galdavia.lms.ombook.fragment.EndOfCourseFragment;
import com.galdavia.lms.ombook.fragment.NotSupportedContentFragment;
import com.galdavia.lms.ombook.fragment.OMBookQuestionFragment;
import com.galdavia.lms.ombook.fragment.VideoFragment;
import com.galdavia.lms.start.StartProgram;
import com.galdavia.lms.teacher.teachkit.activity.TeachKitActivity;
import com.galdavia.lms.teacher.teachkit.adaptor.TeachkitPagerAdapter;
import com.galdavia.lms.teacher.teachkit.fragment.TTeachkitStartFragment;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * A teach-kit's pages (TeachKitDetailFragment), opened from the course's teach-kit list, and its
 * table of contents (TTeahKitTOCFragment).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TeachKitViewerTest {

    private StartProgram program;

    @Before
    public void openTheKit() throws Exception {
        program = TeachKitDriver.signedIn(TeachKitDriver.LEARNER, "open sesame");
        TeachKitDriver.openTeachKits(program);
        program.tap("Hello and goodbye", 2500);
    }

    @After
    public void stop() {
        program.stop();
    }

    private ViewPager pager() {
        // Read from the current activity each call, so it finds the viewer's pager only while the
        // viewer is showing.
        return program.current().findViewById(R.id.viewpager);
    }

    private void swipeTo(int n) throws Exception {
        // false turns off the scroll animation; 600 ms then lets the page's fragment and title
        // settle.
        pager().setCurrentItem(n, false);
        program.run(600);
    }

    private Class<?> pageShown() {
        // The adapter's fragment at the current index gives the class of the page shown.
        return ((TeachkitPagerAdapter) pager().getAdapter()).getFragment(pager().getCurrentItem()).getClass();
    }

    /** The toolbar's title: the page's title. */
    private String title() {
        // Depends on the toolbar title being the first text in the visible-texts order.
        return program.visibleTexts().get(0);
    }

    @Test
    public void aKitOpensOnItsIntroductionAndShowsEachKindOfPage() throws Exception {
        assertEquals(TeachKitActivity.class, program.current().getClass());
        List<String> texts = program.visibleTexts();
        assertTrue(texts.toString(), texts.containsAll(List.of("Introduction", "Hello and goodbye", "Greetings",
                "Children greet and say goodbye to each other.", "1 /6")));
        // Index 0 is the kit's start page.
        assertEquals(TTeachkitStartFragment.class, pageShown());
        Class<?>[] kinds = {DefaultFragment.class, VideoFragment.class, OMBookQuestionFragment.class,
                NotSupportedContentFragment.class, EndOfCourseFragment.class};
        String[] titles = {"Warm-up: wave hello", "Greeting song", "Check: saying hello", "Greeting game", "End of the kit"};
        // Index i uses the arrays' entry i - 1 and shows i + 1. For example, i = 3 is "Check:
        // saying hello", an OMBookQuestionFragment, with "4 /6".
        for (int i = 1; i <= 5; i++) {
            swipeTo(i);
            assertEquals(titles[i - 1], title());
            assertEquals(kinds[i - 1], pageShown());
            assertTrue(program.visibleTexts().toString(), program.visibleTexts().contains((i + 1) + " /6"));
        }
    }

    @Test
    public void showingInstructionsAddsTheHiddenTeacherTip() throws Exception {
        assertTrue(program.visibleTexts().contains("1 /6"));
        shadowOf(program.current()).clickMenuItem(R.id.menu_show_instruction);
        program.run(300);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // The instructions menu opens a single-choice list dialog, and tapping its entry turns
        // instructions on.
        TeachKitDriver.tapInDialog(dialog, "Show instructions");
        program.run(1500);
        // Turning instructions on adds one page, so the count goes from 6 to 7.
        assertTrue(program.visibleTexts().toString(), program.visibleTexts().contains("1 /7"));
        swipeTo(2);
        // The added page sits at index 2, shifting the later pages by one.
        assertEquals("Teacher tip", title());
    }

    @Test
    public void theContentsListTheKitsPagesAndOpenTheOneTapped() throws Exception {
        Activity viewer = program.current();
        shadowOf(viewer).clickMenuItem(R.id.menu_chapters);
        // The contents screen is started for a result as another TeachKitActivity, and run returns
        // it as the new current activity.
        Activity toc = program.run(1500);
        // Keeps the start request so its request code can be used when the result is returned.
        ShadowActivity.IntentForResult started = shadowOf(viewer).getNextStartedActivityForResult();
        assertEquals(TeachKitActivity.class, toc.getClass());
        List<String> texts = program.visibleTexts();
        assertTrue(texts.toString(), texts.containsAll(List.of("1.  Introduction", "2.  Warm-up: wave hello",
                "3.  Greeting song", "4.  Check: saying hello", "5.  Greeting game", "6.  End of the kit")));
        program.tap("4.  Check: saying hello", 300);
        // Tapping an entry finishes the contents screen with its result.
        assertTrue(toc.isFinishing());
        // Hands the finished screen's result to the viewer and returns to it, as the host would.
        TeachKitDriver.returnResult(program, toc, viewer, started);
        assertEquals("Check: saying hello", title());
        // The picked fourth entry opens at index 3, shown as "4 /6".
        assertTrue(program.visibleTexts().toString(), program.visibleTexts().contains("4 /6"));
    }
}
