package com.galdavia.lms.reader;

import static com.galdavia.lms.reader.ReaderTest.openCourse;
import static com.galdavia.lms.reader.ReaderTest.pager;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.BatteryManager;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.work.WorkManager;

import com.galdavia.lms.R;
import com.galdavia.lms.db.Ombookpage;
import com.galdavia.lms.offline.OfflineHost;
import com.galdavia.lms.offline.new_.FileDownloadWorker;
import com.galdavia.lms.ombook.fragment.OMBookFragment;
import com.galdavia.lms.start.StartProgram;
import com.github.barteksc.pdfviewer.PDFView;
import com.orm.SugarRecord;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowStatFs;

/** The PDF page of Science Explorers' first chapter: its file is downloaded, stored and shown. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PdfPageTest {

    private StartProgram program;
    private OfflineHost host;
    private OMBookFragment reader;

    @Before
    public void openTheBook() throws Exception {
        host = OfflineHost.install();
        // The device's free storage: 200 MB (4 KB blocks) on the data partition.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 50_000, 50_000);
        // The battery: charged enough for work that needs the battery not low.
        battery(80);
        // The network is validated, as work that needs a connection checks.
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), capabilities);
        Robolectric.setupContentProvider(MediaStoreDownloads.class, MediaStore.AUTHORITY);
        program = StartProgram.learnerSignedIn();
        reader = openCourse(program, "Science Explorers");
    }

    @After
    public void stop() {
        host.stop();
        program.stop();
    }

    @Test
    public void pdfPageShowsTheServersPdf() throws Exception {
        View view = showDownloadedPdfPage();
        PDFView pdf = view.findViewById(R.id.pdfView);
        assertEquals(2, pdf.getPageCount());
        assertEquals("1 / 2", ((TextView) view.findViewById(R.id.tvPages)).getText().toString());
        assertEquals(View.GONE, view.findViewById(R.id.rlLoadingView).getVisibility());
    }

    @Test
    public void pdfIsStoredEncryptedAndThePageOpensFromIt() throws Exception {
        showDownloadedPdfPage();
        Ombookpage page = storedPage("7319");
        File stored = new File(page.getOfflinePath(program.current()), "plant-parts.pdf");
        assertEquals(stored.getAbsolutePath(), page.getOfflineurl());
        byte[] bytes = Files.readAllBytes(stored.toPath());
        assertFalse("stored as the plain PDF", new String(bytes, 0, 5, "ISO-8859-1").equals("%PDF-"));

        // Away from the page and back: it opens from the stored file, with no further download.
        int downloads = WorkManager.getInstance(program.current())
                .getWorkInfosByTag(FileDownloadWorker.class.getName()).get().size();
        pager(reader).setCurrentItem(0);
        program.run(800);
        View view = showPdfPageAgain();
        assertEquals(2, ((PDFView) view.findViewById(R.id.pdfView)).getPageCount());
        assertEquals("1 / 2", ((TextView) view.findViewById(R.id.tvPages)).getText().toString());
        assertEquals(downloads, WorkManager.getInstance(program.current())
                .getWorkInfosByTag(FileDownloadWorker.class.getName()).get().size());
    }

    @Test
    public void pageShownAgainWhileItsFileDownloadsKeepsTheStoredFile() throws Exception {
        // The battery low: the download (which needs it not low) waits.
        battery(10);
        showPdfPage();
        // Away and back: the page's fragment is made anew and asks for the same download again.
        pager(reader).setCurrentItem(0);
        program.run(800);
        showPdfPage();
        battery(80);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BATTERY_OKAY));
        View view = showDownloadedPdfPage();
        assertTrue(new File(storedPage("7319").getOfflineurl()).length() > 0);
        assertEquals(2, ((PDFView) view.findViewById(R.id.pdfView)).getPageCount());
    }

    @Test
    public void tooLittleFreeStorageStopsTheDownload() throws Exception {
        // 40 MB free (4 KB blocks): under the 50 MB the page needs.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 10_000, 10_000);
        showPdfPage();
        // The page that shows the message.
        View view = StartProgram.findText(program.current().getWindow().getDecorView(), "Not enough storage. At least 50 MB must be free.", false);
        assertNotNull(program.visibleTexts().toString(), view);
        while (view.findViewById(R.id.retry_button) == null) {
            view = (View) view.getParent();
        }
        assertEquals(View.VISIBLE, view.findViewById(R.id.retry_button).getVisibility());
        assertFalse(new File(storedPage("7319").getOfflinePath(program.current()), "plant-parts.pdf").exists());
    }

    /** Swipes the reader to Plants' PDF page and lets it load. */
    private void showPdfPage() throws Exception {
        pager(reader).setCurrentItem(pdfPosition());
        program.run(2500);
    }

    /**
     * The PDF page's view once its download is stored: the work runs on WorkManager's own
     * threads, which take longer on a busy machine.
     */
    private View showDownloadedPdfPage() throws Exception {
        showPdfPage();
        for (int i = 0; i < 20 && storedPage("7319").getOfflineurl() == null; i++) {
            program.run(1000);
        }
        program.run(500);
        return pdfPageView();
    }

    /** Swipes back to the PDF page, whose fragment is made anew; its view once it shows pages. */
    private View showPdfPageAgain() throws Exception {
        pager(reader).setCurrentItem(pdfPosition());
        View shown = null;
        for (int i = 0; i < 15 && (shown == null || ((PDFView) shown.findViewById(R.id.pdfView)).getPageCount() == 0); i++) {
            program.run(i == 0 ? 2500 : 1000);
            shown = pdfPageView();
        }
        return shown;
    }

    /** Where "Plant parts notes" stands among the reader's pages (the seventh of Plants). */
    private int pdfPosition() throws Exception {
        java.util.List<Ombookpage> pages = ReaderTest.pages(reader);
        for (int i = 0; i < pages.size(); i++) {
            if ("7319".equals(pages.get(i).getPid())) {
                return i;
            }
        }
        return -1;
    }

    /** The view of the newest page fragment at the PDF page's position that shows the PDF layout. */
    private View pdfPageView() throws Exception {
        View shown = null;
        for (androidx.fragment.app.Fragment f : reader.getChildFragmentManager().getFragments()) {
            if (f.getArguments() != null && f.getArguments().getInt("KEY_CURRENT_POSITION", -1) == pdfPosition()
                    && f.getView() != null && f.getView().findViewById(R.id.pdfView) != null) {
                shown = f.getView();
            }
        }
        return shown;
    }

    /** The battery's charge in percent, discharging, as the system's sticky broadcast gives it. */
    private static void battery(int level) {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    private static Ombookpage storedPage(String pid) {
        return SugarRecord.find(Ombookpage.class, " pid = ? ", pid).get(0);
    }

    /**
     * The device's media store for the shared Downloads collection: an inserted item is a file
     * under the public Downloads folder, opened for writing by its URI, and its path read back
     * from the DATA column.
     */
    public static final class MediaStoreDownloads extends android.content.ContentProvider {
        private final java.util.Map<Long, File> items = new java.util.HashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            File dir = Environment.getExternalStoragePublicDirectory(values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
            dir.mkdirs();
            long id = items.size() + 1;
            items.put(id, new File(dir, values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)));
            return android.content.ContentUris.withAppendedId(uri, id);
        }

        @Override
        public android.os.ParcelFileDescriptor openFile(android.net.Uri uri, String mode) throws java.io.FileNotFoundException {
            return android.os.ParcelFileDescriptor.open(items.get(android.content.ContentUris.parseId(uri)),
                    android.os.ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(projection);
            File file = items.get(android.content.ContentUris.parseId(uri));
            if (file != null) {
                cursor.addRow(new Object[] {file.getAbsolutePath()});
            }
            return cursor;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
