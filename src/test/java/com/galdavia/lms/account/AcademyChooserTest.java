/*
 * Drives the academy chooser, opened from the sign-in screen, under a paused looper. After each
 * step the program is run for a set number of milliseconds so the queued work can finish. An
 * unknown access code must keep the user on the chooser and show a toast. A known code must move
 * on to the sign-in activity.
 */
package com.galdavia.lms.account;

import static org.junit.Assert.assertEquals;

import com.galdavia.lms.R;
import com.galdavia.lms.login.DomainChoserActivity;
import com.galdavia.lms.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

/** The academy chooser (DomainChoserActivity), opened from the sign-in screen's "Switch academy". */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AcademyChooserTest extends AccountScreens {

    @Test
    public void accessCodeVerifiesTheAcademyAndGoesOnToSignIn() throws Exception {
        start(null);
        // The link is hidden in this customer build (Utils.isCustomerApp); its listener is tapped.
        tap(R.id.llSwitchAcademy);
        program.run(1000);
        assertEquals(DomainChoserActivity.class, program.current().getClass());

        type(R.id.etDomainname, "9999");
        tap(R.id.btnDomain);
        program.run(1500);
        assertEquals("No academy found for access code 9999.", ShadowToast.getTextOfLatestToast());
        assertEquals(DomainChoserActivity.class, program.current().getClass());

        // The same field and button are used again after the rejected code, so the chooser must
        // stay usable after a failure.
        type(R.id.etDomainname, "3402");
        tap(R.id.btnDomain);
        program.run(2000);
        assertEquals(LoginActivity.class, program.current().getClass());
    }
}
