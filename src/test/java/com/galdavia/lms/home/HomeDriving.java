package com.galdavia.lms.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

    /** Taps the first visible view showing the text (or its nearest clickable parent). */
    static void tapText(StartProgram program, String text) {
        tapText(program.current(), text);
    }

    /** Taps the first visible view of the activity showing the text (or its clickable parent). */
    static void tapText(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("No visible text '" + text + "' in " + texts(activity.getWindow().getDecorView()));
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()).trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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

    /** The texts of the visible text views under a view, top to bottom. */
    static java.util.List<String> texts(View root) {
        java.util.List<String> texts = new java.util.ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, java.util.List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
            texts.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
