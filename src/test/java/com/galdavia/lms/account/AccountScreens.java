package com.galdavia.lms.account;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.galdavia.lms.start.StartProgram;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ObjectNode;
import org.junit.After;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.URLEncoder;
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

    static List<String> texts(View root) {
        return StartProgram.visibleTexts(root);
    }

    static View withText(View root, String text) {
        return StartProgram.findText(root, text, false);
    }

    /** Taps the text view (one withText found) as StartProgram.tapText does: its row, or itself. */
    static void tapRow(View view) {
        StartProgram.tapText(view, ((TextView) view).getText().toString().trim());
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

    /** StartProgram.serverRequest with the form's name, value pairs: a POST as another client sends it. */
    JsonNode post(String path, String sessionId, String... form) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < form.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        return StartProgram.serverRequest(sessionId, path, body.toString());
    }
}
