package com.galdavia.lms.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdavia.lms.base.utils.Utils;
import com.galdavia.lmsserver.LmsServer;
import com.galdavia.lmsserver.OutsideHosts;
import com.galdavia.network.APIUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.TextNode;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Does the host's part for the app under Robolectric: starts the LMS server stand-in on 127.0.0.1,
 * points the app at it, launches the launcher activity, lets the main looper run while the app
 * routes (starting each activity the app asks for), and reports the screen it shows.
 */
public final class StartProgram {

    private final LmsServer server;
    private final OutsideHosts hosts;
    private Activity current;

    private StartProgram(LmsServer server, OutsideHosts hosts) {
        this.server = server;
        this.hosts = hosts;
    }

    /** Starts the server over the data file (null: the default academy.json) and the launcher. */
    public static StartProgram start(String dataFile) throws Exception {
        Path data = dataFile == null ? Paths.get("stubs/lms-server/academy.json") : Paths.get(dataFile);
        LmsServer server = LmsServer.start(0, data);
        APIUtil.PRODUCTION_URL = server.baseUrl();
        // The outside hosts (S3, Vimeo) through their stand-in's HTTPS proxy and certificate.
        OutsideHosts hosts = OutsideHosts.start(server);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(hosts.proxyPort()));
        System.setProperty("javax.net.ssl.trustStore", hosts.trustStore());
        System.setProperty("javax.net.ssl.trustStorePassword", OutsideHosts.STORE_PASSWORD);
        StartProgram program = new StartProgram(server, hosts);
        program.launch(new Intent(RuntimeEnvironment.getApplication(),
                com.galdavia.lms.login.SplashActivity.class));
        return program;
    }

    /** The program started on the academy's data with the learner signed in, as most tests begin. */
    public static StartProgram learnerSignedIn() throws Exception {
        StartProgram program = start(null);
        program.run(3000);
        program.signIn("asha.learner@galdavia-demo.example", "open sesame");
        return program;
    }

    private void launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        current = controller.get();
    }

    /** Runs the main looper for the given time, following every activity the app starts. */
    public Activity run(long millis) throws Exception {
        long deadline = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null && current != null) {
                next = shadowOf(current).getNextStartedActivity();
            }
            if (next != null && next.getComponent() != null) {
                launch(next);
            }
            Thread.sleep(20);
        }
        return current;
    }

    /** Types the username and password into the sign-in screen, taps sign in, and runs on. */
    public Activity signIn(String username, String password) throws Exception {
        ((TextView) current.findViewById(com.galdavia.lms.R.id.input_email)).setText(username);
        ((TextView) current.findViewById(com.galdavia.lms.R.id.input_password)).setText(password);
        current.findViewById(com.galdavia.lms.R.id.btn_login).performClick();
        return run(6000);
    }

    public Activity current() {
        return current;
    }

    /** The texts of the visible text views of the current screen, top to bottom. */
    public List<String> visibleTexts() {
        return visibleTexts(current.getWindow().getDecorView());
    }

    /** The texts of the visible text views under a view (a dialog's window, a page), top to bottom. */
    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Writes a PNG of the current screen. */
    public File screenshot(File out) throws Exception {
        View decor = current.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return out;
    }

    /** The LMS server stand-in this program talks to. */
    public LmsServer server() {
        return server;
    }

    /** As tapText(null, text, millis): taps the text on the current screen, then runs the looper. */
    public Activity tap(String text, long millis) throws Exception {
        return tapText(null, text, millis);
    }

    /** tapText(root, text) within root (null: the current screen), then runs the looper for the given time. */
    public Activity tapText(View root, String text, long millis) throws Exception {
        tapText(root == null ? current.getWindow().getDecorView() : root, text);
        return run(millis);
    }

    /**
     * Taps the first visible view under root showing exactly this text that the user can tap: the
     * view itself or its nearest ancestor taking taps (a list row, a tab); a label nothing listens
     * on is skipped. When none shows, the lists are scrolled a row at a time to bring one into
     * view, as the user scrolls. Whether a listener took the tap.
     */
    public static boolean tapText(View root, String text) {
        View label = findText(root, text, false);
        View view = findText(root, text, true);
        for (int row = 0; view == null && scrollLists(root, row); row++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            view = findText(root, text, true);
        }
        if (view == null && label == null) {
            throw new AssertionError("No visible \"" + text + "\" in " + visibleTexts(root));
        }
        View target = view == null ? null : tapTarget(view);
        return target != null && target.performClick();
    }

    /** The first visible text view under root showing exactly the text; with tappable, only one the user can tap. */
    public static View findText(View view, String text, boolean tappable) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()).trim())
                && (!tappable || tapTarget(view) != null)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text, tappable);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view or its nearest ancestor that takes taps (listens for them, or is clickable); null if none. */
    private static View tapTarget(View view) {
        while (view != null && !view.hasOnClickListeners() && !view.isClickable()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return view;
    }

    /** Scrolls the visible lists under the view to the row (or their last); whether any has that row. */
    private static boolean scrollLists(View view, int row) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        boolean more = false;
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            RecyclerView list = (RecyclerView) view;
            int count = list.getAdapter().getItemCount();
            list.scrollToPosition(Math.min(row, count - 1));
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            more = row < count;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                more |= scrollLists(group.getChildAt(i), row);
            }
        }
        return more;
    }

    /** Goes on with an activity shown earlier, once the one above it has finished. */
    public void returnTo(Activity activity) {
        current = activity;
    }

    /** The stand-in of the outside hosts (S3, Vimeo) this start runs. */
    public OutsideHosts outsideHosts() {
        return hosts;
    }

    /**
     * A sign-in of the test's own to read the server's state: signs the user in from this device
     * (the app's device_ua), then sends the request to the path with that session (see
     * serverRequest); with a null path, the sign-in's own answer.
     */
    public static JsonNode serverAnswer(String username, String password, String path, String form) throws Exception {
        JsonNode signIn = serverRequest(null, "/apis/login/", "username=" + URLEncoder.encode(username, "UTF-8")
                + "&password=" + URLEncoder.encode(password, "UTF-8")
                + "&device_ua=" + URLEncoder.encode(Utils.getMDLDeviceUA(), "UTF-8"));
        return path == null ? signIn : serverRequest(signIn.path("session_id").asText(), path, form);
    }

    /**
     * One request to the LMS server as another client (or a page) sends it, with the session's
     * cookie when not null: a GET of the path or URL, or with a form (url-encoded) a POST of it.
     * The answer's JSON (a page's HTML as a text node).
     */
    public static JsonNode serverRequest(String sessionId, String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(
                path.startsWith("http") ? path : APIUtil.PRODUCTION_URL + path).openConnection();
        if (sessionId != null) {
            connection.setRequestProperty("Cookie", "sessionid=" + sessionId);
        }
        if (form != null) {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        String body;
        try (InputStream in = connection.getInputStream()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        return body.startsWith("{") || body.startsWith("[") ? new ObjectMapper().readTree(body) : new TextNode(body);
    }

    public void stop() {
        hosts.stop();
        server.stop();
    }
}
