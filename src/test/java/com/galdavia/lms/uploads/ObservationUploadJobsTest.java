/*
 * Tests, on top of the teacher flow inherited from TeacherJobs, that a file attached to a
 * learner's observation is uploaded to S3 under FOLDER and then listed on the observation.
 * openObservation walks to the learner's progress screen once and keeps it in progress, so later
 * calls only go back there and reopen the observation; each test uses this to check the listing on
 * a newly opened screen. attach drives the chooser flow with a given file, and picture builds a
 * small PNG to give it. The three tests cover a stored picture, a refused text file and an upload
 * that S3 rejects.
 */
package com.galdavia.lms.uploads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.afollestad.materialdialogs.MaterialDialog;
import com.galdavia.lms.teacher.TeacherJobs;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The teacher attaches a file to a learner's observation: S3 upload, then the observation lists it. */
public class ObservationUploadJobsTest extends TeacherJobs {

    /**
     * S3 key prefix for this observation's uploads; the stored key is this prefix plus the picked
     * file's own name, as the first test checks with lesson_photo.png.
     */
    private static final String FOLDER = "galdavia-demo/offlineassessmentsuploads/502/";

    /**
     * The learner's progress screen, null until the first openObservation reaches it; it is kept
     * across calls so later calls skip the batch navigation.
     */
    private Activity progress;

    /** The batch's Students tab, Asha, then her "Reading aloud" observation. */
    private Activity openObservation() throws Exception {
        if (progress == null) {
            openBatch("English Basics", "Morning Readers");
            program.tap("Students", 1500);
            progress = program.tap("Asha Kulkarni", 1500);
        }
        // Going back here first means the tap below starts a new observation screen, so what it
        // lists is what that screen loads.
        program.returnTo(progress);
        return program.tap("Reading aloud", 1500);
    }

    /** Taps "+ Add file" (storage already allowed) and the file chooser hands back the file. */
    private void attach(Activity observation, File file) throws Exception {
        // FileProvider keeps the roots it read (this test's data folder) in a static cache, which
        // would outlive the test; a device has one data folder, so it starts empty here.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        shadowOf(observation.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        program.tap("+ Add file", 300);
        // The chooser must be a GET_CONTENT request; its own intent is passed back so
        // receiveResult matches the pending request and delivers the file Uri to it.
        Intent chooser = shadowOf(observation).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
        shadowOf(observation).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // 4000 ms lets the upload and the observation update run before the test inspects the
        // screen.
        program.run(4000);
    }

    private static File picture(Activity activity) throws Exception {
        Bitmap picture = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(200, 120, 40));
        File file = new File(activity.getCacheDir(), "lesson_photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect; the 160x120 single-colour
            // image gives a small decodable file.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void aPictureIsStoredAndListedOnTheObservation() throws Exception {
        Activity observation = openObservation();
        // The name is absent first, so finding it after the attach shows this upload added it.
        assertFalse(texts(), program.visibleTexts().contains("lesson_photo.png"));
        attach(observation, picture(observation));

        assertEquals("File saved", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(), program.visibleTexts().contains("lesson_photo.png"));
        assertTrue(program.outsideHosts().storedS3Keys().contains(FOLDER + "lesson_photo.png"));

        // Reopening from the progress screen shows the file is still listed on a newly opened
        // observation.
        openObservation();
        assertTrue(texts(), program.visibleTexts().contains("lesson_photo.png"));
    }

    @Test
    public void aFileOfAnUnsupportedTypeIsRefused() throws Exception {
        Activity observation = openObservation();
        File notes = new File(observation.getCacheDir(), "notes.txt");
        try (FileOutputStream out = new FileOutputStream(notes)) {
            out.write("Reads with expression.".getBytes("UTF-8"));
        }
        attach(observation, notes);

        // A refused type is reported in a dialog, not a toast; its title is read through the
        // MaterialDialog title view.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Could not upload the attachment", dialog.getTitleView().getText().toString());
        // Still 2 stored keys, the count the failure tests expect when nothing new reached S3.
        assertEquals(2, program.outsideHosts().storedS3Keys().size());
    }

    @Test
    public void uploadWithAWrongSignatureShowsTheErrorAndStoresNothing() throws Exception {
        Activity observation = openObservation();
        // S3's keys were rotated, so the policy the LMS signs no longer matches at S3.
        program.outsideHosts().rotateS3Keys();
        attach(observation, picture(observation));

        // The rejected upload shows the request error toast, keeps the key count at 2 and, on
        // reopening, the file is not listed.
        assertEquals("Request Failed", ShadowToast.getTextOfLatestToast());
        assertEquals(2, program.outsideHosts().storedS3Keys().size());
        openObservation();
        assertFalse(texts(), program.visibleTexts().contains("lesson_photo.png"));
    }
}
