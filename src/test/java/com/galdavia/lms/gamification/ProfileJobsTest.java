/*
 * Robolectric tests that start the program with its default data, sign in with an email and
 * password, and switch to the Profile tab. Assertions read the visible texts and some TextViews by
 * id, then click the badges panel or the user picture and run the looper to see which activity
 * comes forward. A guest account lands on the course catalog, and clicking its badges leaves
 * HomeActivity in front.
 */
package com.galdavia.lms.gamification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.galdavia.lms.R;
import com.galdavia.lms.home.activities.HomeActivity;
import com.galdavia.lms.start.StartProgram;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/** The profile tab: progress, points, badges, the leaderboard and the user's details. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProfileJobsTest {

    /**
     * Started and run in setup, but each test signs in on its own, so one test can use the guest
     * account instead of the learner.
     */
    private StartProgram program;

    @Before
    public void start() throws Exception {
        program = StartProgram.start(null);
        program.run(3000);
    }

    @After
    public void stop() {
        program.stop();
    }

    @Test
    public void profileTabShowsPointsBadgesAndLeaderboardAndOpensTheBadges() throws Exception {
        program.signIn("asha.learner@galdavia-demo.example", "open sesame");
        program.tapText(null, "Profile", 2000);
        List<String> texts = program.visibleTexts();
        assertTrue(texts.toString(), texts.contains("Powered by Galdavia LMS"));
        // One of her five courses in progress, four not started.
        assertEquals(texts.toString(), "20%", ((android.widget.TextView) program.current().findViewById(R.id.tvProgressInProgress)).getText().toString());
        // 120 points (level 2 from 100 points), two badges; Meera leads with 200 points.
        assertTrue(texts.toString(), texts.contains("120"));
        // Level and badge count both read "2", so a contains check on the texts could not tell
        // them apart; each is read from its own view by id.
        assertEquals(texts.toString(), "2", ((android.widget.TextView) program.current().findViewById(R.id.tvLevel)).getText().toString());
        assertEquals(texts.toString(), "2", ((android.widget.TextView) program.current().findViewById(R.id.tvBadges)).getText().toString());
        // The three leaderboard rows are matched by their "pts" texts: 200, the learner's 120, and
        // 90.
        assertTrue(texts.toString(), texts.contains("200 pts"));
        assertTrue(texts.toString(), texts.contains("120 pts"));
        assertTrue(texts.toString(), texts.contains("90 pts"));
        program.current().findViewById(R.id.llBadges).performClick();
        // run returns the activity in front after the wait, which here must be the badges screen.
        Activity badges = program.run(1500);
        assertEquals(GamificationActivity.class, badges.getClass());
        assertTrue(program.visibleTexts().toString(), program.visibleTexts().containsAll(List.of("First steps", "Level Up - 2")));
    }

    @Test
    public void profileDetailsShowTheSignedInUser() throws Exception {
        program.signIn("asha.learner@galdavia-demo.example", "open sesame");
        program.tapText(null, "Profile", 1500);
        program.current().findViewById(R.id.imgUser).performClick();
        program.run(2000);
        List<String> texts = program.visibleTexts();
        // The details screen must show the account's email, phone number, country and time zone.
        assertTrue(texts.toString(), texts.containsAll(List.of("asha.learner@galdavia-demo.example", "9800000501", "India", "Asia/Kolkata")));
    }

    @Test
    public void guestStartsOnTheCatalogAndHasNoBadgesToOpen() throws Exception {
        Activity home = program.signIn("guest@galdavia-demo.example", "browse3402");
        assertEquals(HomeActivity.class, home.getClass());
        assertTrue(program.visibleTexts().toString(), program.visibleTexts().containsAll(List.of("Languages", "Science")));
        program.tapText(null, "Profile", 1500);
        program.current().findViewById(R.id.llBadges).performClick();
        // With no badges to open, the click starts nothing, and home is still in front after the
        // short run.
        assertEquals(HomeActivity.class, program.run(500).getClass());
    }
}
