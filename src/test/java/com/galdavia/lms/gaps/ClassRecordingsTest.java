/*
 * Robolectric tests of a course's class schedule. Setup reaches it through the My Courses tab,
 * English Basics, its Others tab and the Schedule row, which must open CourseActivity. One test
 * follows a held class's recordings link into the player and finds its WebView by walking the view
 * tree. The other scrolls to each schedule row and counts the rows that show a recordings link and
 * the rows that show a join button.
 */
package com.galdavia.lms.gaps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdavia.lms.R;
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

/** A course's class schedule: a held class's recordings list, and one recording handed to the player. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ClassRecordingsTest {

    private StartProgram program;

    @Before
    public void openEnglishBasicsSchedule() throws Exception {
        program = StartProgram.learnerSignedIn();
        program.current().findViewById(R.id.tab_my_course).performClick();
        program.run(1000);
        program.tap("English Basics", 2500);
        program.tap("Others", 500);
        Activity schedule = program.tap("Schedule", 2500);
        assertEquals(CourseActivity.class, schedule.getClass());
    }

    @After
    public void stop() {
        program.stop();
    }

    @Test
    public void aHeldClassListsItsRecordingsAndOneOpensInThePlayer() throws Exception {
        Activity list = program.tap("Class recordings", 1500);
        List<String> texts = program.visibleTexts();
        assertTrue(texts.toString(), texts.containsAll(List.of("Class recording 1", "Class recording 2")));
        assertTrue(texts.toString(), !texts.contains("Class recording 3"));

        Activity player = program.tap("Class recording 2", 1500);
        // The player must be a new activity, not the recordings list again.
        assertTrue(player != list);
        WebView webView = findWebView(player.getWindow().getDecorView());
        // The recording's address is checked as the base URL of the last data load, not as a URL
        // loaded directly.
        assertEquals("https://recordings.galdavia-demo.example/english-basics-a/class-1-part-2",
                shadowOf(webView).getLastLoadDataWithBaseURL().baseUrl);
        assertTrue(program.visibleTexts().toString(), program.visibleTexts().contains("Class recording 2"));
    }

    @Test
    public void aClassWithoutRecordingsOffersNoRecordingsLink() throws Exception {
        RecyclerView rows = program.current().findViewById(R.id.recyclerView);
        int joinable = 0;
        int recorded = 0;
        // Each position is scrolled to and the looper run briefly so its view holder gets bound;
        // without that, findViewHolderForAdapterPosition returns null for rows that are off
        // screen.
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            rows.scrollToPosition(i);
            program.run(100);
            View row = rows.findViewHolderForAdapterPosition(i).itemView;
            // A recordings link counts only when it is VISIBLE; GONE and INVISIBLE both count as
            // absent.
            boolean hasRecordings = row.findViewById(R.id.tvClassRecordings).getVisibility() == View.VISIBLE;
            if (row.findViewById(R.id.btnJoinCourse).getVisibility() == View.VISIBLE) {
                joinable++;
                assertTrue("today's class has no recordings yet", !hasRecordings);
            }
            recorded += hasRecordings ? 1 : 0;
        }
        // Only the two held classes with recordings offer the link.
        assertEquals(2, recorded);
        assertEquals(1, joinable);
    }

    /**
     * Returns the first WebView found in a depth-first walk in child order, or null if the tree
     * has none; a view that is neither a WebView nor a ViewGroup ends its branch.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
