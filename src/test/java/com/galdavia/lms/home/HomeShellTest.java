/*
 * Robolectric tests of the learner's home screen, each started through HomeDriving.learnerAtHome,
 * some over a changed copy of the default data file. One test renames the bottom tabs through the
 * academy's custom app labels and checks each tab's first visible text, then checks that the
 * Firebase token is stored under TOKEN. Others check the dashboard's sections, and a pushed
 * level-up intent that shows its dialog and leads to one new notification. The last two check the
 * upgrade dialog chosen by the release numbers.
 */
package com.galdavia.lms.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.galdavia.lms.Notification.activity.NotificationActivity;
import com.galdavia.lms.R;
import com.galdavia.lms.home.activities.HomeActivity;
import com.galdavia.lms.start.StartProgram;
import com.galdavia.util.SMAPreference;
import com.google.firebase.iid.FirebaseInstanceId;

import org.codehaus.jackson.node.ObjectNode;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/** The learner's home: bottom-bar tabs, push token, gamification dialog, dashboard, upgrade prompt. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeShellTest {

    /**
     * Stays null if a test fails before learnerAtHome returns, which is why stop checks for null.
     */
    private StartProgram program;

    @After
    public void stop() {
        if (program != null) {
            program.stop();
        }
    }

    @Test
    public void tabsCarryTheAcademysLabelsOpenTheirScreensAndThePushTokenIsKept() throws Exception {
        // dataWith writes the changed copy under target/ and returns its path, and learnerAtHome
        // starts the program over that file.
        program = HomeDriving.learnerAtHome(HomeDriving.dataWith("labels", data -> {
            // path walks down to the labels object; if any level were missing, path would give a
            // missing node instead of an ObjectNode and the cast would throw.
            ObjectNode labels = (ObjectNode) data.path("academy").path("site_details").path("site_setting")
                    .path("custom_app_labels");
            labels.put("Home", "Dashboard");
            labels.put("My Courses", "My Learning");
            labels.put("Assessments", "Tests");
            labels.put("Profile", "Me");
        }));
        Activity home = program.current();
        assertEquals(HomeActivity.class, home.getClass());
        List<String> texts = program.visibleTexts();
        assertTrue(texts.toString(), texts.containsAll(List.of("Dashboard", "My Learning", "Me")));

        home.findViewById(R.id.tab_my_course).performClick();
        program.run(1000);
        // The first visible text is taken as the screen's title, so the renamed label must be the
        // topmost text.
        assertEquals("My Learning", program.visibleTexts().get(0));
        assertTrue(program.visibleTexts().toString(), program.visibleTexts().contains("In Progress"));

        home.findViewById(R.id.tab_assesment).performClick();
        program.run(1000);
        assertEquals("Tests", program.visibleTexts().get(0));

        home.findViewById(R.id.tab_profile).performClick();
        program.run(1500);
        assertEquals("Me", program.visibleTexts().get(0));
        assertTrue(program.visibleTexts().toString(), program.visibleTexts().contains("Asha Kulkarni"));

        // The token Firebase hands out must equal the one saved under the TOKEN preference.
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        assertEquals(token, SMAPreference.getFromPref("TOKEN", ""));
    }

    @Test
    public void dashboardShowsCoursesNextClassToDosAndBlogs() throws Exception {
        program = HomeDriving.learnerAtHome(null);
        List<String> texts = program.visibleTexts();
        assertTrue(texts.toString(), texts.containsAll(List.of("English Basics", "Science Explorers")));
        assertTrue(texts.toString(), texts.contains("Join class"));
        assertTrue(texts.toString(), texts.containsAll(List.of("Today", "How do you like learning here?", "Greetings quiz")));
        assertTrue(texts.toString(), texts.containsAll(List.of("A night sky diary", "Why we count with stories")));
        // The app is at the latest release: no upgrade prompt.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Either no dialog was ever created, or the latest one is closed.
        assertTrue(dialog == null || !dialog.isShowing());
    }

    @Test
    public void pushedLevelUpShowsTheDialogAndIsMarkedOpened() throws Exception {
        program = HomeDriving.learnerAtHome(null);
        Activity home = program.current();
        // A push is simulated by starting HomeActivity with the notification extras; with the
        // looper paused, nothing happens until run is called.
        Intent pushed = new Intent(home, HomeActivity.class);
        pushed.putExtra("open", true);
        pushed.putExtra("notification_id", "301");
        pushed.putExtra("KEY_NOTIFICATION_TYPE", "level_up");
        pushed.putExtra("KEY_NOTIFICATION_TITLE", "Level up!");
        pushed.putExtra("KEY_NOTIFICATION_BODY", "You reached level 2.");
        pushed.putExtra("KEY_NOTIFICATION_IMAGE", "");
        home.startActivity(pushed);
        program.run(1500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertTrue(HomeDriving.texts(dialog.getWindow().getDecorView()).containsAll(List.of("Level up!", "You reached level 2.")));

        // The notification menu item is clicked through the activity's shadow, since toolbar items
        // are not tapped by their text.
        shadowOf(program.current()).clickMenuItem(R.id.menu_notification);
        program.run(2500);
        assertEquals(NotificationActivity.class, program.current().getClass());
        // The notifications screen must report exactly one new notification.
        assertTrue(program.visibleTexts().toString(), program.visibleTexts().contains("1 New Notifications"));
    }

    @Test
    public void newerReleaseRemindsToUpgrade() throws Exception {
        // A latest version of 5 above a minimum of 1 should only remind, so the dialog offers both
        // Later and Now.
        program = HomeDriving.learnerAtHome(HomeDriving.dataWithRelease("remind", 5, 1));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        List<String> texts = HomeDriving.texts(dialog.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("A new version of the app is available.", "Later", "Now")));
    }

    @Test
    public void releaseBelowTheMinimumForcesTheUpgrade() throws Exception {
        // With the minimum raised to 5 the upgrade is forced, and the dialog must not offer Later.
        program = HomeDriving.learnerAtHome(HomeDriving.dataWithRelease("force", 6, 5));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        List<String> texts = HomeDriving.texts(dialog.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("A new version of the app is available."));
        assertTrue(texts.toString(), !texts.contains("Later"));
    }
}
