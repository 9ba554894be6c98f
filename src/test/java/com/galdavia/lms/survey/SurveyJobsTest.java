/*
 * Follows a survey from the learner's home to-do list through to the server. The shadow WebView
 * only records the URL it was asked to load, so the setup fetches that page itself with the app's
 * session. The tests then post answers the way the page's form would. Where the page would call
 * the app's JavaScript bridge, the test calls the registered interface directly and checks the
 * home list afterwards. Each test starts with the learner signed in, and stop ends the program.
 */
package com.galdavia.lms.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.webkit.WebView;

import com.galdavia.lms.R;
import com.galdavia.lms.blogs.BlogActivity;
import com.galdavia.lms.home.activities.HomeActivity;
import com.galdavia.lms.start.StartProgram;
import com.galdavia.lms.survey.utils.AppJavaScriptSurvey;
import com.galdavia.util.SMAPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlarmManager;

/** A survey from the home to-do list: its page, the answers the page sends, and the app's bridge. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SurveyJobsTest {

    private StartProgram program;
    private WebView page;
    private String url;

    /**
     * Exact alarms are allowed before sign-in, and the scheduled-alarm check right after sign-in
     * shows the reminder was set while the app loaded.
     */
    @Before
    public void learnerOpensTheSurvey() throws Exception {
        // The host lets the app set exact alarms, so the survey reminder is scheduled.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        program = StartProgram.learnerSignedIn();
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        assertFalse(shadowOf(alarms).getScheduledAlarms().isEmpty());
        // The survey row is tapped on the home screen, and the 1500 ms follow the BlogActivity it
        // starts.
        program.tapText(null, "How do you like learning here?", 1500);
        assertEquals(BlogActivity.class, program.current().getClass());
        page = program.current().findViewById(R.id.webview);
        url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/survey/embed/6101/"));
        // A null form makes this a GET, and the HTML answer comes back as a text node, which
        // asText unwraps.
        String form = StartProgram.serverRequest(session(), url, null).asText();
        assertTrue(form, form.contains("How easy is the app to use?"));
    }

    /** The app's session, as the WebView's cookie holds it: the page's requests send it. */
    private static String session() {
        // Reads the session id that the app's sign-in stored in its preferences.
        return SMAPreference.getFromPref("PREF_IS_SESSION_ID", "");
    }

    @After
    public void stop() {
        program.stop();
    }

    @Test
    public void answersReachTheServerAndTheSurveyLeavesTheToDoList() throws Exception {
        // Posting both answers completes the survey, and the server's reply page calls the bridge
        // method.
        String done = StartProgram.serverRequest(session(), url, "q1=Easy&q2=Yes").asText();
        assertTrue(done, done.contains("appJavaScriptSurvey.isSurveyVisibleAndCompleted()"));
        ((AppJavaScriptSurvey) shadowOf(page).getJavascriptInterface("appJavaScriptSurvey")).isSurveyVisibleAndCompleted();
        // The bridge was called on the line above, as the page's script would call it; the 3000 ms
        // then follow the app back to HomeActivity, where the survey row should be gone and the
        // next one shown.
        assertEquals(HomeActivity.class, program.run(3000).getClass());
        assertFalse(program.visibleTexts().toString(), program.visibleTexts().contains("How do you like learning here?"));
        assertTrue(program.visibleTexts().toString(), program.visibleTexts().contains("Which course next?"));
    }

    @Test
    public void anUnansweredQuestionKeepsTheSurveyOpen() throws Exception {
        // Only q1 is posted, so the server returns the form again with a prompt for the missing
        // question.
        String page = StartProgram.serverRequest(session(), url, "q1=Easy").asText();
        assertTrue(page, page.contains("Please answer: Would you tell a friend?"));
        // A separate sign-in reads the consolidated data, where survey 6101 must still be listed
        // for the learner.
        assertTrue(StartProgram.serverAnswer("asha.learner@galdavia-demo.example", "open sesame",
                "/apis/mobile-consolidated-data/", null).toString().contains("\"id\":6101"));
    }
}
