/*
 * Drives the practice page through StartProgram, a signed-in app run on Robolectric's paused main
 * looper, so each tap is followed by program.run to let the queued work happen. Each test opens
 * Music Studio, turns to a practice page and taps its record control; openPracticePage then finds
 * the PracticePageFragment on the resulting activity. Recording is acted out by writing a small
 * file at the path the fragment's RecordingManager reports. The tests then check review, playback,
 * saving, the S3 upload and the server's recording list, or the YouTube player's video handoff.
 */
package com.galdavia.lms.media;

import static com.galdavia.lms.media.MediaPagesTest.assertPlays;
import static com.galdavia.lms.media.MediaPagesTest.exoUrl;
import static com.galdavia.lms.media.MediaPagesTest.field;
import static com.galdavia.lms.media.MediaPagesTest.openMusicStudio;
import static com.galdavia.lms.media.MediaPagesTest.playerFragment;
import static com.galdavia.lms.media.MediaPagesTest.turnTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galdavia.lms.R;
import com.galdavia.lms.exo.COPlayerActivity;
import com.galdavia.lms.exo.COPlayerFragment;
import com.galdavia.lms.ombook.activity.OmbookActivity;
import com.galdavia.lms.ombook.fragment.OMBookFragment;
import com.galdavia.lms.ombook.fragment.PracticePageFragment;
import com.galdavia.lms.ombook.manager.RecordingManager;
import com.galdavia.lms.start.StartProgram;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The practice ("Riyaaz") page: the learner records herself along with the page's video. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PracticePageTest {

    /**
     * Created fresh for each test in signIn and stopped in stop; all waiting in the tests goes
     * through its run method.
     */
    private StartProgram program;

    @Before
    public void signIn() throws Exception {
        // Starts the app with a learner already signed in, so each test begins from the home
        // screen.
        program = StartProgram.learnerSignedIn();
        // What the learner allows when the app asks before its first recording.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stop() {
        // JUnit runs this after every test, failed or not, so each test's program is stopped
        // before the next signIn builds a new one.
        program.stop();
    }

    @Test
    public void learnerRecordsAlongWithThePageVideoAndPlaysHerRecording() throws Exception {
        // Position 5 is Music Studio's practice page whose video is played by ExoPlayer; position
        // 6, in the YouTube test, is the page with a YouTube video.
        PracticePageFragment practice = openPracticePage(5);
        // The video player is nested in the practice page's own child fragment manager under
        // lyricsContainer, not in the activity's manager.
        Fragment video = practice.getChildFragmentManager().findFragmentById(R.id.lyricsContainer);
        assertTrue(String.valueOf(video), video instanceof COPlayerFragment);
        // exoUrl reads the URL handed to ExoPlayer; only the path ending is checked, so the host
        // part of the URL does not matter.
        assertTrue(exoUrl(video), exoUrl(video).endsWith("/media/lessons/7171/sa-re-ga.mp4"));
        // MediaPagesTest's check is given the expected time text 00:40 for this video.
        assertPlays(program, (COPlayerFragment) video, "00:40");

        View root = practice.getView();
        root.findViewById(R.id.tapToStartRecording).performClick();
        // 300 ms on the paused looper lets the tap's queued work run before the recorder's
        // visibility is read.
        program.run(300);
        assertEquals(View.VISIBLE, root.findViewById(R.id.recorderContainer).getVisibility());
        // The recorder is the device: it leaves its file where the app told it to write.
        String file = ((RecordingManager) field(practice, "recordingManager")).getFileId();
        // The folder may not exist yet, and Files.write does not create parent folders; without
        // mkdirs the write fails.
        new File(file).getParentFile().mkdirs();
        // Writes a short non-empty file at that path, so the steps after stopping find a file
        // there.
        Files.write(new File(file).toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'M', '4', 'A', ' '});

        // A second tap on the recorder container stops recording and brings up the review
        // controls.
        root.findViewById(R.id.recorderContainer).performClick();
        program.run(300);
        assertEquals(View.VISIBLE, root.findViewById(R.id.recordingReviewContainer).getVisibility());

        root.findViewById(R.id.tvPlayRecording).performClick();
        // 1500 ms rather than 300, because this tap starts another activity.
        program.run(1500);
        assertEquals(COPlayerActivity.class, program.current().getClass());
        // The player activity is told by the IS_MP3 extra that it is playing an audio recording.
        assertTrue(program.current().getIntent().getBooleanExtra("IS_MP3", false));
        // The player is handed the very path the recorder wrote, with no upload in between.
        assertEquals(file, exoUrl(playerFragment(program)));
    }

    @Test
    public void savingWhenTheRecorderLeftNoFileSaysSo() throws Exception {
        PracticePageFragment practice = openPracticePage(5);
        View root = practice.getView();
        root.findViewById(R.id.tapToStartRecording).performClick();
        program.run(300);
        // Removes anything at the recording path, so stopping and saving meet a missing file.
        new File(((RecordingManager) field(practice, "recordingManager")).getFileId()).delete();
        root.findViewById(R.id.recorderContainer).performClick();
        program.run(300);
        root.findViewById(R.id.tvSaveRecording).performClick();
        program.run(300);
        assertEquals("The recording file was not found.", ShadowToast.getTextOfLatestToast());
        // A failed save keeps the learner on the practice page instead of closing it.
        assertEquals(OmbookActivity.class, program.current().getClass());
    }

    @Test
    public void savedRecordingIsUploadedAndListedAmongHerPracticeRecordings() throws Exception {
        PracticePageFragment practice = openPracticePage(5);
        // Kept before saving, because a successful save finishes this activity and program.current
        // may no longer point at it.
        OmbookActivity page = (OmbookActivity) program.current();
        recordAndStop(practice);
        practice.getView().findViewById(R.id.tvSaveRecording).performClick();
        // 4000 ms covers the S3 upload and the server calls that follow it.
        program.run(4000);

        assertEquals("Recording saved.", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
        // The page finishes with RESULT_OK, so the screen that opened it can tell a recording was
        // saved.
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(page).getResultCode());
        // The S3 host reached through program.outsideHosts now holds an object under the learner's
        // recording key.
        assertTrue(program.outsideHosts().storedS3Keys().contains(RECORDING_KEY));
        JsonNode saved = null;
        // Asks the server directly, outside the app, for the learner's practice recordings of this
        // course and grade.
        for (JsonNode row : StartProgram.serverAnswer("asha.learner@galdavia-demo.example", "open sesame", "/apis/users-practice-recording/?course_id=9173&grade_id=3", null).path("recordings")) {
            // Keeps the last row titled Sing Sa Re Ga; saved stays null when no row matches.
            saved = "Sing Sa Re Ga".equals(row.path("title").asText()) ? row : saved;
        }
        assertTrue("not listed", saved != null);
        assertEquals("Not submitted", saved.path("status_info").asText());
        // Looks up the saved recording's details by the id of the row found above.
        String file = StartProgram.serverAnswer("asha.learner@galdavia-demo.example", "open sesame", "/apis/practice-record-details/?practice_record_id=" + saved.path("id").asInt(), null)
                .path("record_details").path("students_recorded_file").asText();
        // The stored file link is the S3 address of the uploaded key with a signature query, so it
        // points at the object this test's save uploaded.
        assertTrue(file, file.startsWith("https://s3.amazonaws.com/galdavia-demo-media/" + RECORDING_KEY + "?Signature="));
    }

    @Test
    public void uploadRefusedByS3ShowsTheErrorAndSavesNothing() throws Exception {
        PracticePageFragment practice = openPracticePage(5);
        recordAndStop(practice);
        // S3's keys were rotated, so the policy the LMS signs no longer matches at S3.
        program.outsideHosts().rotateS3Keys();
        practice.getView().findViewById(R.id.tvSaveRecording).performClick();
        // Waits as long as the successful save does, so the failure has had time to come back.
        program.run(4000);

        assertEquals("Request Failed", ShadowToast.getTextOfLatestToast());
        // Nothing reached S3 under the recording key.
        assertFalse(program.outsideHosts().storedS3Keys().contains(RECORDING_KEY));
        assertFalse(program.current().isFinishing());
        assertEquals(OmbookActivity.class, program.current().getClass());
        // The server still lists no recordings for this course and grade after the failed upload.
        assertEquals(0, StartProgram.serverAnswer("asha.learner@galdavia-demo.example", "open sesame", "/apis/users-practice-recording/?course_id=9173&grade_id=3", null)
                .path("recordings").size());
    }

    @Test
    public void youTubePracticePageHandsItsVideoIdToTheYouTubePlayer() throws Exception {
        openPracticePage(6);
        // Looked up on the activity, as the YouTube player view is found there and not in the
        // practice fragment.
        YouTubePlayerView youTube = program.current().findViewById(R.id.youtube_player_view);
        assertTrue("no YouTube player", youTube != null);
        // The system tells the player the device is online (a sticky broadcast on a device).
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Lets the player handle the connectivity broadcast before its WebView is searched for.
        program.run(300);
        // The YouTube player view wraps its WebView; the helper finds it among the view's
        // children.
        WebView web = webView(youTube);
        // The player's page tells the app it is ready, as its script would.
        YouTubePlayerBridge bridge = (YouTubePlayerBridge) shadowOf(web).getJavascriptInterface("YouTubePlayerBridge");
        // The two bridge calls stand for the player page's script reporting that the iframe API
        // and then the player are ready.
        bridge.sendYouTubeIFrameAPIReady();
        bridge.sendReady();
        List<String> loaded = new ArrayList<>();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Runs the main looper one task at a time, up to 100 tasks, and records the last loaded
        // URL after each; each load replaces the last URL, so a single check at the end could miss
        // the one looked for.
        for (int i = 0; i < 100 && !looper.isIdle(); i++) {
            looper.runOneTask();
            loaded.add(String.valueOf(shadowOf(web).getLastLoadedUrl()));
        }
        // The player must at some point have loaded the page's video id from position 0.0.
        assertTrue(loaded.toString(), loaded.contains("javascript:loadVideo('Qk3m7Rhythm', 0.0)"));
    }

    /** The S3 key of the recording of practice 9601 (Music Studio) in the learner's upload folder. */
    private static final String RECORDING_KEY = "galdavia-demo/audio_recorder/501/omb_file_9173_3_9601.mp4";

    /** Taps to record, the recorder leaves a small audio file, and a tap stops it for review. */
    private void recordAndStop(PracticePageFragment practice) throws Exception {
        // The same steps as the first test's recording, without its checks, for tests that only
        // need a stopped recording to save.
        View root = practice.getView();
        root.findViewById(R.id.tapToStartRecording).performClick();
        program.run(300);
        String file = ((RecordingManager) field(practice, "recordingManager")).getFileId();
        // Creates the folder first, as Files.write will not.
        new File(file).getParentFile().mkdirs();
        Files.write(new File(file).toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'M', '4', 'A', ' '});
        root.findViewById(R.id.recorderContainer).performClick();
        program.run(300);
    }

    /**
     * Searches depth first, in child order, and returns the first WebView met; null when the tree
     * holds none.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // The recursion goes through nested ViewGroups at any depth.
                WebView web = webView(((ViewGroup) view).getChildAt(i));
                if (web != null) {
                    return web;
                }
            }
        }
        return null;
    }

    /**
     * Turns the Music Studio reader to the given page and taps its record control, which opens the
     * practice page on an OmbookActivity.
     */
    private PracticePageFragment openPracticePage(int position) throws Exception {
        OMBookFragment reader = openMusicStudio(program);
        turnTo(program, reader, position).getView().findViewById(R.id.ivTapRecording).performClick();
        // 1500 ms, long enough for the new activity and its fragment to be created.
        program.run(1500);
        assertEquals(OmbookActivity.class, program.current().getClass());
        // Only the activity's top-level fragments are searched; the first PracticePageFragment
        // among them is returned.
        for (Fragment f : ((FragmentActivity) program.current()).getSupportFragmentManager().getFragments()) {
            if (f instanceof PracticePageFragment) {
                return (PracticePageFragment) f;
            }
        }
        // Fails the test with the current activity named when no practice page was found.
        throw new AssertionError("no practice page on " + program.current());
    }
}
