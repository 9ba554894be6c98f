package com.galdavia.lms.course;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdavia.lms.start.StartProgram;
import com.galdavia.network.APIUtil;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ObjectNode;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

/** Drives the app for the course tests: the learner signed in, taps by text, the server's later answers. */
public final class CourseDriver {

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

    /** Taps the first visible view showing the text (or its nearest clickable parent). */
    static void tap(StartProgram program, String text) {
        View view = find(program.current().getWindow().getDecorView(), text);
        // As the user scrolls: the lists' further rows come into view, a row at a time.
        for (int position = 0; view == null && position < 50; position++) {
            scrollLists(program.current().getWindow().getDecorView(), position);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            view = find(program.current().getWindow().getDecorView(), text);
        }
        assertTrue(text + " not in " + program.visibleTexts(), view != null);
        while (view != null && !view.isClickable()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        assertTrue(text + " is not clickable", view != null);
        view.performClick();
    }

    private static void scrollLists(View view, int position) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            RecyclerView list = (RecyclerView) view;
            list.scrollToPosition(Math.min(position, list.getAdapter().getItemCount() - 1));
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                scrollLists(group.getChildAt(i), position);
            }
        }
    }

    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()).trim())
                && clickable(view)) {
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

    /** Whether the view or one of its parents takes taps (a label on a card that does not, is skipped). */
    private static boolean clickable(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.isClickable()) {
                return true;
            }
        }
        return false;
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
    public static JsonNode serverAnswer(String pathAndQuery) throws Exception {
        String base = APIUtil.PRODUCTION_URL;
        HttpURLConnection login = (HttpURLConnection) new URL(base + "/apis/login/").openConnection();
        login.setRequestMethod("POST");
        login.setDoOutput(true);
        try (OutputStream out = login.getOutputStream()) {
            out.write(("username=" + LEARNER + "&password=open%20sesame&device_ua="
                    + java.net.URLEncoder.encode(com.galdavia.lms.base.utils.Utils.getMDLDeviceUA(), "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        read(login.getInputStream());
        String cookie = login.getHeaderField("Set-Cookie").split(";")[0];
        HttpURLConnection get = (HttpURLConnection) new URL(base + pathAndQuery).openConnection();
        get.setRequestProperty("Cookie", cookie);
        return new ObjectMapper().readTree(read(get.getInputStream()));
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }
}
