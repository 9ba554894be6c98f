/*
 * Exercises the teach-kit list's download control against the test server, with OfflineHost
 * fetching the slide files. The tests cover a first download, an update after the server publishes
 * a revision, a delete, and a download refused with the network off. Each test installs the host,
 * signs in and opens the list before acting. download taps a row and waits through waitForDownload
 * until the database shows every page of the kit stored. The row helpers find a list row by its
 * title text and read its icon resource and texts.
 */
package com.galdavia.lms.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.galdavia.lms.R;
import com.galdavia.lms.db.teacher.TTeachkit;
import com.galdavia.lms.db.teacher.TTeachkitpage;
import com.galdavia.lms.start.StartProgram;
import com.galdavia.lms.teachkits.TeachKitDriver;
import com.galdavia.lms.teacher.teachkit.fragment.TTeachKitListingFragment;
import com.galdavia.lmsserver.TeachkitsEndpoints;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A teach-kit downloaded from the course's teach-kit list (TTeachKitListingFragment): its slide
 * files are fetched and stored encrypted, the row shows it downloaded, a newer version on the
 * server shows as an update that downloads again, and the row's delete frees the files.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TeachKitDownloadTest {

    /**
     * Kit id of the "Counting to ten" row, used for every database lookup of that kit and its
     * pages.
     */
    static final int COUNTING = 7803;

    private StartProgram program;
    private OfflineHost host;

    @Before
    public void openTheTeachKits() throws Exception {
        host = OfflineHost.install();
        program = StartProgram.learnerSignedIn();
        TeachKitDriver.openTeachKits(program);
    }

    @After
    public void stop() {
        host.stop();
        program.stop();
    }

    @Test
    public void aKitDownloadsEncryptedAndShowsAsDownloaded() throws Exception {
        File stored = download(program, "Counting to ten", COUNTING);
        byte[] bytes = Files.readAllBytes(stored.toPath());
        // The stored file must not begin with the two bytes that the assertion message ties to the
        // plain MP3, so the copy on disk is not the fetched file as is.
        assertFalse("stored as the plain MP3", (bytes[0] & 0xFF) == 0xFF && (bytes[1] & 0xFF) == 0xFB);
        assertEquals(R.drawable.ic_delete_black_24dp, rowIcon(program, "Counting to ten"));
        assertEquals("100%", rowText(program, "Counting to ten", R.id.tvProgress));
    }

    @Test
    public void aNewerVersionOnTheServerShowsAsUpdateAndDownloadsAgain() throws Exception {
        File old = download(program, "Counting to ten", COUNTING);
        // True when the server accepted a new revision of the kit; the app sees it only on its
        // next refresh.
        assertTrue(TeachkitsEndpoints.publishRevision(program.server(), COUNTING));
        // Pulled to refresh twice: the update stays shown while the downloaded copy is the old one.
        for (int pull = 1; pull <= 2; pull++) {
            listing(program).onRefresh();
            until(program, () -> !spinner(program).isRefreshing());
            program.run(500);
            assertEquals("after pull " + pull, R.drawable.ic_cloud_sync, rowIcon(program, "Counting to ten"));
        }

        // On a kit with an update, tapping the control asks for confirmation instead of
        // downloading at once.
        row(program, "Counting to ten").findViewById(R.id.rlDownload).performClick();
        program.run(300);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("New content is available. Delete the downloaded copy and download it again?",
                dialog.getContentView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        waitForDownload(program, COUNTING);

        TTeachkitpage chant = page(COUNTING, "7922");
        // After the update, the chant page's stored file is the revision-2 one and the kit's api
        // version is 2.
        assertTrue(chant.getOfflineurl(), chant.getOfflineurl().endsWith("counting-chant-v2.mp3"));
        assertTrue(new File(chant.getOfflineurl()).exists());
        assertEquals(2, TTeachkit.getTeachKit(COUNTING).getApiversion());
        assertEquals(R.drawable.ic_delete_black_24dp, rowIcon(program, "Counting to ten"));
    }

    @Test
    public void deletingADownloadedKitFreesIt() throws Exception {
        File stored = download(program, "Counting to ten", COUNTING);
        row(program, "Counting to ten").findViewById(R.id.rlDownload).performClick();
        program.run(300);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to delete the downloaded content?", dialog.getContentView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // Deletion finishes asynchronously, so the test waits for the download icon before
        // checking the file and the database.
        until(program, () -> rowIcon(program, "Counting to ten") == R.drawable.ic_t_cloud_download);

        assertFalse(stored.getPath(), stored.exists());
        assertEquals(R.drawable.ic_t_cloud_download, rowIcon(program, "Counting to ten"));
        // No kit row may still count downloaded pages after the delete.
        assertEquals(0, SugarRecord.count(TTeachkit.class, "totaldownloaded > 0", null));
    }

    @Test
    public void downloadWithTheNetworkOffIsRefused() throws Exception {
        // Cut before the tap; the toast must refuse and the icon must stay the download icon.
        OfflineHost.network(false);
        row(program, "Counting to ten").findViewById(R.id.rlDownload).performClick();
        program.run(300);
        assertEquals("You are offline. Connect to the internet to change this.", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_t_cloud_download, rowIcon(program, "Counting to ten"));
    }

    // ---------------------------------------------------------------- driving helpers

    /** Taps the kit's download control and waits for the kit to be stored; its chant's file. */
    static File download(StartProgram program, String title, int teachkitId) throws Exception {
        // Precondition: the row must show the download icon, meaning the kit is not already
        // stored.
        assertEquals(R.drawable.ic_t_cloud_download, rowIcon(program, title));
        row(program, title).findViewById(R.id.rlDownload).performClick();
        waitForDownload(program, teachkitId);
        TTeachkitpage chant = page(teachkitId, "7922");
        File stored = new File(chant.getOfflineurl());
        assertTrue(stored.getPath(), stored.exists());
        assertTrue(chant.getContentsize() > 0);
        return stored;
    }

    static void waitForDownload(StartProgram program, int teachkitId) throws Exception {
        // Wall-clock limit of 20 s, polling in 300 ms steps of program time.
        long deadline = System.currentTimeMillis() + 20000;
        do {
            program.run(300);
            TTeachkit kit = TTeachkit.getTeachKit(teachkitId);
            // Done only when the kit exists, has pages, counts all of them downloaded, and no page
            // with a media URL still has size 0. For example, 3 pages with 2 downloaded keeps
            // polling. Another 1.5 s then lets the list redraw its row.
            if (kit != null && kit.getTotalpages() > 0 && kit.getTotaldownloaded() == kit.getTotalpages()
                    && SugarRecord.count(TTeachkitpage.class, "teachkitid = ? and contentsize = 0 and url like ?",
                    new String[]{String.valueOf(teachkitId), "%/media/teachkits/%"}) == 0) {
                program.run(1500);
                return;
            }
        } while (System.currentTimeMillis() < deadline);
        // The failure message carries the visible texts and the latest toast, which show an error
        // the app reported.
        throw new AssertionError("not downloaded: " + program.visibleTexts() + " " + ShadowToast.getTextOfLatestToast());
    }

    /**
     * A condition for until that may throw, so checks can call helpers such as rowIcon.
     */
    interface Check {
        boolean ok() throws Exception;
    }

    /** Runs the program until the check holds (at most ten seconds); the checks assert after it. */
    static void until(StartProgram program, Check check) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        // A timeout ends the loop without failing; the caller's assertions then report the state.
        while (!check.ok() && System.currentTimeMillis() < deadline) {
            program.run(200);
        }
    }

    static TTeachkitpage page(int teachkitId, String pid) {
        List<TTeachkitpage> pages = SugarRecord.find(TTeachkitpage.class, "teachkitid = ? and pid = ?",
                String.valueOf(teachkitId), pid);
        // Throws IndexOutOfBoundsException when the kit has no page with that pid, for example
        // before it is stored.
        return pages.get(0);
    }

    static TTeachKitListingFragment listing(StartProgram program) {
        // The first TTeachKitListingFragment among the current activity's top-level fragments;
        // get() throws NoSuchElementException if there is none.
        return (TTeachKitListingFragment) ((androidx.fragment.app.FragmentActivity) program.current())
                .getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof TTeachKitListingFragment).findFirst().get();
    }

    static SwipeRefreshLayout spinner(StartProgram program) {
        return listing(program).requireView().findViewById(R.id.swipe_refresh_layout);
    }

    /** The list row showing this title (waiting a while for the list to show it). */
    static View row(StartProgram program, String title) throws Exception {
        long deadline = System.currentTimeMillis() + 8000;
        View view = StartProgram.findText(program.current().getWindow().getDecorView(), title, false);
        while (view == null && System.currentTimeMillis() < deadline) {
            program.run(200);
            view = StartProgram.findText(program.current().getWindow().getDecorView(), title, false);
        }
        // Climbs from the matched text view to the view whose parent is the RecyclerView, which is
        // the whole row item. A match outside any RecyclerView climbs to null and fails below.
        while (view != null && !(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        if (view == null) {
            throw new AssertionError(title + " not in " + program.visibleTexts());
        }
        return view;
    }

    static int rowIcon(StartProgram program, String title) throws Exception {
        ImageView image = row(program, title).findViewById(R.id.imgDownload);
        // The resource id the icon's drawable was inflated from, compared with R.drawable
        // constants to tell download, delete and update apart.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    static String rowText(StartProgram program, String title, int id) throws Exception {
        return ((TextView) row(program, title).findViewById(id)).getText().toString();
    }

}
