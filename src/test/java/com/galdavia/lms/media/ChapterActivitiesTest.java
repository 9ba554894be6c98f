/*
 * Tests Music Studio's chapter pages for a live class and for quizzes, using the reader helpers
 * imported from MediaPagesTest. Each test signs a learner in, opens the course reader and turns to
 * a page by its position. The quiz tests go on into AssessmentActivity to answer or review
 * questions, then compare what the page or the server shows afterwards. The last test removes the
 * active network before the start tap and checks that the app stays on the reader with an offline
 * message.
 */
package com.galdavia.lms.media;

import static com.galdavia.lms.media.MediaPagesTest.openMusicStudio;
import static com.galdavia.lms.media.MediaPagesTest.reader;
import static com.galdavia.lms.media.MediaPagesTest.turnTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galdavia.lms.R;
import com.galdavia.lms.assessments.AssessmentActivity;
import com.galdavia.lms.assessments.Screen;
import com.galdavia.lms.ombook.fragment.OMBookBlendedSessionFragment;
import com.galdavia.lms.ombook.fragment.OMBookFragment;
import com.galdavia.lms.ombook.fragment.OMBookQuizFragment;
import com.galdavia.lms.start.StartProgram;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.codehaus.jackson.JsonNode;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Music Studio's chapter pages: the live class and the chapter quizzes. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChapterActivitiesTest {

    /**
     * The driven app, created before each test and stopped after it.
     */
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
    public void liveClassPageShowsItsTimeAndJoinLink() throws Exception {
        OMBookFragment reader = openMusicStudio(program);
        // Position 7 is the live-class page; its type is checked first so that a wrong page fails
        // with its own name.
        Fragment page = turnTo(program, reader, 7);
        assertTrue(String.valueOf(page), page instanceof OMBookBlendedSessionFragment);
        // The session's time as the page formats it.
        assertEquals("Sat, 20 Mar 2027 10:00 AM (Online)",
                ((TextView) page.getView().findViewById(R.id.tvTime)).getText().toString());
        WebView web = page.getView().findViewById(R.id.webview);
        // The join link is not a view of its own but part of the HTML loaded into the web view, so
        // the loaded data is searched.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("https://meet.galdavia-demo.example/music-7272"));
    }

    @Test
    public void quizPageStartsTheQuizAndShowsTheServersScoreOfTheSubmission() throws Exception {
        OMBookFragment reader = openMusicStudio(program);
        // Kept so that the quiz's result can be handed back to this activity later.
        Activity book = program.current();
        Fragment page = turnTo(program, reader, 8);
        // Extra time for the quiz page to fill in its details before they are read.
        program.run(1500);
        assertTrue(String.valueOf(page), page instanceof OMBookQuizFragment);
        List<String> texts = StartProgram.visibleTexts(page.getView());
        // The details shown before starting: title, question count, time limit and attempts
        // allowed.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Rhythm quiz", "5 questions", "10 mins", "You have 2 attempts.")));

        page.getView().findViewById(R.id.startQuiz).performClick();
        // Starting the quiz brings up AssessmentActivity, taken from run's result.
        Activity quiz = program.run(3000);
        assertEquals(AssessmentActivity.class, quiz.getClass());
        // Answers are chosen by tapping option text on the current question page; next_ moves on
        // and menu_submit ends the quiz.
        StartProgram.tapText(Screen.page(quiz), "Four");
        quiz.findViewById(R.id.next_).performClick();
        program.run(700);
        StartProgram.tapText(Screen.page(quiz), "True");
        quiz.findViewById(R.id.next_).performClick();
        program.run(700);
        StartProgram.tapText(Screen.page(quiz), "Whole note");
        quiz.findViewById(R.id.menu_submit).performClick();
        program.run(700);
        // tvSubmit, on the page that menu_submit shows, confirms the submission.
        Screen.page(quiz).findViewById(R.id.tvSubmit).performClick();
        program.run(2500);
        // The toast gives the server's score of 3 out of 5, and the quiz then finishes.
        assertEquals("Submitted. Your score: 3 / 5.", ShadowToast.getTextOfLatestToast());
        assertTrue(quiz.isFinishing());

        // The host hands the quiz's result back to the reader, which shows the page again.
        shadowOf(book).receiveResult(quiz.getIntent(), shadowOf(quiz).getResultCode(), shadowOf(quiz).getResultIntent());
        program.returnTo(book);
        program.run(4000);
        // The page is looked up again rather than reusing the old reference, so the check reads
        // the page the reader holds now.
        page = MediaPagesTest.page(reader(program), 8);
        texts = StartProgram.visibleTexts(page.getView());
        // 3 out of 5 shows as 60%, and one of the two attempts is now used.
        assertTrue(texts.toString(), texts.contains("Score: 60%"));
        assertTrue(texts.toString(), texts.contains("You have used 1 of 2 attempts."));
    }

    @Test
    public void submittedQuizShowsItsBestScoreAndAttempts() throws Exception {
        OMBookFragment reader = openMusicStudio(program);
        // Position 9 is a quiz that has already been submitted and evaluated.
        Fragment page = turnTo(program, reader, 9);
        program.run(1500);
        List<String> texts = StartProgram.visibleTexts(page.getView());
        assertTrue(texts.toString(), texts.contains("Scales quiz"));
        // 75% matches the server's 3 / 4 checked at the end of the test.
        assertTrue(texts.toString(), texts.contains("Score: 75%"));
        assertTrue(texts.toString(), texts.contains("View submission"));
        assertTrue(texts.toString(), texts.contains("You have used 2 of 3 attempts."));

        // View submission, past the quiz's introduction: her latest attempt (6504) with her answers.
        page.getView().findViewById(R.id.startQuiz).performClick();
        program.run(500);
        View intro = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(StartProgram.visibleTexts(intro).contains("Sing each note before you answer."));
        Activity quiz = program.tapText(intro, "Proceed", 3000);
        assertEquals(AssessmentActivity.class, quiz.getClass());
        List<String> checked = new ArrayList<>();
        // Four questions: each page's checked options are collected before next_ moves on.
        for (int question = 0; question < 4; question++) {
            checked.addAll(checkedOptions(Screen.page(quiz)));
            quiz.findViewById(R.id.next_).performClick();
            program.run(700);
        }
        // The review shows the earlier answers checked, one for each question, in order.
        assertEquals(Arrays.asList("Re", "Ga", "Ma", "Ni"), checked);
        // She opened no new attempt: the quiz's latest attempt is still the evaluated one.
        String status = null;
        // Asks the server directly, with the learner's login, for the course's assessment list and
        // keeps the status and score of the quiz that has this title.
        for (JsonNode assessment : StartProgram.serverAnswer("asha.learner@galdavia-demo.example", "open sesame",
                "/apis/course-assessments-list/?course_id=9173", null).path("assignments")) {
            if ("Scales quiz".equals(assessment.path("title").asText())) {
                status = assessment.path("status").asText() + ", " + assessment.path("score").asText();
            }
        }
        // Still Evaluated with the same score, so viewing the submission did not start a new
        // attempt.
        assertEquals("Evaluated, 3 / 4", status);
    }

    /** The texts of the options shown checked under the view. */
    private static List<String> checkedOptions(View view) {
        // Walks the view tree depth first. An option counts as checked when its imgSelect icon was
        // created from the checked radio drawable, and its text is read from the navItemName view
        // under the same parent.
        List<String> checked = new ArrayList<>();
        if (view.getId() == R.id.imgSelect
                && shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId() == R.drawable.ic_radio_checked) {
            checked.add(((TextView) ((View) view.getParent()).findViewById(R.id.navItemName)).getText().toString());
        }
        // Any group is searched child by child, so options nested at any depth are found.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                checked.addAll(checkedOptions(((ViewGroup) view).getChildAt(i)));
            }
        }
        return checked;
    }

    @Test
    public void startingTheQuizWithoutANetworkSaysSoAndStaysOnThePage() throws Exception {
        OMBookFragment reader = openMusicStudio(program);
        Fragment page = turnTo(program, reader, 8);
        program.run(1500);
        // The reader's class, used to show that the tap did not move to another screen.
        Class<?> readerScreen = program.current().getClass();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the app has no connection to report.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        page.getView().findViewById(R.id.startQuiz).performClick();
        program.run(500);
        // The reader is still in front, so no quiz screen was opened.
        assertEquals(readerScreen, program.current().getClass());
        String toast = ShadowToast.getTextOfLatestToast();
        // Either of two offline strings from the app's resources is accepted.
        assertTrue(toast, program.current().getString(R.string.offline_data).equals(toast)
                || program.current().getString(R.string.no_network).equals(toast));
    }
}
