/*
 * Checks sign-up from the register link on the sign-in screen. fillForm enters a given e-mail with
 * a fixed password and name. The plain test first tries an address that already has an account,
 * which must stay on LoginActivity with a toast, then a new address that reaches HomeActivity. The
 * OTP test uses a variant that makes sign-up ask for a code, which is read from the server's last
 * message to the address. Each success is confirmed by signing in directly on the server.
 */
package com.galdavia.lms.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.galdavia.lms.R;
import com.galdavia.lms.home.activities.HomeActivity;
import com.galdavia.lms.login.LoginActivity;
import com.galdavia.lms.start.StartProgram;

import org.codehaus.jackson.JsonNode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

/** Sign-up (SignupFragment), plain and with an OTP when validate_registration_username_with_otp is on. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SignUpTest extends AccountScreens {

    private void fillForm(String email) {
        type(R.id.input_email, email);
        type(R.id.input_password, "riverstone9");
        type(R.id.input_firstname, "Kiran");
        type(R.id.input_lastname, "Patil");
    }

    @Test
    public void newLearnerIsStoredAndCanSignIn() throws Exception {
        start(null);
        tap(R.id.link_registerNow);
        program.run(1000);

        fillForm(LEARNER);
        tap(R.id.btn_signup);
        program.run(1500);
        // LEARNER is an account that already exists in the default data, so signing up with it
        // must be refused.
        assertEquals("An account with " + LEARNER + " already exists.", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class, program.current().getClass());

        fillForm("kiran.new@galdavia-demo.example");
        tap(R.id.btn_signup);
        program.run(4000);
        assertEquals(HomeActivity.class, program.current().getClass());

        // serverAnswer signs in directly on the server. This shows the account exists with the
        // typed password and a name joined from the first and last names.
        JsonNode signIn = StartProgram.serverAnswer("kiran.new@galdavia-demo.example", "riverstone9", null, null);
        assertEquals(signIn.toString(), 1, signIn.path("status").asInt());
        assertEquals("Kiran Patil", signIn.path("name").asText());
    }

    @Test
    public void aPasswordWithAPercentSignIsCheckedLikeAnyOther() throws Exception {
        start(null);
        tap(R.id.link_registerNow);
        program.run(1000);
        fillForm("kiran.new@galdavia-demo.example");
        // A four-character password containing a percent sign must fail the same length rule as
        // any other short password.
        type(R.id.input_password, "ab%d");
        tap(R.id.btn_signup);
        program.run(1500);
        // The expected text is built from the string resource with 6, so it matches whatever the
        // resource's wording is. The same text must also appear as the field's error.
        String tooShort = program.current().getString(R.string.password_shouldbe_minmum, 6);
        assertEquals(tooShort, ShadowToast.getTextOfLatestToast());
        assertEquals(tooShort, String.valueOf(((com.google.android.material.textfield.TextInputLayout) view(R.id.il_password)).getError()));

        type(R.id.input_password, "river%stone9");
        tap(R.id.btn_signup);
        program.run(4000);
        assertEquals(HomeActivity.class, program.current().getClass());
        // Signing in with the percent sign shows that it reached the server unchanged.
        assertEquals(1, StartProgram.serverAnswer("kiran.new@galdavia-demo.example", "river%stone9", null, null).path("status").asInt());
    }

    @Test
    public void signUpWithOtpVerifiesTheEmailFirst() throws Exception {
        start(variant("otp-signup", "validate_registration_username_with_otp", 1));
        tap(R.id.link_registerNow);
        program.run(1000);
        fillForm("meena.otp@galdavia-demo.example");
        tap(R.id.btn_signup);
        program.run(500);

        Dialog sheet = dialog();
        sheet.findViewById(R.id.btn_send).performClick();
        program.run(1500);
        String code = lastWord(lastMessageTo("meena.otp@galdavia-demo.example"));
        ((TextView) sheet.findViewById(R.id.input_verify_text)).setText("000000".equals(code) ? "111111" : "000000");
        sheet.findViewById(R.id.btn_verify).performClick();
        program.run(1000);
        assertEquals("The OTP you entered is not correct.", ShadowToast.getTextOfLatestToast());

        ((TextView) sheet.findViewById(R.id.input_verify_text)).setText(code);
        sheet.findViewById(R.id.btn_verify).performClick();
        program.run(5000);
        assertEquals(HomeActivity.class, program.current().getClass());
        JsonNode signIn = StartProgram.serverAnswer("meena.otp@galdavia-demo.example", "riverstone9", null, null);
        assertEquals(signIn.toString(), 1, signIn.path("status").asInt());
    }
}
