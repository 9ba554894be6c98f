/*
 * Checks the rows of the settings screen that a signed-in teacher reaches through the account menu
 * item. Each test first calls teacherOpensSettings, which starts StartProgram over a data file,
 * signs in, taps the menu item and keeps the settings window's root view in settings. Rows that
 * hand work to another app are checked through the intents the application's shadow recorded. Rows
 * that open a screen are checked on the activity StartProgram follows. The last test starts over a
 * copy of the academy data with the support address emptied, and stop ends the program after every
 * test.
 */
package com.galdavia.lms.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.galdavia.lms.R;
import com.galdavia.lms.offline.fragment.DeleteOfflineContentFragment;
import com.galdavia.lms.settings.activity.SettingsActivity;
import com.galdavia.lms.start.StartProgram;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

/** The settings menu the teacher opens from his course list, and what each row does. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsJobsTest {

    private StartProgram program;
    private View settings;

    /**
     * A null dataFile starts over the default academy data. The first run lets the launcher route
     * to sign-in, and the second follows the activity the menu item starts. The class assertion
     * stops the test here if the menu led anywhere but SettingsActivity.
     */
    private void teacherOpensSettings(String dataFile) throws Exception {
        program = StartProgram.start(dataFile);
        program.run(3000);
        program.signIn("ravi.teacher@galdavia-demo.example", "teach3402");
        shadowOf(program.current()).clickMenuItem(R.id.menu_account);
        Activity shown = program.run(1500);
        assertEquals(SettingsActivity.class, shown.getClass());
        // The settings root is kept so later taps still search the settings rows after another
        // screen has become current, as when Terms of Service is tapped right after About Us
        // opened its page.
        settings = shown.getWindow().getDecorView();
    }

    @After
    public void stop() {
        // Stops the outside hosts and the server that this test's start brought up, so each test
        // begins on fresh ones.
        program.stop();
    }

    /**
     * Each call takes the next recorded start off the queue, so it is read once, straight after
     * the tap that caused it.
     */
    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void shareRateAndContactHandTheirIntentsToTheHost() throws Exception {
        teacherOpensSettings(null);
        // With 0 ms, run's loop never runs, so the recorded intent is neither launched nor
        // consumed and started() still finds it.
        program.tapText(settings, "Tell a Friend", 0);
        // The started intent wraps the real one: the send intent is its EXTRA_INTENT extra, while
        // Rate App's intent below is checked directly.
        Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.galdavia.lms"));
        program.tapText(settings, "Rate App", 0);
        assertEquals("market://details?id=com.galdavia.lms", started().getDataString());
        program.tapText(settings, "Contact Us", 0);
        Intent mail = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertArrayEquals(new String[]{"support@galdavia-demo.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void aboutTermsAndOfflineContentOpenTheirScreens() throws Exception {
        teacherOpensSettings(null);
        // The 1000 ms let the About screen start, so current() is that screen and its webview
        // holds the loaded page.
        program.tapText(settings, "About Us", 1000);
        WebView about = program.current().findViewById(R.id.webview);
        assertTrue(shadowOf(about).getLastLoadDataWithBaseURL().data.contains("Courses in languages and science for young learners."));
        program.tapText(settings, "Terms of Service", 1000);
        WebView terms = program.current().findViewById(R.id.webview);
        assertTrue(shadowOf(terms).getLastLoadDataWithBaseURL().data.contains("Lessons are for the enrolled learner only."));
        // Offline Content stays inside SettingsActivity and shows a DeleteOfflineContentFragment,
        // so the returned activity is cast and its fragments are searched.
        Activity offline = program.tapText(settings, "Offline Content", 1000);
        assertTrue(((SettingsActivity) offline).getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof DeleteOfflineContentFragment));
    }

    @Test
    public void contactWithoutASupportAddressSaysSo() throws Exception {
        // The replace only matches the exact key and value text with its spacing, so the copied
        // data must keep that form for the address to become empty.
        Path data = Files.createTempFile("academy-no-support", ".json");
        String json = new String(Files.readAllBytes(Paths.get("stubs/lms-server/academy.json")), StandardCharsets.UTF_8);
        Files.write(data, json.replace("\"support_email\": \"support@galdavia-demo.example\"", "\"support_email\": \"\"")
                .getBytes(StandardCharsets.UTF_8));
        teacherOpensSettings(data.toString());
        // With no support address, the row shows a toast instead of starting an intent, and 300 ms
        // is enough for it to appear.
        program.tapText(settings, "Contact Us", 300);
        assertEquals(program.current().getString(R.string.support_email_is_not_config), ShadowToast.getTextOfLatestToast());
    }
}
