/*
 * Drives the notification inbox through the test program. Each test starts a learner at home,
 * clicks the home activity's notification menu item and keeps the activity the program then
 * reports as the inbox. It checks what the inbox lists, what opening one entry does, and what
 * clearing all does, then reopens the inbox to see what the server returned the second time. The
 * program is stopped after every test, so each test begins with a new one.
 */
package com.galdavia.lms.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galdavia.lms.Notification.activity.NotificationActivity;
import com.galdavia.lms.R;
import com.galdavia.lms.start.StartProgram;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/** The notification inbox from the dashboard's bell: list, open (marked read), clear all. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NotificationInboxTest {

    /**
     * The driven app: created before each test and stopped after it; home and inbox are the
     * activities read from it in the setup.
     */
    private StartProgram program;
    private Activity home;
    private Activity inbox;

    @Before
    public void openTheInbox() throws Exception {
        program = HomeDriving.learnerAtHome(null);
        home = program.current();
        // The click goes through the home activity's shadow, and the inbox comes up only after the
        // program runs, so the inbox is taken from run's result.
        shadowOf(home).clickMenuItem(R.id.menu_notification);
        inbox = program.run(2500);
    }

    @After
    public void stop() {
        program.stop();
    }

    @Test
    public void inboxListsTheLearnersNotifications() {
        // Checks that the menu led to the inbox before any text is read, so a wrong screen fails
        // here and not on missing texts.
        assertEquals(NotificationActivity.class, inbox.getClass());
        List<String> texts = program.visibleTexts();
        // The whole text list is the failure message, so a miss shows everything that was visible;
        // before anything is opened the header counts 2 unread.
        assertTrue(texts.toString(), texts.containsAll(List.of("Level up!", "New badge", "Welcome", "2 New Notifications")));
        // The list must also leave out a known text that does not belong to it.
        assertTrue(texts.toString(), !texts.contains("Batch assigned"));
    }

    @Test
    public void openingOneShowsItAndMarksItReadOnTheServer() throws Exception {
        // Opening an entry shows it in a dialog, which must exist before it is dismissed.
        program.tap("New badge", 1000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.dismiss();
        // Finishing and reopening the inbox makes it load the list again, so the count below
        // reflects what the server recorded and not the old view.
        inbox.finish();
        shadowOf(home).clickMenuItem(R.id.menu_notification);
        program.run(2500);
        // Two unread before and one opened, so the header now reads 1.
        assertTrue(program.visibleTexts().toString(), program.visibleTexts().contains("1 New Notifications"));
    }

    @Test
    public void clearAllEmptiesTheList() throws Exception {
        // markall is the clear-all control; running afterwards lets its request finish before the
        // refresh.
        inbox.findViewById(R.id.markall).performClick();
        program.run(1500);
        // Pulled to refresh after the clear: the server has none left, so the spinner stops on the empty state.
        SwipeRefreshLayout spinner = inbox.findViewById(R.id.swipeRefreshLayout);
        // Setting refreshing by hand, as a pull gesture would, means the check below proves that
        // onRefresh's answer turned the spinner off.
        spinner.setRefreshing(true);
        ((NotificationActivity) inbox).onRefresh();
        program.run(2500);
        List<String> shown = program.visibleTexts();
        assertFalse("still refreshing", spinner.isRefreshing());
        // Both the empty-state text and the absence of an old entry are required, so a stale list
        // shown beside the message still fails.
        assertTrue(shown.toString(), shown.contains("No notifications") && !shown.contains("Level up!"));
        inbox.finish();
        // Reopening checks that the clear held on the server and not only in this activity's list.
        shadowOf(home).clickMenuItem(R.id.menu_notification);
        program.run(2500);
        List<String> texts = program.visibleTexts();
        assertTrue(texts.toString(), !texts.contains("Level up!"));
    }
}
