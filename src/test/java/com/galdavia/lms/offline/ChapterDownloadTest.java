/*
 * OfflineHost is installed before the program starts and stopped with it after each test; the
 * tests then work through the course's contents tab by tapping a chapter row's progress control.
 * downloadPlants taps that control, has host.runStartedServices run the started download, and
 * checks the Sugar ORM rows and the stored file of one image page. The other tests build on it or
 * on openCourse to check encryption, deletion after a dialog, a failing page, the offline refusal
 * and sign-out. row, find and lists locate views by text and describe lists in failure messages;
 * chapter and page read rows by id.
 */
package com.galdavia.lms.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;


import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.galdavia.lms.R;
import com.galdavia.lms.db.Ombookchapter;
import com.galdavia.lms.db.Ombookpage;
import com.galdavia.lms.start.StartProgram;
import com.orm.SugarRecord;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A book chapter downloaded for offline use from the course's contents tab: its pages are
 * fetched, stored encrypted, the chapter shows as downloaded, and the chapter's delete takes
 * them away again.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h1600dp-xhdpi")
public class ChapterDownloadTest {

    private StartProgram program;
    /**
     * Installed in signIn before the program starts, and stopped in stop before the program is.
     */
    private OfflineHost host;

    @Before
    public void signIn() throws Exception {
        // Installed before learnerSignedIn, so the host is in place from the program's first
        // request.
        host = OfflineHost.install();
        program = StartProgram.learnerSignedIn();
    }

    @After
    public void stop() {
        host.stop();
        program.stop();
    }

    @Test
    public void chapterDownloadsEncryptedAndShowsAsDownloaded() throws Exception {
        // The stored file of the image page of the Plants chapter, as downloadPlants returns it.
        File stored = downloadPlants(program, host);
        byte[] png = Files.readAllBytes(stored.toPath());
        // Bytes 1 to 3 of the stored file must not read PNG, so the download was not written as a
        // plain image.
        assertFalse("stored as the plain PNG", png[1] == 'P' && png[2] == 'N' && png[3] == 'G');
        // the reader's page file comes back decrypted from the download
        File plain = new File(page("7316").getOfflineUrl(program.current()).replace("file://", ""));
        byte[] decrypted = Files.readAllBytes(plain.toPath());
        // The decrypted copy does read PNG at bytes 1 to 3, so the encryption round-trips.
        assertTrue(plain.getPath(), decrypted[1] == 'P' && decrypted[2] == 'N' && decrypted[3] == 'G');
    }

    @Test
    public void downloadedChapterIsDeletedAfterConfirming() throws Exception {
        File stored = downloadPlants(program, host);
        // On a downloaded chapter the same progress control asks to delete instead of downloading.
        row(program, "Plants").findViewById(R.id.imgProgress).performClick();
        program.run(500);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Delete the downloaded content of this module?", dialog.getContentView().getText().toString());
        // Confirming with the dialog's positive button starts the delete.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        program.run(1500);

        assertFalse(stored.getPath(), stored.exists());
        // Deletion resets the chapter's downloaded count to 0, not only the file.
        assertEquals(0, chapter("7211").getTotaldownloaded());
        assertEquals(0, page("7316").getContentsize());
        ImageView download = row(program, "Plants").findViewById(R.id.imgProgress);
        // The download control is visible again, so the chapter can be downloaded anew.
        assertEquals(View.VISIBLE, download.getVisibility());
    }

