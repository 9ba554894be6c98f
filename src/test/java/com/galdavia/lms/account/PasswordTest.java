/*
 * Checks forgot password and the forced password change that follows a sign-in with the mailed
 * password. Each test starts at sign-in with the default data. forgotPassword submits a username
 * on the forgot-password screen. It returns the last word of the last message sent to that
 * username, or null if there is none. The second test then asks the server directly whether the
 * old and new passwords still work.
 */
package com.galdavia.lms.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.galdavia.lms.R;
import com.galdavia.lms.home.activities.HomeActivity;
import com.galdavia.lms.login.LoginActivity;
import com.galdavia.lms.start.StartProgram;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

/** Forgot password (ForgotPasswordFragment) and the change-password screen it leads to. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PasswordTest extends AccountScreens {

    @Before
    public void startAtSignIn() throws Exception {
        start(null);
    }

    /** Asks for a new password on the forgot-password screen; returns the one the e-mail brings. */
    private String forgotPassword(String username) throws Exception {
        tap(R.id.link_forgot_password);
        program.run(1000);
        type(R.id.input_email, username);
        tap(R.id.btnSubmit);
        program.run(1500);
        String mail = lastMessageTo(username);
        // A null result is what the unknown-user test expects. It holds only while no message has
        // been recorded for that address earlier in the run.
        return mail == null ? null : lastWord(mail);
    }

    @Test
    public void knownUsernameGetsTheConfirmationUnknownTheError() throws Exception {
        assertEquals(null, forgotPassword("nobody@galdavia-demo.example"));
        Dialog error = dialog();
        assertTrue(texts(error.getWindow().getDecorView()).toString(),
                texts(error.getWindow().getDecorView()).contains("No account found for nobody@galdavia-demo.example."));
        // Dismissing the error leaves the same screen open for the known username, with no new tap
        // on the forgot-password link.
        error.dismiss();

        type(R.id.input_email, LEARNER);
        tap(R.id.btnSubmit);
        program.run(1500);
        assertEquals("A new password has been sent to " + LEARNER + ".", ShadowToast.getTextOfLatestToast());
        assertNotNull(lastMessageTo(LEARNER));
    }

    @Test
    public void flaggedSignInAsksForANewPasswordWhichThenSignsIn() throws Exception {
        // The activity is kept so its fields can be filled directly after forgotPassword has left
        // the forgot-password screen.
        Activity login = program.current();
        String sent = forgotPassword(LEARNER);
        // The forgot-password screen has closed; she is back on sign-in.
        ((TextView) login.findViewById(R.id.input_email)).setText(LEARNER);
        ((TextView) login.findViewById(R.id.input_password)).setText(sent);
        login.findViewById(R.id.btn_login).performClick();
        program.run(5000);
        // The mailed password is accepted, but it leads to the change-password form on
        // LoginActivity instead of HomeActivity. The form is recognised by its button.
        assertEquals(LoginActivity.class, program.current().getClass());
        assertNotNull("change-password screen", view(R.id.btnChangePassword));

        type(R.id.input_old_password, "not it");
        type(R.id.input_new_password, "brightlantern7");
        tap(R.id.btnChangePassword);
        program.run(1500);
        assertEquals("Your current password is not correct.", ShadowToast.getTextOfLatestToast());

        type(R.id.input_old_password, sent);
        tap(R.id.btnChangePassword);
        program.run(5000);
        assertEquals(HomeActivity.class, program.current().getClass());

        // Status 0 for the mailed password and 1 for the new one show that the change took effect
        // on the server, not only in the app.
        assertEquals(0, StartProgram.serverAnswer(LEARNER, sent, null, null).path("status").asInt());
        assertEquals(1, StartProgram.serverAnswer(LEARNER, "brightlantern7", null, null).path("status").asInt());
    }
}
