/*
 * Opens "Hello Check", an evaluated quiz with no attempts left, and checks its review: the result
 * by question, one answer with its solution, and the summary's Reset attempt with both dialog
 * answers. Setup signs in and opens the quiz from the Assessments tab, keeping home and the quiz
 * activity. Tests move through the pager with next_ and read home's list again through
 * homeTexts(), which refreshes the list fragment first.
 */
package com.galdavia.lms.assessments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.galdavia.lms.R;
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

/**
 * An evaluated quiz with no attempts left ("Hello Check"): its results by question, the answer of
 * one question, and resetting the attempt to take the quiz again.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class QuizReviewJobsTest {

    private StartProgram program;
    private Activity home;
    private Activity quiz;

    @Before
    public void openTheEvaluatedQuiz() throws Exception {
        program = StartProgram.start(null);
        program.run(3000);
        home = program.signIn("asha.learner@galdavia-demo.example", "open sesame");
        home.findViewById(R.id.tab_assesment).performClick();
        program.run(2000);
        // With no attempts left, opening the quiz shows its results instead of a fresh attempt.
        quiz = program.tap("Hello Check", 3000);
    }

    @After
    public void stop() {
        program.stop();
    }

    private List<String> homeTexts() throws Exception {
        ((AssessmentListFragment) ((FragmentActivity) home).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof AssessmentListFragment).findFirst().get()).onRefresh();
        program.run(1500);
        return Screen.texts(home.getWindow().getDecorView());
    }

    @Test
    public void showsThePastResultByQuestion() {
        assertEquals(AssessmentActivity.class, quiz.getClass());
        List<String> page = Screen.texts(Screen.page(quiz));
        assertTrue(page.toString(), page.contains("Incorrect"));
        // The incorrect question scored 0.0.
        assertTrue(page.toString(), page.contains("0.0"));
        assertTrue(page.toString(), page.contains("View answer"));
    }

    @Test
    public void viewAnswerShowsHerAnswerTheCorrectOneAndTheSolution() throws Exception {
        // View answer opens another AssessmentActivity for that one question.
        Activity answer = program.tapText(Screen.page(quiz), "View answer", 1500);
        assertEquals(AssessmentActivity.class, answer.getClass());
        List<String> texts = program.visibleTexts();
        assertTrue(texts.toString(), texts.contains("Which word do we say in the morning?"));
        assertTrue(texts.toString(), texts.contains("Your answer: Good night"));
        assertTrue(texts.toString(), texts.contains("Correct answer: Good morning"));
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("Solution:") && t.contains("We say good morning.")));
    }

    @Test
    public void resetClearsTheAttemptAndTheQuizCanBeTakenAgain() throws Exception {
        quiz.findViewById(R.id.next_).performClick();
        program.run(700);
        // Two page moves reach the summary page.
        quiz.findViewById(R.id.next_).performClick();
        program.run(700);
        View summary = Screen.page(quiz);
        // Submit is hidden, because no attempts remain; reset is the only way on.
        assertEquals(View.GONE, summary.findViewById(R.id.tvSubmit).getVisibility());
        program.tapText(summary, "Reset attempt", 300);
        program.tapText(Screen.dialog(), "Yes", 2000);
        assertEquals("Your attempt has been reset. You can take the quiz again.", ShadowToast.getTextOfLatestToast());
        // A confirmed reset closes the quiz screen.
        assertTrue(quiz.isFinishing());

        // After the reset the list shows the quiz as not started; homeTexts() refreshes it as the
        // message argument is evaluated first.
        assertTrue(homeTexts().toString(), Screen.texts(home.getWindow().getDecorView()).contains("Not Started"));
        Activity again = program.tapText(home.getWindow().getDecorView(), "Hello Check", 3000);
        List<String> page = Screen.texts(Screen.page(again));
        assertTrue(page.toString(), page.contains("Good morning"));
        // The reopened quiz offers answer options and no longer shows the past result.
        assertFalse(page.toString(), page.contains("View answer"));
    }

    @Test
    public void answeringNoToTheResetKeepsTheResult() throws Exception {
        quiz.findViewById(R.id.next_).performClick();
        program.run(700);
        quiz.findViewById(R.id.next_).performClick();
        program.run(700);
        program.tapText(Screen.page(quiz), "Reset attempt", 300);
        program.tapText(Screen.dialog(), "No", 1000);
        // Answering No keeps the quiz open.
        assertFalse(quiz.isFinishing());
        // The earlier score stays on the list.
        assertTrue(homeTexts().toString(), Screen.texts(home.getWindow().getDecorView()).contains("Score: 1 / 2"));
    }
}
