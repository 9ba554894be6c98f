package com.galdavia.lms.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.galdavia.lms.start.StartProgram;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ObjectNode;
import org.robolectric.RuntimeEnvironment;

/** Driving steps the home jobs' tests share: tap a shown text, wait for an outside intent. */
final class HomeDriving {

    static final String LEARNER = "asha.learner@galdavia-demo.example";
    static final String LEARNER_PASSWORD = "open sesame";

    private HomeDriving() {
    }

    /** Starts the program over the data file (null: the default), and signs the learner in. */
    static StartProgram learnerAtHome(String dataFile) throws Exception {
        StartProgram program = StartProgram.start(dataFile);
        program.run(3000);
        program.signIn(LEARNER, LEARNER_PASSWORD);
        return program;
    }

    /** As StartProgram.tapText (kept for other callers; the tests here call StartProgram). */
    static void tapText(StartProgram program, String text) {
        tapText(program.current(), text);
    }

    static void tapText(Activity activity, String text) {
        StartProgram.tapText(activity.getWindow().getDecorView(), text);
    }

    /**
     * Runs the main looper until the app asks to start an activity outside itself (no component,
     * as a browser link), and returns that intent, or null after the given time.
     */
    static Intent runUntilOutsideIntent(StartProgram program, long millis) throws Exception {
        long deadline = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Activity current = program.current();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            if (next == null) {
                next = shadowOf(current).peekNextStartedActivity();
            }
            if (next != null && next.getComponent() == null) {
                return next;
            }
            Thread.sleep(20);
        }
        return null;
    }

    /**
     * A copy of the default data file with the app_release numbers changed (a newer latest
     * version, or a higher minimum), for the upgrade prompts; returns its path.
     */
    static String dataWithRelease(String name, int latestVersion, int minVersion) throws Exception {
        return dataWith(name, data -> {
            ObjectNode release = (ObjectNode) data.get("app_release");
            release.put("latest_version_code", latestVersion);
            release.put("min_version_code", minVersion);
        });
    }

    /** A copy of the default data file changed by the given step, written under target/; its path. */
    static String dataWith(String name, java.util.function.Consumer<ObjectNode> change) throws Exception {
        ObjectMapper mapper = new ObjectMapper();
        ObjectNode data = (ObjectNode) mapper.readTree(Files.readAllBytes(Paths.get("stubs/lms-server/academy.json")));
        change.accept(data);
        File file = new File("target/home-data/" + name + "-" + ProcessHandle.current().pid() + ".json");
        file.getParentFile().mkdirs();
        mapper.writeValue(file, data);
        return file.getPath();
    }

    /** Hands the result of the activity now shown back to the one that started it for a result. */
    static void returnResult(Activity caller, Activity finished) {
        org.robolectric.shadows.ShadowActivity shadow = shadowOf(finished);
        shadowOf(caller).receiveResult(finished.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
    }

    static java.util.List<String> texts(View root) {
        return StartProgram.visibleTexts(root);
    }
}
