/*
 * Drives sign-in through the Google, Microsoft and Facebook buttons of the login screen, after
 * setup starts the program with all three social settings given as 1. The Google test answers the
 * sign-in request the login activity records, by hand, once without an e-mail and once with the
 * known learner's. The Microsoft and Facebook tests only tap and let the program run, then check
 * for the home screen and a stored user id newer than the seeded data. The Microsoft test also
 * repeats the social-authentication request for the same account to show that the server kept that
 * user.
 */
package com.galdavia.lms.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.galdavia.lms.R;
import com.galdavia.lms.base.utils.Utils;
import com.galdavia.lms.home.activities.HomeActivity;
import com.galdavia.lms.login.LoginActivity;
import com.galdavia.lms.start.StartProgram;
import com.galdavia.util.SMAPreference;

import java.net.URLEncoder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Google, Facebook and Microsoft sign-in (SocialLoginManager, MicrosoftLogIn) with the academy's social settings on. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SocialSignInTest extends AccountScreens {

    /**
     * Highest user id in the seeded data; a newly registered account must get a larger id, so the
     * tests check "greater than" and not a fixed value.
     */
    private static final long NEWEST_USER_IN_DATA = 521;

    @Before
    public void startWithSocialSignIn() throws Exception {
        start(variant("social", "reg_social_google", 1, "reg_microsoft_ad", 1, "reg_social_facebook", 1));
    }

    /** Taps the Google button and answers the sign-in screen it asks for as the chosen account. */
    private void signInWithGoogle(String email) throws Exception {
        // The login activity is kept before the tap so the recorded request can be read from it
        // and the answer delivered back to it.
        Activity login = program.current();
        tap(R.id.sign_in_button);
        // Robolectric records the started-for-result intent instead of opening it; null would mean
        // the button asked for no sign-in screen.
        ShadowActivity.IntentForResult asked = shadowOf(login).getNextStartedActivityForResult();
        assertNotNull("Google sign-in screen", asked);
        // Copying the request keeps its extras; the e-mail is added only when given, so a null
        // argument yields an answer without an address.
        Intent chosen = new Intent(asked.intent);
        if (email != null) {
            chosen.putExtra("email", email);
        }
        // Delivered as RESULT_OK to the login activity, as if the chosen account were returned.
        shadowOf(login).receiveResult(asked.intent, Activity.RESULT_OK, chosen);
    }

    @Test
    public void googleAccountOfAKnownEmailSignsHerIn() throws Exception {
        // The first answer names no e-mail: the app shows the toast and stays on LoginActivity, so
        // the second attempt runs on the same login screen.
        signInWithGoogle(null);
        program.run(1500);
        assertEquals("The sign-in token names no e-mail address.", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class, program.current().getClass());

        signInWithGoogle(LEARNER);
        program.run(5000);
        assertEquals(HomeActivity.class, program.current().getClass());
        // The learner's course on the home screen shows her data was loaded after sign-in.
        assertTrue(program.visibleTexts().toString(), program.visibleTexts().contains("English Basics"));
    }

    @Test
    public void microsoftAccountOfANewEmailIsRegistered() throws Exception {
        tap(R.id.llMicrosoftLogin);
        program.run(5000);
        assertEquals(HomeActivity.class, program.current().getClass());
        // The MSAL stand-in signs in the account named by the app's configuration; the server
        // registered it as a new learner (after the data file's users) and knows it on the next sign-in.
        long newUser = (long) SMAPreference.getFromPref("PREF_IS_USER_ID", 0L);
        assertTrue(newUser > NEWEST_USER_IN_DATA);
        String account = "00000000-0000-0000-0000-000000000000@com.galdavia.lms";
        // The id query value is URL-encoded because it goes into a form-style request; the same
        // user_id coming back means no second account was made.
        assertEquals(newUser, StartProgram.serverRequest(null, "/apis/social-authentication/",
                "backend=3&token=t&id=" + account + "&device_ua=" + URLEncoder.encode(Utils.getMDLDeviceUA(), "UTF-8")).path("user_id").asLong());
    }

    @Test
    public void facebookAccountNewToTheAcademyIsRegistered() throws Exception {
        tap(R.id.llFacebookLogin);
        program.run(5000);
        assertEquals(HomeActivity.class, program.current().getClass());
        // Same check as the Microsoft case: any id above the seeded users means a new
        // registration.
        assertTrue((long) SMAPreference.getFromPref("PREF_IS_USER_ID", 0L) > NEWEST_USER_IN_DATA);
    }
}
