/*
 * Exercises the dashboard's to-do rows and the reminders scheduled for them. Each test starts a
 * learner at home with exact alarms allowed. One test taps each kind of row and records which
 * activity came up. One goes through the rating screen's comment check and save, then refreshes
 * the courses tab to see the rated row go. The last one fires every alarm already scheduled and
 * reads the titles of the notifications that result.
 */
package com.galdavia.lms.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RatingBar;

import androidx.fragment.app.Fragment;

import com.galdavia.lms.R;
import com.galdavia.lms.home.activities.HomeActivity;
import com.galdavia.lms.home.fragment.CoursesListFragment;
import com.galdavia.lms.start.StartProgram;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

/**
 * The dashboard's to-do rows open their screens (a rating is saved and leaves the list); pending
 * surveys and ratings set reminders that post.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ToDoAndReminderTest {

    /**
     * The driven app, created in the setup and stopped after each test.
     */
    private StartProgram program;

    @Before
    public void signIn() throws Exception {
        // The learner has let the app set exact alarms (Android 14 asks in its settings).
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        // The permission is set before the program starts because the reminder test finds alarms
        // already scheduled once this start-up is over, with no further action.
        program = HomeDriving.learnerAtHome(null);
    }

    @After
    public void stop() {
        program.stop();
    }

    /**
     * Taps the row with the given text on the home screen, takes the simple class name of the
     * activity then in front, and finishes that activity. Returning a name lets the tests compare
     * screens without importing each screen's class.
     */
    private String openedBy(Activity home, String rowText) throws Exception {
        program.tapText(home.getWindow().getDecorView(), rowText, 1200);
        String name = program.current().getClass().getSimpleName();
        // Finishing brings home back to the front; otherwise program.current() could still report
        // this screen when the next row is checked.
        program.current().finish();
        return name;
    }

    @Test
    public void surveyRatingAndQuizRowsOpenTheirScreens() throws Exception {
        Activity home = program.current();
        // Each row leads to its own activity; the survey row opens in BlogActivity.
        assertEquals("BlogActivity", openedBy(home, "How do you like learning here?"));
        assertEquals("RatingsActivity", openedBy(home, "English Basics Batch A"));
        assertEquals("AssessmentActivity", openedBy(home, "Greetings quiz"));
    }

    @Test
    public void ratingACourseFromItsToDoSavesItAndTheRowGoes() throws Exception {
        Activity home = program.current();
        Activity ratings = program.tapText(home.getWindow().getDecorView(), "English Basics Batch A", 1200);
        ((RatingBar) ratings.findViewById(R.id.ratingbar)).setRating(4f);
        ratings.findViewById(R.id.btn_submit).performClick();
        program.run(300);
        // A rating alone is refused, and the toast names the missing comment.
        assertEquals("Please enter your comments", ShadowToast.getTextOfLatestToast());

        ((EditText) ratings.findViewById(R.id.etComments)).setText("Clear and fun lessons.");
        ratings.findViewById(R.id.btn_submit).performClick();
        program.run(1500);
        // Once a comment is given, the screen finishing is the sign that the save went through.
        assertTrue(ratings.isFinishing());

        // Pulling the dashboard down reloads the consolidated data, where the course is now rated.
        home.findViewById(R.id.tab_courses).performClick();
        // Several fragments can be attached to the home activity, and only a visible
        // CoursesListFragment is refreshed.
        for (Fragment fragment : ((HomeActivity) home).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CoursesListFragment && fragment.isVisible()) {
                ((CoursesListFragment) fragment).onRefresh();
            }
        }
        program.run(2000);
        List<String> texts = HomeDriving.texts(home.getWindow().getDecorView());
        // The rated course's row is gone while another course's row stays, so the list was
        // reloaded and not just emptied.
        assertFalse(texts.toString(), texts.contains("English Basics Batch A"));
        assertTrue(texts.toString(), texts.contains("Science Explorers Batch B"));
    }

    @Test
    public void pendingSurveyAndRatingSetRemindersThatPostWhenTheyFire() throws Exception {
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // A copy, so the loop below goes over a fixed list whatever later happens to the scheduled
        // set.
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = new ArrayList<>(shadowOf(alarms).getScheduledAlarms());
        // Nothing in this test scheduled alarms, so these were set during the setup.
        assertFalse(scheduled.isEmpty());
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
            // Each alarm's PendingIntent keeps the intent it wraps, and broadcasting that intent
            // by hand is what makes the alarm go off here.
            Intent fired = shadowOf(alarm.operation).getSavedIntent();
            RuntimeEnvironment.getApplication().sendBroadcast(fired);
        }
        // With the looper paused, the broadcasts are delivered only when the program runs.
        program.run(500);
        List<String> titles = new ArrayList<>();
        for (Notification posted : shadowOf(manager).getAllNotifications()) {
            // String.valueOf turns a missing title into the text null instead of failing, so the
            // assertion still prints every title.
            titles.add(String.valueOf(posted.extras.getCharSequence(Notification.EXTRA_TITLE)));
        }
        // One title for each kind of reminder: the survey's carries the survey's question, and the
        // rating's is generic.
        assertTrue(titles.toString(), titles.contains("Survey: How do you like learning here?"));
        assertTrue(titles.toString(), titles.contains("Course rating"));
    }
}
