/*
 * Tests the learner's profile photo change end to end: the profile details screen opens a crop
 * screen, a gallery picture is handed back to it, and saving the crop uploads it to S3 and stores
 * its URL. Each test signs a learner in first and stops the program afterwards. With the paused
 * looper, queued work only runs while program.run advances time, so every step is followed by a
 * run. The first test follows a good upload to the rounded photo on the profile; the second makes
 * S3 refuse the signature and checks that nothing changes.
 */
package com.galdavia.lms.uploads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;

import com.galdavia.lms.R;
import com.galdavia.lms.gamification.GamificationActivity;
import com.galdavia.lms.gamification.cropper.SExtendActivity;
import com.galdavia.lms.start.StartProgram;
import com.galdavia.util.SMAPreference;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The learner changes her profile photo: crop, S3 upload (through the S3 stand-in), profile update. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProfilePhotoJobsTest {

    /**
     * Public URL prefix of this learner's profile images; removing the bucket URL part leaves the
     * S3 key that was stored.
     */
    private static final String PHOTO_FOLDER =
            "https://s3.amazonaws.com/galdavia-demo-media/galdavia-demo/profile_images/501/";

    private StartProgram program;

    @Before
    public void signIn() throws Exception {
        program = StartProgram.learnerSignedIn();
    }

    @After
    public void stop() {
        program.stop();
    }

    @Test
    public void croppedPhotoIsUploadedAndTheProfileShowsIt() throws Exception {
        Activity details = openProfileDetails();
        SExtendActivity crop = pickPhoto();
        crop.findViewById(R.id.saveBtn).performClick();
        // Saving starts the upload; 4000 ms gives it time to reach S3 and answer.
        program.run(4000);

        // A finishing crop screen with RESULT_OK shows the upload succeeded before it closed.
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // The host hands the crop screen's result back to the profile, which reloads it.
        shadowOf(details).receiveResult(new Intent(details, SExtendActivity.class),
                shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // The result is sent with an intent for the crop screen so it matches the request the
        // details screen started; 3000 ms lets the profile handle it and reload.
        program.run(3000);

        // The URL is read from the preference the upload wrote; it must sit in PHOTO_FOLDER and
        // name a .jpg file.
        String photo = SMAPreference.getFromPref("PREF_IS_USER_PHOTO", "");
        assertTrue(photo, photo.startsWith(PHOTO_FOLDER) && photo.endsWith(".jpg"));
        // Cutting the bucket URL off the preference's value gives the S3 key, which must be among
        // the stored keys.
        assertTrue(program.outsideHosts().storedS3Keys().contains(
                photo.substring("https://s3.amazonaws.com/galdavia-demo-media/".length())));
        Drawable shown = ((ImageView) details.findViewById(R.id.imgUser)).getDrawable();
        assertTrue(String.valueOf(shown), shown instanceof RoundedBitmapDrawable);
        Bitmap bitmap = ((RoundedBitmapDrawable) shown).getBitmap();
        // Equal width and height show the 320x240 picture reached the profile cropped to a square.
        assertEquals(bitmap.getWidth(), bitmap.getHeight());
    }

    @Test
    public void uploadWithAWrongSignatureShowsTheErrorAndStoresNothing() throws Exception {
        openProfileDetails();
        SExtendActivity crop = pickPhoto();
        // S3's keys were rotated, so the policy the LMS signs no longer matches at S3.
        program.outsideHosts().rotateS3Keys();
        // The keys are rotated after the picture is picked but before saving, so only the upload
        // step fails.
        crop.findViewById(R.id.saveBtn).performClick();
        program.run(4000);

        // The failure shows the request error toast and stores nothing, leaving the key count at
        // 2.
        assertEquals("Request Failed", ShadowToast.getTextOfLatestToast());
        assertEquals(2, program.outsideHosts().storedS3Keys().size());
        // The crop screen stays open, with its progress bar gone again.
        assertFalse(crop.isFinishing());
        assertEquals(View.GONE, crop.findViewById(R.id.progressBar2).getVisibility());
        // The photo preference still returns the given default, so no URL was saved.
        assertEquals("", SMAPreference.getFromPref("PREF_IS_USER_PHOTO", ""));
    }

    /** Home's profile tab, then the photo there, opens the profile details. */
    private Activity openProfileDetails() throws Exception {
        // Each run lets the tap's navigation settle; the activity run returns must be the profile
        // details screen.
        program.current().findViewById(R.id.tab_profile).performClick();
        program.run(1500);
        program.current().findViewById(R.id.imgUser).performClick();
        Activity details = program.run(2000);
        assertEquals(GamificationActivity.class, details.getClass());
        return details;
    }

    /** Taps the photo, chooses the gallery, and the gallery hands back a picture. */
    private SExtendActivity pickPhoto() throws Exception {
        // Tapping the photo on the details screen opens the crop screen, which first asks for an
        // image source.
        program.current().findViewById(R.id.imgUser).performClick();
        SExtendActivity crop = (SExtendActivity) program.run(1500);
        AlertDialog source = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 is the second choice of that source dialog, the one answered by the gallery
        // result below.
        shadowOf(source).clickOnItem(1);
        program.run(300);

        Bitmap picture = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(30, 140, 90));
        File file = new File(crop.getCacheDir(), "gallery_photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(crop).receiveResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"),
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // 1000 ms lets the crop screen load the picked image before the test saves.
        program.run(1000);
        return crop;
    }
}
