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

import com.galdavia.lmsserver.LmsServer;
import com.galdavia.lmsserver.OutsideHosts;
import com.galdavia.network.APIUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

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

    private void launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        current = controller.get();
    }

    /** Runs the main looper for the given time, following every activity the app starts. */
    public Activity run(long millis) throws Exception {
        long deadline = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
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
        List<String> texts = new ArrayList<>();
        collect(current.getWindow().getDecorView(), texts);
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

    /**
     * Taps the visible view showing exactly this text: the view itself or the nearest ancestor
     * that takes clicks (a list row, a tab), then runs the looper for the given time.
     */
    public Activity tap(String text, long millis) throws Exception {
        return tapText(null, text, millis);
    }

    /** As tap(text, millis), within the given root (such as a dialog's window) when not null. */
    public Activity tapText(View root, String text, long millis) throws Exception {
        View view = findText(root == null ? current.getWindow().getDecorView() : root, text);
        if (view == null) {
            throw new AssertionError("No visible \"" + text + "\" on " + current.getClass().getSimpleName()
                    + ": " + visibleTexts());
        }
        while (!view.hasOnClickListeners() && !view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        return run(millis);
    }

    private static View findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()).trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Goes on with an activity shown earlier, once the one above it has finished. */
    public void returnTo(Activity activity) {
        current = activity;
    }

    /** The stand-in of the outside hosts (S3, Vimeo) this start runs. */
    public OutsideHosts outsideHosts() {
        return hosts;
    }

    public void stop() {
        hosts.stop();
        server.stop();
    }
}
