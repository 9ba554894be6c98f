/*
 * Robolectric tests of the blog screen reached from home. @Before signs a learner in, taps the
 * blog button and requires BlogActivity in front, and @After stops the program. One test reads the
 * post list, opens two posts and checks their text and the HTML given to the WebView. The other
 * test stops the program's server before a refresh, to check the failure path.
 */
package com.galdavia.lms.blogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galdavia.lms.R;
import com.galdavia.lms.blogs.framents.BlogListFragment;
import com.galdavia.lms.start.StartProgram;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

/** The academy's blog from the home screen: the list of posts and one post in full. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BlogJobsTest {

    private StartProgram program;

    @Before
    public void learnerOpensTheBlog() throws Exception {
        program = StartProgram.learnerSignedIn();
        // With the looper paused, nothing moves until run(1500) runs it, and the activity that run
        // returns must be BlogActivity.
        program.current().findViewById(R.id.blog).performClick();
        assertEquals(BlogActivity.class, program.run(1500).getClass());
    }

    @After
    public void stop() {
        program.stop();
    }

    @Test
    public void listShowsThePostsAndAPostOpensInFull() throws Exception {
        List<String> texts = program.visibleTexts();
        assertTrue(texts.toString(), texts.containsAll(List.of("A night sky diary", "Why we count with stories", "Reading together at home")));
        program.tapText(null, "Reading together at home", 1500);
        texts = program.visibleTexts();
        assertTrue(texts.toString(), texts.containsAll(List.of("Reading together at home", "Mira Halvorsen", "2026-11-02")));
        WebView body = program.current().findViewById(R.id.webview);
        // The post body reaches the WebView through loadDataWithBaseURL, so the shadow's last such
        // call holds the HTML checked here.
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("Ten minutes of reading aloud"));
        program.tapText(null, "Why we count with stories", 1500);
        assertTrue(program.visibleTexts().toString(), program.visibleTexts().contains("Ravi Deshpande"));
    }

    @Test
    public void aRefreshThatFailsStopsTheSpinnerAndSaysSo() throws Exception {
        // Stopping the server first makes the refresh below fail. onRefresh is called on the list
        // fragment directly rather than through a swipe gesture.
        program.server().stop();
        ((BlogActivity) program.current()).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof BlogListFragment).map(f -> (BlogListFragment) f).findFirst().get().onRefresh();
        program.run(2000);
        // After 2000 ms the failure must have cleared the spinner and shown a toast. Only that a
        // toast exists is checked, not its text.
        assertFalse(((SwipeRefreshLayout) program.current().findViewById(R.id.swipeRefreshLayout)).isRefreshing());
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }
}
