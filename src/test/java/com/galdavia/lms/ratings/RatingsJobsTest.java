/*
 * Robolectric tests that sign a learner in, tap a course on home to open its rating screen, and
 * drive the rating bar, comment field and submit button. The set-up leaves RatingsActivity as the
 * current screen before each test, and stop shuts the program down afterwards. Each outcome is
 * read from whether the screen is finishing, from the server's own answer for the learner's home
 * data fetched outside the app, or from both.
 */
package com.galdavia.lms.ratings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.RatingBar;
import android.widget.TextView;

import com.galdavia.lms.R;
import com.galdavia.lms.ratings.activities.RatingsActivity;
import com.galdavia.lms.start.StartProgram;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

/** A pending course rating from the home to-do list, rated and sent to the server. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RatingsJobsTest {

    private static final String LEARNER = "asha.learner@galdavia-demo.example";
    private StartProgram program;

    @Before
    public void learnerOpensHerPendingRating() throws Exception {
        program = StartProgram.start(null);
        // With the looper paused, queued main-thread work only moves when run is called, so
        // start-up gets its time here before sign-in.
        program.run(3000);
        program.signIn(LEARNER, "open sesame");
        program.tapText(null, "English Basics Self-paced", 1500);
        // Every test depends on this: the tap must land on the rating screen and not on some other
        // course view.
        assertEquals(RatingsActivity.class, program.current().getClass());
    }

    @After
    public void stop() {
        program.stop();
    }

    @Test
    public void ratingIsStoredAndLeavesThePendingList() throws Exception {
        ((RatingBar) program.current().findViewById(R.id.ratingbar)).setRating(4f);
        ((TextView) program.current().findViewById(R.id.etComments)).setText("Clear and friendly lessons");
        program.current().findViewById(R.id.btn_submit).performClick();
        program.run(2000);
        assertTrue(program.current().isFinishing());
        // The server is asked directly and with no body, so this check does not depend on the app
        // refreshing its own list.
        String home = StartProgram.serverAnswer(LEARNER, "open sesame", "/apis/mobile-consolidated-data/", null).toString();
        // The whole answer is the failure message; 6201 gone while 6202 stays shows that only the
        // rated entry left the list.
        assertFalse(home, home.contains("\"id\":6201"));
        assertTrue(home, home.contains("\"id\":6202"));
    }

    @Test
    public void aRatingSavedAfterTheScreenIsRecreatedStillClosesIt() throws Exception {
        org.robolectric.android.controller.ActivityController<RatingsActivity> turned =
                org.robolectric.Robolectric.buildActivity(RatingsActivity.class, program.current().getIntent()).setup();
        // recreate replaces the activity, so get is called after it to reach the new instance.
        turned.recreate();
        RatingsActivity ratings = turned.get();
        ((RatingBar) ratings.findViewById(R.id.ratingbar)).setRating(4f);
        ((TextView) ratings.findViewById(R.id.etComments)).setText("Clear and friendly lessons");
        ratings.findViewById(R.id.btn_submit).performClick();
        program.run(2000);
        // This checks the recreated instance, which is separate from program.current().
        assertTrue(ratings.isFinishing());
    }

    @Test
    public void emptyCommentIsRefused() throws Exception {
        ((RatingBar) program.current().findViewById(R.id.ratingbar)).setRating(4f);
        program.current().findViewById(R.id.btn_submit).performClick();
        program.run(500);
        assertEquals(program.current().getString(R.string.please_enter_comments), ShadowToast.getTextOfLatestToast());
        // Nothing was sent, so the server still lists 6201.
        assertTrue(StartProgram.serverAnswer(LEARNER, "open sesame", "/apis/mobile-consolidated-data/", null).toString().contains("\"id\":6201"));
    }
}