    @Test
    public void aPageThatFailsToDownloadIsReported() throws Exception {
        openCourse(program);
        Ombookpage image = page("7316");
        // Appending .missing to the stored page URL, then saving it, makes that one page's fetch
        // fail during the download.
        image.setUrl(image.getUrl() + ".missing");
        image.save();
        row(program, "Plants").findViewById(R.id.imgProgress).performClick();
        // The download runs as a started service; runStartedServices runs it before the toast is
        // read.
        host.runStartedServices();
        program.run(1500);
        assertEquals(program.current().getString(R.string.error_in_downloading), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadWithTheNetworkOffIsRefused() throws Exception {
        openCourse(program);
        // OfflineHost.network(false) reports the device as offline before the tap.
        OfflineHost.network(false);
        row(program, "Plants").findViewById(R.id.imgProgress).performClick();
        program.run(300);
        assertEquals("You are offline. Connect to the internet to change this.", ShadowToast.getTextOfLatestToast());
        // No service was started, so the refusal happens before any download begins.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() == null);
        assertEquals(0, chapter("7211").getTotaldownloaded());
    }

    @Test
    public void signingOutWipesTheDownloads() throws Exception {
        // Kept before the download so the test can come back to home afterwards.
        android.app.Activity home = program.current();
        File stored = downloadPlants(program, host);
        // Finishes the course screen and returns to home, where the profile tab is.
        program.current().finish();
        program.returnTo(home);
        home.findViewById(R.id.tab_profile).performClick();
        program.run(1000);
        shadowOf(program.current()).clickMenuItem(305);
        // 2500 ms lets the sign-out finish and the login screen appear.
        program.run(2500);

        assertEquals(com.galdavia.lms.login.LoginActivity.class, program.current().getClass());
        assertFalse(stored.getPath(), stored.exists());
        assertEquals(0, SugarRecord.count(Ombookpage.class));
        // Sign-out empties both Sugar tables of book pages and chapters as well as the stored
        // files.
        assertEquals(0, SugarRecord.count(Ombookchapter.class));
    }

    /** Opens the course and downloads its chapter Plants from the contents tab; its image page's file. */
    static File downloadPlants(StartProgram program, OfflineHost host) throws Exception {
        // Waits for the Plants row before looking for its control.
        openCourse(program);
        ImageView download = row(program, "Plants").findViewById(R.id.imgProgress);
        // The failure message lists the visible texts to show what screen was up instead.
        assertEquals("download control of " + program.visibleTexts(), View.VISIBLE, download.getVisibility());
        download.performClick();
        // Runs the download service the tap started, which Robolectric only records, before the
        // results are checked.
        host.runStartedServices();
        program.run(1500);

        Ombookchapter plants = chapter("7211");
        // Plants has three pages, and all three must be counted as downloaded.
        assertEquals(3, plants.getTotalpages());
        assertEquals(3, plants.getTotaldownloaded());
        Ombookpage image = page("7316");
        // getOfflineurl is the path of the stored, encrypted copy of the page.
        File stored = new File(image.getOfflineurl());
        // On failure, files appends a listing of every file under external-files with its size.
        assertTrue(stored.getPath() + files(), stored.exists());
        assertTrue(image.getContentsize() > 0);
        return stored;
    }

    // ---------------------------------------------------------------- driving helpers

    /** Taps Science Explorers on home and waits (up to 12 s) for its contents tab to list Plants. */
    static void openCourse(StartProgram program) throws Exception {
        program.tap("Science Explorers", 3000);
        // Polls up to 18 times at 500 ms for a Plants row to appear, on top of the tap's 3000 ms.
        for (int i = 0; i < 18 && find(program.current().getWindow().getDecorView(), "Plants") == null; i++) {
            program.run(500);
        }
    }

    /** The table-of-contents row of the chapter with this title. */
    static View row(StartProgram program, String title) {
        View row = find(program.current().getWindow().getDecorView(), title);
        // On failure, the message lists the visible texts and each list's height, adapter and item
        // count.
        assertNotNull(title + " not in " + program.visibleTexts() + lists(program.current().getWindow().getDecorView()), row);
        return row;
    }

    /**
     * Recurses through the whole tree; for each RecyclerView it adds height in pixels, adapter
     * class name and item count, or no adapter.
     */
    private static String lists(View view) {
        String out = "";
        if (view instanceof androidx.recyclerview.widget.RecyclerView) {
            androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) view;
            out += " list " + list.getHeight() + "px " + (list.getAdapter() == null ? "no adapter" : list.getAdapter().getClass().getSimpleName() + " " + list.getAdapter().getItemCount());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out += lists(((ViewGroup) view).getChildAt(i));
            }
        }
        return out;
    }

    /**
     * Depth first; a match is a navItemName text equal to the title after trimming.
     */
    private static View find(View view, String text) {
        if (view.getId() == R.id.navItemName && text.equals(((TextView) view).getText().toString().trim())) {
            View row = view;
            // From the matched text, climbs parents until reaching a view that contains an
            // imgProgress control, or until no View parent is left.
            while (row.findViewById(R.id.imgProgress) == null && row.getParent() instanceof View) {
                row = (View) row.getParent();
            }
            // Returns that row, or null when no ancestor holds an imgProgress.
            return row.findViewById(R.id.imgProgress) == null ? null : row;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String files() throws Exception {
        File root = org.robolectric.RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        // Climbs from the external files directory to the folder named external-files, the root
        // that is listed.
        while (!root.getName().equals("external-files")) {
            root = root.getParentFile();
        }
        StringBuilder out = new StringBuilder();
        try (java.util.stream.Stream<java.nio.file.Path> walk = Files.walk(root.toPath())) {
            // One line per regular file, with its path and length in bytes.
            walk.filter(Files::isRegularFile).forEach(p -> out.append("\n").append(p).append(" ").append(p.toFile().length()));
        }
        return out.toString();
    }

    static Ombookchapter chapter(String cid) {
        // Finds Sugar ORM chapter rows by their cid column.
        List<Ombookchapter> list = SugarRecord.find(Ombookchapter.class, " cid = ? ", cid);
        // Returns the first matching row; list.get(0) throws when there is none.
        return list.get(0);
    }

    static Ombookpage page(String pid) {
        // Same for pages by pid; it throws when no page row has that id.
        List<Ombookpage> list = SugarRecord.find(Ombookpage.class, " pid = ? ", pid);
        return list.get(0);
    }
}
