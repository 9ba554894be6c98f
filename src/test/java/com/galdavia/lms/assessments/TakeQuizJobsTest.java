/*
 * Takes "Greetings Quiz" from the Assessments tab through every answer type, its two sections, the
 * summary and submission, and checks the score the server returns. Setup signs in and opens the
 * tab; each test opens the quiz itself. Helpers act on program.current(): next() moves the pager,
 * type() sets the current page's answer text directly, and chooseMatchFor() opens a row's answer
 * chooser. A further test reopens the quiz with the network off, and another submits after
 * answering one question.
 */
package com.galdavia.lms.assessments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdavia.lms.R;
import com.galdavia.lms.assessments.adaptor.OrderingAdapter;
import com.galdavia.lms.assessments.fragment.AssessmentListFragment;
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

/** Taking a quiz from the Assessments tab: every answer type, sections, the summary and submission. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TakeQuizJobsTest {

    private StartProgram program;
    private Activity home;

    @Before
    public void openAssessments() throws Exception {
        program = StartProgram.start(null);
        program.run(3000);
        home = program.signIn("asha.learner@galdavia-demo.example", "open sesame");
        home.findViewById(R.id.tab_assesment).performClick();
        program.run(2000);
    }

    @After
    public void stop() {
        program.stop();
    }

    private void next() throws Exception {
        // Uses the activity in front, since the quiz is opened inside each test.
        program.current().findViewById(R.id.next_).performClick();
        program.run(700);
    }

    private void type(String text) {
        ((TextView) Screen.page(program.current()).findViewById(R.id.navItemName)).setText(text);
    }

    /** Taps the "-" beside the row's text, which opens the chooser of answers. */
    private void chooseMatchFor(int row) throws Exception {
        RecyclerView options = Screen.page(program.current()).findViewById(R.id.optionRecyclerView);
        // Row index is the RecyclerView child position, so only rows already laid out can be
        // reached.
        options.getChildAt(row).findViewById(R.id.folContainer).performClick();
        program.run(300);
    }

    @Test
    public void answersEveryQuestionTypeAndSubmitsForTheServersScore() throws Exception {
        Activity quiz = program.tap("Greetings Quiz", 3000);
        assertEquals(AssessmentActivity.class, quiz.getClass());
        // Compared ignoring case, since the summary's grid shows the same section as WORDS.
        assertTrue(program.visibleTexts().toString(), program.visibleTexts().stream().anyMatch("Words"::equalsIgnoreCase));

        StartProgram.tapText(Screen.page(quiz), "Hello");          // single choice
        next();
        StartProgram.tapText(Screen.page(quiz), "Bye");            // multiple answers
        StartProgram.tapText(Screen.page(quiz), "See you");
        next();
        StartProgram.tapText(Screen.page(quiz), "False");          // true or false
        next();
        chooseMatchFor(0);                                    // match the following: "Good morning"
        // The dialog lists the answers to match; the pick fills the row.
        program.tapText(Screen.dialog(), "Breakfast", 300);
        chooseMatchFor(1);                                    // "Good night"
        program.tapText(Screen.dialog(), "Bedtime", 300);
        next();
        assertTrue(program.visibleTexts().toString(), program.visibleTexts().stream().anyMatch("Numbers"::equalsIgnoreCase));
        type("10");                                           // numerical
        next();
        RecyclerView options = Screen.page(quiz).findViewById(R.id.optionRecyclerView);
        ((OrderingAdapter) options.getAdapter()).onItemMove(0, 2);   // the drag of "Three" to the end
        next();
        type("Hello");                                        // short answer
        next();
        type("four");                                         // fill in the blank
        next();

        View summary = Screen.page(quiz);
        List<String> rows = Screen.texts(summary);
        // the question grid, by section
        assertTrue(rows.toString(), rows.containsAll(java.util.Arrays.asList("WORDS", "NUMBERS", "1", "8")));
        summary.findViewById(R.id.tvSubmit).performClick();
        program.run(2500);
        // Every answer correct gives the full 10 / 10, and the quiz screen closes.
        assertEquals("Submitted. Your score: 10 / 10.", ShadowToast.getTextOfLatestToast());
        assertTrue(quiz.isFinishing());

        // pulled to refresh, the list shows the score the server computed
        ((AssessmentListFragment) ((androidx.fragment.app.FragmentActivity) home).getSupportFragmentManager()
                .getFragments().stream().filter(f -> f instanceof AssessmentListFragment).findFirst().get()).onRefresh();
        // Time for the refreshed list to load the server's score.
        program.run(1500);
        assertTrue(Screen.texts(home.getWindow().getDecorView()).toString(),
                Screen.texts(home.getWindow().getDecorView()).contains("Score: 10 / 10"));
    }

    @Test
    public void aQuizOpenedOnceOpensAgainOffline() throws Exception {
        Activity quiz = program.tap("Greetings Quiz", 3000);
        quiz.finish();
        // The quiz is closed and home brought back so the same row can be tapped again.
        program.returnTo(home);
        // With the network off, the second opening can only show what the first one kept.
        com.galdavia.lms.offline.OfflineHost.network(false);
        program.tap("Greetings Quiz", 3000);
        // The first page's counter and options prove the quiz reopened from local data.
        assertTrue(program.visibleTexts().toString(), program.visibleTexts().containsAll(List.of("1 / 8", "Hello", "See you")));
    }

    @Test
    public void questionsLeftUnansweredScoreNothing() throws Exception {
        Activity quiz = program.tap("Greetings Quiz", 3000);
        StartProgram.tapText(Screen.page(quiz), "Hello");
        // The menu's submit skips straight to the summary with seven questions unanswered.
        quiz.findViewById(R.id.menu_submit).performClick();
        program.run(700);
        Screen.page(quiz).findViewById(R.id.tvSubmit).performClick();
        program.run(2500);
        // Only the single-choice answer counts: 1 of the 10 points.
        assertEquals("Submitted. Your score: 1 / 10.", ShadowToast.getTextOfLatestToast());
    }
}
