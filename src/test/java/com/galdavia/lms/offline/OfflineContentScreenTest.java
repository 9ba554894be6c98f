/*
 * Signs in from a fresh start, keeping the home activity the tests go back to. downloadTwoKits
 * downloads two teach-kits through TeachKitDownloadTest's helpers and then finishes activities
 * until home is current again; openOfflineContent opens the offline content screen from the
 * profile menu into a SettingsActivity. Tests wait on screen texts or toasts with
 * TeachKitDownloadTest.until and compare the sizes shown with sizeOnDisk, which sums the kit
 * folder's files.
 */
package com.galdavia.lms.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.galdavia.lms.R;
import com.galdavia.lms.base.utils.DeviceStorage;
import com.galdavia.lms.base.utils.Utils;
import com.galdavia.lms.db.teacher.TTeachkit;
import com.galdavia.lms.settings.activity.SettingsActivity;
import com.galdavia.lms.start.StartProgram;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The offline content screen (DeleteOfflineContentFragment), from the profile's Offline Content
 * menu item: the downloaded teach-kits with their sizes and the space used, and a kit deleted
 * from there.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OfflineContentScreenTest {

    /**
     * Teach-kit id of Hello and goodbye, used beside TeachKitDownloadTest.COUNTING for Counting to
     * ten.
     */
    static final int HELLO = 7801;

    private StartProgram program;
    private OfflineHost host;
    /**
     * The activity returned by signIn; downloadTwoKits returns to it and openOfflineContent taps
     * its profile tab.
     */
    private Activity home;

    @Before
    public void signIn() throws Exception {
        host = OfflineHost.install();
        program = StartProgram.start(null);
        // 3000 ms lets the app start up before signing in.
        program.run(3000);
        home = program.signIn("asha.learner@galdavia-demo.example", "open sesame");
    }

    @After
    public void stop() {
        host.stop();
        program.stop();
    }

    @Test
    public void theDownloadedKitsAreListedWithTheirSizes() throws Exception {
        downloadTwoKits();
        openOfflineContent();
        // Waits for the Used space line, which appears once the screen has worked out the sizes.
        TeachKitDownloadTest.until(program, () -> program.visibleTexts().stream().anyMatch(t -> t.startsWith("Used space")));
        List<String> texts = program.visibleTexts();
        TTeachkit counting = TTeachkit.getTeachKit(TeachKitDownloadTest.COUNTING);
        TTeachkit hello = TTeachkit.getTeachKit(HELLO);
        // Each kit's stored content size equals the bytes of the regular files in its folder.
        assertEquals(sizeOnDisk(TeachKitDownloadTest.COUNTING), counting.getContentsize());
        assertEquals(sizeOnDisk(HELLO), hello.getContentsize());
        // Used space is the formatted sum of both kits' sizes, and each kit shows its own
        // formatted size.
        assertTrue(texts.toString(), texts.containsAll(List.of(
                "Used space: " + Utils.formatFileSize(counting.getContentsize() + hello.getContentsize()),
                "Counting to ten", "Size: " + Utils.formatFileSize(counting.getContentsize()),
                "Hello and goodbye", "Size: " + Utils.formatFileSize(hello.getContentsize()))));
    }

    @Test
    public void aKitDeletedFromTheScreenIsGone() throws Exception {
        downloadTwoKits();
        openOfflineContent();
        // The Counting to ten folder exists before the delete, so its absence later is the
        // delete's doing.
        File folder = DeviceStorage.getOfflineTeachkitDir(program.current(), TeachKitDownloadTest.COUNTING);
        assertTrue(folder.exists());
        View row = TeachKitDownloadTest.row(program, "Counting to ten");
        row.findViewById(R.id.rlDelete).performClick();
        program.run(300);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to delete the downloaded content?", dialog.getContentView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // Waits until the deleted kit's title is gone from the screen.
        TeachKitDownloadTest.until(program, () -> !program.visibleTexts().contains("Counting to ten"));

        assertEquals("Content files deleted", ShadowToast.getTextOfLatestToast());
        assertFalse(folder.getPath(), folder.exists());
        List<String> texts = program.visibleTexts();
        assertFalse(texts.toString(), texts.contains("Counting to ten"));
        assertTrue(texts.toString(), texts.contains("Hello and goodbye"));
        // Used space now shows Hello and goodbye's size alone.
        assertTrue(texts.toString(), texts.contains("Used space: " + Utils.formatFileSize(sizeOnDisk(HELLO))));
    }

    @Test
    public void withNothingDownloadedTheScreenSaysSo() throws Exception {
        openOfflineContent();
        // Waits for any toast, since the empty screen reports itself by toast.
        TeachKitDownloadTest.until(program, () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No offline content found", ShadowToast.getTextOfLatestToast());
        // No Size lines are shown when nothing is downloaded.
        assertFalse(program.visibleTexts().toString(), program.visibleTexts().stream().anyMatch(t -> t.startsWith("Size:")));
    }

    // ---------------------------------------------------------------- driving helpers

    /** Counting to ten and Hello and goodbye downloaded from the course's teach-kit list, then back home. */
    private void downloadTwoKits() throws Exception {
        com.galdavia.lms.teachkits.TeachKitDriver.openTeachKits(program);
        // Counting to ten goes through the download helper; Hello and goodbye is started with its
        // row's download control and then waited for.
        TeachKitDownloadTest.download(program, "Counting to ten", TeachKitDownloadTest.COUNTING);
        TeachKitDownloadTest.row(program, "Hello and goodbye").findViewById(R.id.rlDownload).performClick();
        TeachKitDownloadTest.waitForDownload(program, HELLO);
        // Finishes the current activity and returns to home, repeating until home is current
        // again.
        while (program.current() != home) {
            program.current().finish();
            program.run(300);
            program.returnTo(home);
        }
    }

    /** The profile tab, its Offline Content menu item. */
    private void openOfflineContent() throws Exception {
        home.findViewById(R.id.tab_profile).performClick();
        program.run(1000);
        // Then waits until SettingsActivity is current, and 500 ms more for its screen to fill.
        shadowOf(home).clickMenuItem(307);
        TeachKitDownloadTest.until(program, () -> program.current() instanceof SettingsActivity);
        program.run(500);
        assertEquals(SettingsActivity.class, program.current().getClass());
    }

    private static long sizeOnDisk(int teachkitId) throws Exception {
        // Takes the kit's folder from DeviceStorage, where the app keeps it.
        File folder = DeviceStorage.getOfflineTeachkitDir(org.robolectric.RuntimeEnvironment.getApplication(), teachkitId);
        try (java.util.stream.Stream<java.nio.file.Path> files = Files.walk(folder.toPath())) {
            // Sums the lengths of all regular files under the folder, at any depth.
            return files.filter(Files::isRegularFile).mapToLong(p -> p.toFile().length()).sum();
        }
    }
}
