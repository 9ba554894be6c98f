/*
 * Opens the teacher's account menu from home and checks that it leads to the shared settings
 * screen, which shows the teacher's name and school. Logout there returns to the sign-in activity.
 */
package com.galdavia.lms.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.galdavia.lms.R;
import com.galdavia.lms.login.LoginActivity;
import com.galdavia.lms.settings.activity.SettingsActivity;

import org.junit.Test;

/** The teacher's account menu: the settings screen the learner also has, and signing out there. */
public class TeacherSettingsTest extends TeacherJobs {

    @Test
    public void accountOpensTheSettingsAndSignOutReturnsToSignIn() throws Exception {
        // The menu item is clicked through Robolectric's shadow, without opening the overflow
        // menu.
        shadowOf(home).clickMenuItem(R.id.menu_account);
        program.run(1000);
        assertEquals(SettingsActivity.class, program.current().getClass());
        assertTrue(texts(), program.visibleTexts().contains("Ravi Deshpande"));
        assertTrue(texts(), program.visibleTexts().contains("(Galdavia Demo Academy)"));
        program.tap("Logout", 1500);
        assertEquals(LoginActivity.class, program.current().getClass());
    }
}
