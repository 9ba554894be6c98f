/*
 * Checks sign-in with a one-time code under a data variant that sets login_with_otp to 1. The code
 * is read back from the last message the server recorded for the address, so the test never
 * depends on how codes are made. A wrong code must keep the user on LoginActivity with a toast.
 * The right code must reach HomeActivity and show a known course title.
 */
package com.galdavia.lms.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.galdavia.lms.R;
import com.galdavia.lms.home.activities.HomeActivity;
import com.galdavia.lms.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

/** Sign-in with a one-time code (OTPBottomDialogFragment) when the academy has login_with_otp on. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OtpSignInTest extends AccountScreens {

    @Test
    public void theCodeSentToTheEmailSignsIn() throws Exception {
        start(variant("otp-login", "login_with_otp", 1));
        tap(R.id.login_with_otp);
        program.run(500);
        Dialog sheet = dialog();
        ((TextView) sheet.findViewById(R.id.input_text)).setText(LEARNER);
        sheet.findViewById(R.id.btn_send).performClick();
        program.run(1500);
        // lastWord takes the last run of non-space characters, so this relies on the code being
        // the message's final word.
        String code = lastWord(lastMessageTo(LEARNER));
        assertEquals(6, code.length());
        assertTrue(texts(sheet.getWindow().getDecorView()).toString(),
                texts(sheet.getWindow().getDecorView()).contains("We have sent a 6-digit code by e-mail to " + LEARNER + "."));

        // Only the first digit is changed, which gives a wrong code of the same length. A leading
        // 1 becomes 2 and any other digit becomes 1, so 482913 is sent as 182913.
        String wrong = (code.charAt(0) == '1' ? "2" : "1") + code.substring(1);
        ((TextView) sheet.findViewById(R.id.input_verify_text)).setText(wrong);
        sheet.findViewById(R.id.btn_verify).performClick();
        program.run(1000);
        assertEquals("The OTP you entered is not correct.", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class, program.current().getClass());

        ((TextView) sheet.findViewById(R.id.input_verify_text)).setText(code);
        sheet.findViewById(R.id.btn_verify).performClick();
        program.run(5000);
        assertEquals(HomeActivity.class, program.current().getClass());
        assertTrue(program.visibleTexts().toString(), program.visibleTexts().contains("English Basics"));
    }
}
