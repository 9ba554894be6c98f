package com.galdavia.lms.course;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.galdavia.lms.start.StartProgram;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ObjectNode;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

/** Drives the app for the course tests: the learner signed in, taps by text, the server's later answers. */
final class CourseDriver {

    static final String LEARNER = "asha.learner@galdavia-demo.example";
    static final String PASSWORD = "open sesame";

    private CourseDriver() {
    }

    /** The learner signed in from the launcher, over the default data or the given file. */
    static StartProgram signedIn(String dataFile) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StartProgram program = StartProgram.start(dataFile);
        program.run(2500);
        program.signIn(LEARNER, PASSWORD);
        return program;
    }

    /** academy.json with one site setting changed, written under target/. */
    static String dataWithSetting(String name, int value) throws Exception {
        ObjectMapper mapper = new ObjectMapper();
        JsonNode root = mapper.readTree(Files.readAllBytes(Paths.get("stubs/lms-server/academy.json")));
        ((ObjectNode) root.path("academy").path("site_details").path("site_setting")).put(name, value);
        File out = new File("target/course-data/academy-" + name + "-" + value + "-" + ProcessHandle.current().pid() + ".json");
        out.getParentFile().mkdirs();
        mapper.writeValue(out, root);
        return out.getPath();
    }

    /** As StartProgram.tapText (kept for other callers; the tests here call StartProgram). */
    static void tap(StartProgram program, String text) {
        StartProgram.tapText(program.current().getWindow().getDecorView(), text);
    }

    /** Runs the main looper without following started activities; returns the next one started. */
    static Intent nextStarted(StartProgram program, long millis) throws Exception {
        long deadline = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next = shadowOf(program.current()).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        return null;
    }

    /** A later answer of the server, as another sign-in of the learner asks it (GET with query). */
    static JsonNode serverAnswer(String pathAndQuery) throws Exception {
        return StartProgram.serverAnswer(LEARNER, PASSWORD, pathAndQuery, null);
    }
}
