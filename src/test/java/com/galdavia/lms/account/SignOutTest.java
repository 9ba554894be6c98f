/*
 * Checks three ways a session ends: the teacher's settings menu, the learner's profile tab, and a
 * logout done on the server that the app finds out about on its next request.
 * assertSignedOutLocally expects the sign-in screen, with the login flag and the session
 * preference cleared. assertSessionEnded sends the old session id to the server and expects error
 * 101. Each test reads the session id right after signing in, before the wipe clears it.
 */
package com.galdavia.lms.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galdavia.lms.R;
import com.galdavia.lms.db.User;
import com.galdavia.lms.db.teacher.TCourse;
import com.galdavia.lms.home.activities.HomeActivity;
import com.galdavia.lms.home.fragment.CoursesListFragment;
import com.galdavia.lms.login.LoginActivity;
import com.galdavia.lms.settings.activity.SettingsActivity;
import com.galdavia.lms.start.StartProgram;
import com.galdavia.lms.teacher.home.activity.THomeActivity;
import com.galdavia.util.SMAPreference;
import com.orm.SugarRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/** Sign-out and the local wipe (LOGOUT, UserUtils.logoutUser), and the same on an ended session (101). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SignOutTest extends AccountScreens {

    @Before
    public void startAtSignIn() throws Exception {
        start(null);
    }

    /** The session is gone on the server: a request with it gets error 101. */
    private void assertSessionEnded(String sessionId) throws Exception {
        // An empty request is sent to a data endpoint and only error_code is read. Any other
        // answer fails the check, including a successful one.
        assertEquals(101, StartProgram.serverRequest(sessionId, "/apis/mobile-consolidated-data/", "").path("error_code").asInt());
    }

    private void assertSignedOutLocally() {
        assertEquals(LoginActivity.class, program.current().getClass());
        assertNotNull(view(R.id.btn_login));
        assertFalse(SMAPreference.getFromPref("PREF_IS_LOGIN", false));
        assertEquals("", SMAPreference.getFromPref("PREF_IS_SESSION_ID", ""));
    }

    @Test
    public void teacherSignsOutFromTheSettingsMenu() throws Exception {
        program.signIn(TEACHER, TEACHER_PASSWORD);
        assertEquals(THomeActivity.class, program.current().getClass());
        // This is read before signing out, because the sign-out check expects the preference to be
        // cleared afterwards.
        String session = SMAPreference.getFromPref("PREF_IS_SESSION_ID", "");
        // Courses must be stored before signing out. Otherwise the zero count afterwards would
        // prove nothing about the wipe.
        assertFalse(SugarRecord.listAll(TCourse.class).isEmpty());

        shadowOf(program.current()).clickMenuItem(R.id.menu_account);
        program.run(1000);
        assertEquals(SettingsActivity.class, program.current().getClass());
        program.tap("Logout", 1500);

        assertSignedOutLocally();
        // Zero TCourse rows shows that the local wipe removed the teacher's stored courses, not
        // only the preferences.
        assertEquals(0, SugarRecord.listAll(TCourse.class).size());
        assertSessionEnded(session);
    }

    @Test
    public void learnerSignsOutFromTheProfileTab() throws Exception {
        program.signIn(LEARNER, LEARNER_PASSWORD);
        assertEquals(HomeActivity.class, program.current().getClass());
        String session = SMAPreference.getFromPref("PREF_IS_SESSION_ID", "");
        // The profile is stored on the device, the typed password is not.
        assertNull(SugarRecord.first(User.class).getPassword());

        tap(R.id.tab_profile);
        program.run(1000);
        shadowOf(program.current()).clickMenuItem(305);
        program.run(1500);

        assertSignedOutLocally();
        assertSessionEnded(session);
    }

    @Test
    public void anEndedSessionSignsOutOnTheNextAnswer() throws Exception {
        program.signIn(LEARNER, LEARNER_PASSWORD);
        String session = SMAPreference.getFromPref("PREF_IS_SESSION_ID", "");
        // The session ends on the server (signed out elsewhere); the app's next request learns it.
        StartProgram.serverRequest(session, "/apis/logout/", "");

        // She pulls the course list down to refresh it (what the swipe calls).
        for (Fragment fragment : ((FragmentActivity) program.current()).getSupportFragmentManager().getFragments()) {
            // Only a visible CoursesListFragment is refreshed. If none is visible, no refresh is
            // called and the sign-out check below fails.
            if (fragment instanceof CoursesListFragment && fragment.isVisible()) {
                ((CoursesListFragment) fragment).onRefresh();
            }
        }
        program.run(2000);

        // Nothing in this test signs out on the device, so reaching sign-in shows the app acted on
        // the answer to its own refresh.
        assertSignedOutLocally();
    }
}
