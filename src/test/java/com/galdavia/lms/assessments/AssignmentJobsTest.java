/*
 * Resumes "Plants Assignment" from its open attempt and exercises its pages: the image question,
 * the file question, the recording question, the summary list, saving on back and the automatic
 * submission when time runs out. Setup signs in from the start screen, grants storage permissions
 * and opens the assignment, keeping the home and quiz activities in fields. Tests move through the
 * pager with next(), feed results from the file chooser and the recorder back with receiveResult,
 * and re-read home's list with homeTexts(), which refreshes the list fragment before reading. The
 * time-out test moves the paused main looper's clock forward instead of waiting.
 */
package com.galdavia.lms.assessments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.galdavia.lms.R;
import com.galdavia.lms.assessments.fragment.AssessmentListFragment;
import com.galdavia.lms.assessments.fragment.RecordingFragment;
import com.galdavia.lms.ombook.activity.OmbookActivity;
import com.galdavia.lms.start.StartProgram;
import com.galdavia.network.model.response.SavePracticeRecordingResponse;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

/**
 * "Plants Assignment", resumed from its open attempt (timer running): the image resource full
 * screen, the file and recording answers, saving for later and the submission on time-out.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AssignmentJobsTest {

    private StartProgram program;
    private Activity home;
    private Activity quiz;

    @Before
    public void resumeTheAssignment() throws Exception {
        // The program starts with no argument and runs until the start screen has settled before
        // signing in.
        program = StartProgram.start(null);
        program.run(3000);
        home = program.signIn("asha.learner@galdavia-demo.example", "open sesame");
        // Robolectric then reports these permissions as granted, so permission checks in the file
        // and recording questions pass without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home.findViewById(R.id.tab_assesment).performClick();
        program.run(2000);
        // The tap returns the activity in front after 3 s, which is the resumed assignment.
        quiz = program.tap("Plants Assignment", 3000);
    }

    @After
    public void stop() {
        program.stop();
    }

    private void next() throws Exception {
        quiz.findViewById(R.id.next_).performClick();
        // 700 ms lets the pager's page change and the new page's views settle.
        program.run(700);
    }

    private List<String> homeTexts() throws Exception {
        ((AssessmentListFragment) ((FragmentActivity) home).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof AssessmentListFragment).findFirst().get()).onRefresh();
        // onRefresh is called directly, as a pull-to-refresh would; findFirst().get() throws if
        // home holds no list fragment.
        program.run(1500);
        // Read from home's window, not the current activity, since the quiz may still be in front.
        return Screen.texts(home.getWindow().getDecorView());
    }

    @Test
    public void theQuestionsImageOpensFullScreen() throws Exception {
        assertTrue(program.visibleTexts().toString(), program.visibleTexts().contains("Leaf"));
        Screen.page(quiz).findViewById(R.id.fullscreenContainer).performClick();
        // Tapping the image's full-screen container opens a second AssessmentActivity showing the
        // resource.
        Activity full = program.run(1500);
        assertEquals(AssessmentActivity.class, full.getClass());
        assertTrue(program.visibleTexts().toString(), program.visibleTexts().contains("leaf.png"));
        WebView webView = full.findViewById(R.id.webview);
        // The base URL last passed to loadDataWithBaseURL; the port varies, so only the host
        // prefix and media path are checked.
        String url = shadowOf(webView).getLastLoadDataWithBaseURL().baseUrl;
        assertTrue(url, url.startsWith("http://127.0.0.1:") && url.endsWith("/media/quiz/leaf.png"));
    }

    @Test
    public void aSavedFileIsShownAndRemoved() throws Exception {
        // The second page holds the file question.
        next();
        List<String> page = Screen.texts(Screen.page(quiz));
        assertTrue(page.toString(), page.contains("File 1") && page.contains("Delete") && page.contains("Upload"));
        program.tapText(Screen.page(quiz), "Delete", 1500);
        page = Screen.texts(Screen.page(quiz));
        // The saved file's row turns into an empty slot: no Delete is left and Upload now appears
        // twice, once per slot.
        assertTrue(page.toString(), !page.contains("Delete") && page.stream().filter("Upload"::equals).count() == 2);
    }

    @Test
    public void aFileOfAnotherTypeIsRefused() throws Exception {
        next();
        program.tapText(Screen.page(quiz), "Upload", 300);
        // Upload asks for a GET_CONTENT chooser, recorded rather than shown.
        Intent chooser = shadowOf(quiz).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
        // Only the extension matters here; the three bytes just make the file exist.
        File picked = new File(quiz.getFilesDir(), "notes.exe");
        Files.write(picked.toPath(), new byte[]{1, 2, 3});
        shadowOf(quiz).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        program.run(500);
        // The refusal comes as a dialog, not a toast.
        assertTrue(Screen.texts(Screen.dialog()).toString(), Screen.texts(Screen.dialog()).contains("Only jpg, png, pdf files up to 5 MB are supported"));
    }

    @Test
    public void aRecordingIsAttachedToTheAnswerAndSubmitted() throws Exception {
        next();
        // Two page moves reach the recording question, the third page.
        next();
        program.tapText(Screen.page(quiz), "Record", 300);
        Intent recorder = shadowOf(quiz).getNextStartedActivityForResult().intent;
        // The recorder is OmbookActivity, started for result, and it hosts RecordingFragment.
        assertEquals(OmbookActivity.class.getName(), recorder.getComponent().getClassName());
        Activity recording = program.current();
        assertTrue(((FragmentActivity) recording).getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof RecordingFragment));

        // the recorder's answer once its upload is saved (QuizAudioRecordingManager.onSuccess)
        SavePracticeRecordingResponse saved = new SavePracticeRecordingResponse();
        saved.setUrl("https://s3.amazonaws.com/galdavia-demo/recordings/6303-1.mp4");
        Intent result = new Intent();
        result.putExtra("KEY_UPLOAD_RESPONSE", saved);
        result.putExtra("KEY_QUESTION_ID", 6303);
        result.putExtra("KEY_SUBMISSIONNO", 1);
        // Delivered to the quiz as the recorder's RESULT_OK answer; the question id and submission
        // number tie it to this question.
        shadowOf(quiz).receiveResult(recorder, Activity.RESULT_OK, result);
        program.run(500);
        assertTrue(Screen.texts(Screen.page(quiz)).toString(), Screen.texts(Screen.page(quiz)).contains("Play"));

        // One more page move reaches the summary, which has the Submit button.
        next();
        Screen.page(quiz).findViewById(R.id.tvSubmit).performClick();
        program.run(2500);
        assertEquals("Submitted. Your teacher will evaluate your answers.", ShadowToast.getTextOfLatestToast());
        // Java evaluates the message argument first, so homeTexts() refreshes the list before the
        // condition reads home's texts.
        assertTrue(homeTexts().toString(), Screen.texts(home.getWindow().getDecorView()).contains("Needs Evaluation"));
    }

    @Test
    public void aQuestionMarkedForLaterIsReachedFromTheSummaryList() throws Exception {
        // Marks the first question for later, then the menu's submit opens the summary page.
        quiz.findViewById(R.id.attemptLaterContainer).performClick();
        quiz.findViewById(R.id.menu_submit).performClick();
        program.run(700);
        List<String> rows = Screen.texts(Screen.page(quiz));
        assertTrue(rows.toString(), rows.containsAll(java.util.Arrays.asList("Q1", "Q2", "Q3", "Submit")));
        program.tapText(Screen.page(quiz), "Q1", 700);
        // Tapping Q1 in the summary moves the pager back to index 0.
        assertEquals(0, ((androidx.viewpager.widget.ViewPager) quiz.findViewById(R.id.viewpager)).getCurrentItem());
        android.widget.ImageView eye = quiz.findViewById(R.id.imgAttemptLater);
        // The attempt-later icon on the reached question is drawn from eye_blue2, so the mark
        // survived the round trip.
        assertEquals(R.drawable.eye_blue2, shadowOf(eye.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void backSavesTheAttemptForLater() throws Exception {
        // Answers the first question so the attempt has something to save.
        StartProgram.tapText(Screen.page(quiz), "Leaf");
        // Back does not leave at once; it raises the dialog that offers saving.
        quiz.onBackPressed();
        program.run(300);
        program.tapText(Screen.dialog(), "Save", 2000);
        assertEquals("Your answers are saved. You can resume later.", ShadowToast.getTextOfLatestToast());
        // A saved attempt keeps its In Progress status on the home list.
        assertTrue(homeTexts().toString(), Screen.texts(home.getWindow().getDecorView()).contains("In Progress"));
    }

    @Test
    public void whenTheTimeIsOverTheAttemptIsSubmitted() throws Exception {
        // idleFor advances the paused main looper's clock by 545 s and runs every callback due in
        // that span, so the attempt's timer reaches its end without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(545));
        program.run(300);
        assertTrue(Screen.texts(Screen.dialog()).toString(), Screen.texts(Screen.dialog()).contains("Time is up"));
        // Confirming the time-up dialog submits the attempt.
        program.tapText(Screen.dialog(), "OK", 2500);
        assertEquals("Submitted. Your teacher will evaluate your answers.", ShadowToast.getTextOfLatestToast());
        assertTrue(homeTexts().toString(), Screen.texts(home.getWindow().getDecorView()).contains("Needs Evaluation"));
    }
}
