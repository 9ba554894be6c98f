package com.galdavia.lms.media;

import static com.galdavia.lms.media.MediaPagesTest.openMusicStudio;
import static com.galdavia.lms.media.MediaPagesTest.turnTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galdavia.lms.R;
import com.galdavia.lms.assessments.AssessmentActivity;
import com.galdavia.lms.ombook.fragment.OMBookBlendedSessionFragment;
import com.galdavia.lms.ombook.fragment.OMBookFragment;
import com.galdavia.lms.ombook.fragment.OMBookQuizFragment;
import com.galdavia.lms.start.StartProgram;
import com.galdavia.util.IPreferenceConstants;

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

/** Music Studio's chapter pages: the live class and the chapter quizzes. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChapterActivitiesTest {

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
        Fragment page = turnTo(program, reader, 7);
        assertTrue(String.valueOf(page), page instanceof OMBookBlendedSessionFragment);
        assertEquals("Sat, 20 Mar 2027 10:00 AM (Online)",
                ((TextView) page.getView().findViewById(R.id.tvTime)).getText().toString());
        WebView web = page.getView().findViewById(R.id.webview);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("https://meet.galdavia-demo.example/music-7272"));
    }

    @Test
    public void quizPageShowsTheQuizAndStartOpensIt() throws Exception {
        OMBookFragment reader = openMusicStudio(program);
        Fragment page = turnTo(program, reader, 8);
        program.run(1500);
        assertTrue(String.valueOf(page), page instanceof OMBookQuizFragment);
        List<String> texts = StartProgram.visibleTexts(page.getView());
        assertTrue(texts.toString(), texts.contains("Rhythm quiz"));
        assertTrue(texts.toString(), texts.contains("5 questions"));
        assertTrue(texts.toString(), texts.contains("10 mins"));
        assertTrue(texts.toString(), texts.contains("You have 2 attempts."));

        page.getView().findViewById(R.id.startQuiz).performClick();
        program.run(1500);
        assertEquals(AssessmentActivity.class, program.current().getClass());
        assertEquals(9701, program.current().getIntent().getIntExtra(IPreferenceConstants.KEY_QUIZ_ID, -1));
    }

    @Test
    public void submittedQuizShowsItsBestScoreAndAttempts() throws Exception {
        OMBookFragment reader = openMusicStudio(program);
        Fragment page = turnTo(program, reader, 9);
        program.run(1500);
        List<String> texts = StartProgram.visibleTexts(page.getView());
        assertTrue(texts.toString(), texts.contains("Scales quiz"));
        assertTrue(texts.toString(), texts.contains("Score: 75%"));
        assertTrue(texts.toString(), texts.contains("View submission"));
        assertTrue(texts.toString(), texts.contains("You have used 2 of 3 attempts."));
    }

    @Test
    public void startingTheQuizWithoutANetworkSaysSoAndStaysOnThePage() throws Exception {
        OMBookFragment reader = openMusicStudio(program);
        Fragment page = turnTo(program, reader, 8);
        program.run(1500);
        Class<?> readerScreen = program.current().getClass();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);

        page.getView().findViewById(R.id.startQuiz).performClick();
        program.run(500);
        assertEquals(readerScreen, program.current().getClass());
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, program.current().getString(R.string.offline_data).equals(toast)
                || program.current().getString(R.string.no_network).equals(toast));
    }
}
