/*
 * Follows "Plants Assignment"'s file and recording answers from the phone to storage and the
 * server. Setup signs in, grants storage and microphone permissions and opens the assignment. Each
 * test checks three views of the result: the toast and quiz page, the keys stored on
 * program.outsideHosts()'s S3 host, and the server's copy of the attempt read back by
 * serverOptions. pickFile must clear FileProvider's root cache before each pick, and submit()
 * moves to the summary and expects the submission toast.
 */
package com.galdavia.lms.assessments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.galdavia.lms.R;
import com.galdavia.lms.base.enums.RecordingType;
import com.galdavia.lms.base.utils.Utils;
import com.galdavia.lms.start.StartProgram;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

/**
 * "Plants Assignment"'s file and recording answers: a picked file and a recording go to S3 (through
 * the S3 stand-in), are attached to the answer on the LMS, can be removed, and the submitted attempt
 * carries them.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class QuizFileUploadTest {

    /**
     * URL prefix that stored answers begin with; joined with a key prefix below.
     */
    private static final String S3 = "https://s3.amazonaws.com/galdavia-demo-media/";
    /**
     * Key prefix under which picked files are stored.
     */
    private static final String ATTACHMENTS = "galdavia-demo/attachment/501/";

    private StartProgram program;
    private Activity quiz;

    @Before
    public void resumeTheAssignment() throws Exception {
        program = StartProgram.start(null);
        program.run(3000);
        Activity home = program.signIn("asha.learner@galdavia-demo.example", "open sesame");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        home.findViewById(R.id.tab_assesment).performClick();
        program.run(2000);
        // Tapping the row and then running 3 s leaves the assignment in front, which run returns.
        Screen.tapText(program, "Plants Assignment");
        quiz = program.run(3000);
    }

    @After
    public void stop() {
        program.stop();
    }

    private void next() throws Exception {
        quiz.findViewById(R.id.next_).performClick();
        program.run(700);
    }

    /** Taps Upload on the file question and hands the chooser's result back: a picked file. */
    private void pickFile(String name, byte[] content) throws Exception {
        // FileProvider keeps the roots it read (an earlier test's data folder) in a static cache,
        // which would outlive that test; a device has one data folder, so it starts empty here.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // The field is private, so it is opened by reflection before the static map is cleared.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // Upload on the current page, which must be the file question.
        Screen.tapText(Screen.page(quiz), "Upload");
        program.run(300);
        Intent chooser = shadowOf(quiz).getNextStartedActivityForResult().intent;
        File picked = new File(quiz.getFilesDir(), name);
        Files.write(picked.toPath(), content);
        shadowOf(quiz).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // 3 s covers the upload and the attach request that follow the pick.
        program.run(3000);
    }

    /** The options of a question of the assignment, as the server holds the attempt now. */
    private static JsonNode serverOptions(int question) throws Exception {
        // Questions and options are 0-based JSON arrays; path() yields a missing node instead of
        // null, so the chained lookups never throw.
        return StartProgram.serverAnswer("asha.learner@galdavia-demo.example", "open sesame", "/apis/show-assessment/?quiz_id=6102", null).path("questions").path(question).path("options");
    }

    private void submit() throws Exception {
        next();
        Screen.page(quiz).findViewById(R.id.tvSubmit).performClick();
        program.run(2500);
        assertEquals("Submitted. Your teacher will evaluate your answers.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPickedFileIsStoredOnS3AttachedAndSubmitted() throws Exception {
        next();
        // The space in the picked name becomes an underscore in the stored key: "my drawing.png"
        // is stored as "my_drawing.png".
        pickFile("my drawing.png", new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});

        assertEquals("File saved", ShadowToast.getTextOfLatestToast());
        assertTrue(program.outsideHosts().storedS3Keys().toString(),
                program.outsideHosts().storedS3Keys().contains(ATTACHMENTS + "my_drawing.png"));
        List<String> page = Screen.texts(Screen.page(quiz));
        // The empty slot's Upload is replaced by a link naming the stored file.
        assertTrue(page.toString(), !page.contains("Upload") && page.contains("View resource: my_drawing.png"));

        next();
        submit();
        String answer = serverOptions(1).path(1).path("student_answer").asText();
        // startsWith, because the stored answer may carry more after the file name.
        assertTrue(answer, answer.startsWith(S3 + ATTACHMENTS + "my_drawing.png"));
    }

    @Test
    public void removingTheUploadedFileDetachesIt() throws Exception {
        next();
        pickFile("leaf.pdf", "%PDF-1.4 leaf".getBytes(StandardCharsets.US_ASCII));
        // The file is attached to option 1 on the server right after the pick, before any
        // submission.
        assertTrue(serverOptions(1).path(1).path("student_answer").asText().startsWith(S3 + ATTACHMENTS + "leaf.pdf"));

        RecyclerView rows = Screen.page(quiz).findViewById(R.id.optionRecyclerView);
        // The second row's name is tapped to remove the file just added.
        rows.getChildAt(1).findViewById(R.id.navItemName).performClick();
        program.run(1500);

        assertEquals("File deleted", ShadowToast.getTextOfLatestToast());
        List<String> page = Screen.texts(Screen.page(quiz));
        // The first row's earlier file stays while the removed slot shows Upload again.
        assertTrue(page.toString(), page.contains("Upload") && page.contains("View resource: plant-drawing.png")
                && !page.contains("View resource: leaf.pdf"));
        JsonNode options = serverOptions(1);
        // Removal drops option 1's student_answer altogether, while option 0 keeps its file.
        assertFalse(options.toString(), options.path(1).has("student_answer"));
        assertTrue(options.toString(), options.path(0).path("student_answer").asText().endsWith("/plant-drawing.png"));
    }

    @Test
    public void aRecordingIsStoredOnS3AttachedAndSubmitted() throws Exception {
        next();
        // Two page moves reach the recording question, index 2 on the server.
        next();
        Screen.tapText(Screen.page(quiz), "Record");
        Activity recording = program.run(1000);
        Intent recorder = shadowOf(quiz).getNextStartedActivityForResult().intent;
        // The two taps take the recorder from idle to a state where saving is offered.
        recording.findViewById(R.id.tapToStartRecording).performClick();
        program.run(300);
        recording.findViewById(R.id.recorderContainer).performClick();
        program.run(300);
        // What the microphone recorded: the recorder leaves a small MPEG-4 audio file where it was told to.
        File recorded = new File(Utils.getRecordingFile(recording, "6303", "6502", "1", RecordingType.QUIZ_AUIDO_RECORDING));
        Files.write(recorded.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'M', '4', 'A', ' ', 0, 0, 0, 0,
                'M', '4', 'A', ' ', 'i', 's', 'o', 'm', 0, 0, 0, 8, 'm', 'd', 'a', 't'});
        recording.findViewById(R.id.tvSaveRecording).performClick();
        program.run(3000);

        assertEquals("Recording saved.", ShadowToast.getTextOfLatestToast());
        // Saving closes the recorder after its upload.
        assertTrue(recording.isFinishing());
        assertTrue(program.outsideHosts().storedS3Keys().toString(), program.outsideHosts().storedS3Keys()
                .contains("galdavia-demo/audiorecording/501/" + recorded.getName()));
        // The recorder's own result code and intent are handed to the quiz, and returnTo brings
        // the quiz back in front.
        shadowOf(quiz).receiveResult(recorder, shadowOf(recording).getResultCode(), shadowOf(recording).getResultIntent());
        program.returnTo(quiz);
        program.run(500);
        assertTrue(Screen.texts(Screen.page(quiz)).toString(), Screen.texts(Screen.page(quiz)).contains("Play"));

        submit();
        String answer = serverOptions(2).path(0).path("student_answer").asText();
        // The recording is the answer of option 0 on the third question.
        assertTrue(answer, answer.startsWith(S3 + "galdavia-demo/audiorecording/501/" + recorded.getName()));
    }
}
