package com.galdavia.lms.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.galdavia.lms.R;
import com.galdavia.lms.db.Chaptertimespend;
import com.galdavia.lms.ombook.fragment.OMBookFragment;
import com.galdavia.lms.start.StartProgram;
import com.orm.SugarRecord;

import org.codehaus.jackson.JsonNode;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/**
 * Reading a downloaded chapter with the network off: the time and the last page read stay on the
 * device until the network is back, then the sync sends them and the server's progress shows them.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h1600dp-xhdpi")
public class OfflineSyncTest {

    private StartProgram program;
    private OfflineHost host;

    @Before
    public void signIn() throws Exception {
        host = OfflineHost.install();
        program = StartProgram.learnerSignedIn();
    }

    @After
    public void stop() {
        host.stop();
        program.stop();
    }

    @Test
    public void readingOfflineReachesTheServerWhenTheNetworkIsBack() throws Exception {
        OMBookFragment reader = OfflineQuestionTest.readOffline(program, host);
        program.run(1200);
        OfflineQuestionTest.show(program, reader, 1);
        program.run(1200);
        View question = OfflineQuestionTest.show(program, reader, 7);
        program.tapText(question, "Sunlight, water and air", 300);
        question.findViewById(R.id.btVerify).performClick();
        program.run(500);
        assertEquals("Correct", ((TextView) question.findViewById(R.id.tvOMBAnswerType)).getText().toString());

        // Still offline (the network flickers but stays off): kept on the device, nothing sent.
        OfflineHost.network(false);
        program.run(1500);
        assertTrue("" + plants().getTimespend(), plants().getTimespend() >= 2);
        assertEquals(-1, serverProgress());

        OfflineHost.network(true);
        for (int i = 0; i < 20 && plants().getServertimespend() == 0; i++) {
            program.run(500);
        }
        // The server's answer holds the chapter's time; the device's own count starts again.
        assertTrue("" + plants().getServertimespend(), plants().getServertimespend() >= 2);
        assertEquals(0, plants().getTimespend());
        // Home's course list: the question page, read last, is one of the book's 13 pages.
        assertEquals(7, serverProgress());
    }

    private static Chaptertimespend plants() {
        return SugarRecord.find(Chaptertimespend.class, " cid = ? ", "7211").get(0);
    }

    /** Science Explorers' progress in the learner's course list, as the server answers it now. */
    private static int serverProgress() throws Exception {
        JsonNode course = find(StartProgram.serverAnswer("asha.learner@galdavia-demo.example", "open sesame", "/apis/mobile-consolidated-data/", null), 9102);
        assertTrue("no course 9102", course != null);
        return course.path("progress").asInt();
    }

    private static JsonNode find(JsonNode node, long courseId) {
        if (node.isObject() && node.path("course_id").asLong() == courseId && node.has("progress")) {
            return node;
        }
        for (JsonNode child : node) {
            JsonNode found = find(child, courseId);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
