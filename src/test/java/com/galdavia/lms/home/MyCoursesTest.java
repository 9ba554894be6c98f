/*
 * Robolectric tests of the learner's My Courses tab, opened from home in setup. The filter tests
 * open the status chooser from the menu, untick statuses and apply. Robolectric does not deliver
 * activity results by itself, so HomeDriving.returnResult passes the finished chooser's result
 * back to home before the list is read. Search tests type into the search field, send the IME
 * search action and check the listed texts or the zero state. One test measures the drawn text
 * under native graphics to check titles and statuses are not cut off.
 */
package com.galdavia.lms.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.Layout;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.galdavia.lms.R;
import com.galdavia.lms.home.activities.CourseActivity;
import com.galdavia.lms.search.activity.SearchActivity;
import com.galdavia.lms.start.StartProgram;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

/** My Courses: the status filter chooser and the course search narrow the learner's list. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MyCoursesTest {

    private StartProgram program;
    /**
     * Kept so the chooser's result can be handed back to this activity and its list read after the
     * chooser closes.
     */
    private Activity home;

    @Before
    public void openMyCourses() throws Exception {
        program = HomeDriving.learnerAtHome(null);
        home = program.current();
        home.findViewById(R.id.tab_my_course).performClick();
        program.run(1000);
    }

    @After
    public void stop() {
        program.stop();
    }

    @Test
    public void statusFilterNarrowsTheList() throws Exception {
        shadowOf(home).clickMenuItem(R.id.menu_course);
        Activity filter = program.run(1500);
        assertEquals(CourseActivity.class, filter.getClass());
        // Statuses start ticked, since tapping all three leaves none, so this tap unticks Not
        // Started. Science Explorers, which is not started, then drops from the list, while
        // English Basics, which is in progress, stays.
        program.tap("Not Started", 0);
        filter.findViewById(R.id.button_apply_filter).performClick();
        program.run(300);
        assertTrue(filter.isFinishing());
        // Applying only finishes the chooser; its result still has to be handed to home by hand
        // before home's list changes.
        HomeDriving.returnResult(home, filter);
        program.run(1000);
        List<String> texts = HomeDriving.texts(home.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("English Basics"));
        assertFalse(texts.toString(), texts.contains("Science Explorers"));
    }

    @Test
    public void filterWithNothingTickedIsRefused() throws Exception {
        shadowOf(home).clickMenuItem(R.id.menu_course);
        Activity filter = program.run(1500);
        program.tap("Not Started", 0);
        program.tap("In Progress", 0);
        program.tap("Completed", 0);
        filter.findViewById(R.id.button_apply_filter).performClick();
        program.run(300);
        assertEquals("Please select at least one filter", ShadowToast.getTextOfLatestToast());
        // A refused filter keeps the chooser open.
        assertFalse(filter.isFinishing());
    }

    @Test
    public void searchListsTheMatchingCourseAndOpensIt() throws Exception {
        shadowOf(home).clickMenuItem(R.id.menu_search);
        Activity search = program.run(1500);
        assertEquals(SearchActivity.class, search.getClass());
        EditText field = search.findViewById(R.id.etSearch);
        field.setText("science");
        // The search runs on the keyboard's search action, so the action is sent by hand after the
        // text is set.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        program.run(1500);
        List<String> texts = program.visibleTexts();
        assertTrue(texts.toString(), texts.contains("Science Explorers"));
        assertFalse(texts.toString(), texts.contains("English Basics"));
        Activity opened = program.tap("Science Explorers", 1500);
        // The academy shows content in portrait: the split course screen's host.
        assertEquals(com.galdavia.lms.ombook.activity.CourseDetailTocActivity.class, opened.getClass());
        assertTrue(program.visibleTexts().toString(), program.visibleTexts().contains("Plants, animals and the world around us."));
    }

    @Test
    public void searchWithNoMatchShowsTheZeroState() throws Exception {
        shadowOf(home).clickMenuItem(R.id.menu_search);
        Activity search = program.run(1500);
        EditText field = search.findViewById(R.id.etSearch);
        field.setText("astronomy");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        program.run(1500);
        assertTrue(program.visibleTexts().toString(), program.visibleTexts().contains("No active course found"));
    }

    /** Text measured as drawn (native graphics): each row's title and status fit their views whole. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void rowsShowTheTitleAndStatusWhole() throws Exception {
        // For each text, the check is one line, no ellipsis, and a measured width within the room
        // inside the view. Under native graphics the measure is the real glyph width, so a view
        // too narrow for its text fails.
        for (String text : List.of("English Basics", "In Progress")) {
            TextView view = (TextView) StartProgram.findText(home.getWindow().getDecorView(), text, false);
            Layout layout = view.getLayout();
            // Room is the view's width minus the total padding on both sides; for example, a 300
            // px view with 16 px each side leaves 268 px.
            float room = view.getWidth() - view.getTotalPaddingLeft() - view.getTotalPaddingRight();
            assertEquals(text, 1, layout.getLineCount());
            assertEquals(text, 0, layout.getEllipsisCount(0));
            assertTrue(text + " in " + room, view.getPaint().measureText(text) <= room);
        }
    }
}
