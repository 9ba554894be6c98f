package com.galdavia.lms.account;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdavia.lms.start.StartProgram;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ObjectNode;
import org.junit.After;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** What the account screens' tests share: the start, a data variant, and ways to read and tap. */
abstract class AccountScreens {

    static final String LEARNER = "asha.learner@galdavia-demo.example";
    static final String LEARNER_PASSWORD = "open sesame";
    static final String TEACHER = "ravi.teacher@galdavia-demo.example";
    static final String TEACHER_PASSWORD = "teach3402";

    StartProgram program;

    /** Starts from the launcher over the data file (null: the default) and lets it reach sign-in. */
    void start(String dataFile) throws Exception {
        program = StartProgram.start(dataFile);
        program.run(4000);
    }

    @After
    public void stop() {
        if (program != null) {
            program.stop();
        }
    }

    /** The default data with the given site settings (name, value, ...) changed, as a new file. */
    static String variant(String name, Object... settings) throws Exception {
        ObjectMapper mapper = new ObjectMapper();
        ObjectNode data = (ObjectNode) mapper.readTree(new File("stubs/lms-server/academy.json"));
        ObjectNode setting = (ObjectNode) data.path("academy").path("site_details").path("site_setting");
        for (int i = 0; i < settings.length; i += 2) {
            Object value = settings[i + 1];
            if (value instanceof Integer) {
                setting.put((String) settings[i], (Integer) value);
            } else {
                setting.put((String) settings[i], String.valueOf(value));
            }
        }
        File file = new File("target/account-data/" + name + "-" + ProcessHandle.current().pid() + ".json");
        file.getParentFile().mkdirs();
        mapper.writeValue(file, data);
        return file.getPath();
    }

    View view(int id) {
        return program.current().findViewById(id);
    }

    void type(int id, String text) {
        ((TextView) view(id)).setText(text);
    }

    void tap(int id) {
        view(id).performClick();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The texts of the visible text views under the view. */
    static List<String> texts(View root) {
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
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The first visible view under root whose text is the given one. */
    static View withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString().trim())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the nearest view at or above the given one that listens for taps (a list row). */
    static void tapRow(View view) {
        View row = view;
        while (row != null && !row.hasOnClickListeners()) {
            row = row.getParent() instanceof View ? (View) row.getParent() : null;
        }
        row.performClick();
    }

    /** What the academy last sent to the address (an OTP, a new password), as the user reads it. */
    String lastMessageTo(String address) {
        return com.galdavia.lmsserver.AccountEndpoints.lastMessageTo(program.server(), address);
    }

    /** The last run of digits or the last word in a message: the code or password it carries. */
    static String lastWord(String message) {
        Matcher m = Pattern.compile("(\\S+)$").matcher(message.trim());
        return m.find() ? m.group(1) : null;
    }

    /**
     * A form POST to the LMS server as another client would send it (another device, or a check
     * of what the server keeps); the cookie may be null.
     */
    JsonNode post(String path, String sessionId, String... form) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < form.length; i += 2) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(program.server().baseUrl() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        if (sessionId != null) {
            connection.setRequestProperty("Cookie", "sessionid=" + sessionId);
        }
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new ObjectMapper().readTree(in);
        }
    }
}
