/*
 * Checks the block shown when an academy that allows one device sees a second sign-in, and the
 * reset that signs the other device out. A login request sent straight to the server, with its own
 * device string, takes the one allowed place first. The app's sign-in then stays on LoginActivity
 * behind a dialog that names that device. The dialog's submit button ends the other session, and a
 * second tap on sign-in reaches HomeActivity.
 */
package com.galdavia.lms.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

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

/** The multi-device block (MultiDeviceLoginErrorFragment) and its device reset (MDL_RESET). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DeviceResetTest extends AccountScreens {

    @Test
    public void signedInElsewhereShowsTheBlockAndResetLetsHerIn() throws Exception {
        start(null);
        // The academy allows one device (account_policy.devices_allowed); she is signed in on a tablet.
        JsonNode tablet = StartProgram.serverRequest(null, "/apis/login/",
                "username=" + LEARNER + "&password=open+sesame&device_ua=Android+Galaxy+Tab+A8");
        // Status 1 means this first sign-in was accepted. The block that follows therefore comes
        // from the device limit and not from wrong credentials.
        assertEquals(1, tablet.path("status").asInt());

        program.signIn(LEARNER, LEARNER_PASSWORD);
        assertEquals(LoginActivity.class, program.current().getClass());
        Dialog block = dialog();
        assertTrue(block.isShowing());
        String shown = texts(block.getWindow().getDecorView()).toString();
        assertTrue(shown, shown.contains("You are signed in on another device. Sign out there, or reset that device to sign in here."));
        assertTrue(shown, shown.contains("Android Galaxy Tab A8"));

        block.findViewById(R.id.btn_submit).performClick();
        program.run(1500);
        assertEquals("The other device has been signed out. You can sign in now.", ShadowToast.getTextOfLatestToast());
        // The other device's own session id is sent again. This shows its session really ended on
        // the server, not only that the app showed a toast.
        assertEquals(101, StartProgram.serverRequest(tablet.path("session_id").asText(), "/apis/mobile-consolidated-data/", "").path("error_code").asInt());

        tap(R.id.btn_login);
        program.run(5000);
        assertEquals(HomeActivity.class, program.current().getClass());
    }
}
