/*
 * Checks the teach-kit usage log from the device to the server. In @Before a learner opens one
 * kit, stays in it for 1200 ms and pauses it, which should leave one open record and one
 * time-spent record not yet uploaded. comeOnline sends the connectivity broadcast and runs the
 * upload service it starts. serverRows then counts what the server stored for the kit and user.
 * One test traces one upload end to end, and the other uploads twice and expects no duplicate.
 */
package com.galdavia.lms.teachkits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;

import androidx.test.platform.app.InstrumentationRegistry;

import com.galdavia.lms.base.UploadLogService;
import com.galdavia.lms.db.teacher.TTeackittimespend;
import com.galdavia.lms.db.teacher.Teachkitlog;
import com.galdavia.lms.start.StartProgram;
import com.galdavia.lmsserver.TeachkitsEndpoints;
import com.orm.SugarRecord;

import java.util.List;

import org.codehaus.jackson.JsonNode;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/**
 * The teach-kit usage log: opening a kit and the time spent in it are kept on the device
 * (TLogManager), and sent when the device is online (UploadLogService) to T_TEACHKIT_SAVE_LOG.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TeachKitUsageLogTest {

    private StartProgram program;

    @Before
    public void useAKitForAWhile() throws Exception {
        program = TeachKitDriver.signedIn(TeachKitDriver.LEARNER, "open sesame");
        TeachKitDriver.openTeachKits(program);
        Activity kit = program.tap("Greetings role play", 2500);
        // 1200 ms in the kit gives the time-spent record a value above zero.
        program.run(1200);
        // The user leaves the kit.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(kit);
        // Lets the pause's writes finish before a test reads the database.
        program.run(500);
    }

    @After
    public void stop() {
        program.stop();
    }

    /** The device comes online: the app's connectivity receiver starts the upload, which the host runs. */
    private void comeOnline() throws Exception {
        // The connectivity broadcast alone should make the app's receiver start UploadLogService.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        program.run(300);
        // Each comeOnline call asserts that a start happened, so even a second broadcast with
        // nothing new must start the service.
        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UploadLogService.class.getName(), upload.getComponent().getClassName());
        // Robolectric does not run started services on its own, so the service is built and run
        // once (flags 0, start id 1) and then destroyed. 1500 ms then lets the upload's replies
        // arrive.
        Robolectric.buildIntentService(UploadLogService.class, upload).create().startCommand(0, 1).destroy();
        program.run(1500);
    }

    private int serverRows(String list, int teachkitId, long userId) {
        int n = 0;
        // Counts the rows in the named server list whose teachkit_id and user_id both match.
        for (JsonNode row : TeachkitsEndpoints.stored(program.server(), list)) {
            if (row.path("teachkit_id").asInt() == teachkitId && row.path("user_id").asLong() == userId) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void theKitsUseIsSentStoredAndMarkedSent() throws Exception {
        // Before any upload there is exactly one record of each kind for kit 7802 with uploaded =
        // 0.
        List<Teachkitlog> opened = SugarRecord.find(Teachkitlog.class, "teackitid = 7802 and uploaded = 0");
        List<TTeackittimespend> spent = SugarRecord.find(TTeackittimespend.class, "teackitid = 7802 and uploaded = 0");
        assertEquals(1, opened.size());
        assertEquals(1, spent.size());
        assertTrue(spent.get(0).getTimespend() > 0);

        comeOnline();

        assertEquals(1, serverRows("teachkit_logs", 7802, 501));
        assertEquals(1, serverRows("teachkit_time_spent", 7802, 501));
        for (JsonNode row : TeachkitsEndpoints.stored(program.server(), "teachkit_time_spent")) {
            if (row.path("user_id").asLong() == 501) {
                // The server keeps the same time value that was recorded on the device.
                assertEquals(spent.get(0).getTimespend(), row.path("time_spent").asLong());
            }
        }
        // After the upload no open record is left unsent, and the one record is marked uploaded =
        // 1.
        assertEquals(0, SugarRecord.count(Teachkitlog.class, "uploaded = 0", null));
        assertEquals(1, SugarRecord.count(Teachkitlog.class, "uploaded = 1", null));
    }

    @Test
    public void nothingNewIsNotSentAgain() throws Exception {
        comeOnline();
        comeOnline();
        // The second upload finds no unsent record, so the server still has one row, not two.
        assertEquals(1, serverRows("teachkit_logs", 7802, 501));
    }
}
