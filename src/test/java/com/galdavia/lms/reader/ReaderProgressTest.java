package com.galdavia.lms.reader;

import static com.galdavia.lms.reader.ReaderTest.openCourse;
import static com.galdavia.lms.reader.ReaderTest.page;
import static com.galdavia.lms.reader.ReaderTest.pager;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.galdavia.lms.R;
import com.galdavia.lms.ombook.fragment.OMBookFragment;
import com.galdavia.lms.start.StartProgram;
import com.galdavia.lmsserver.TeachkitsEndpoints;

import org.codehaus.jackson.JsonNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/** Time spent, module and book completion reach the server and show on home. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ReaderProgressTest {

    private StartProgram program;

    @Before
    public void signIn() throws Exception {
        program = StartProgram.learnerSignedIn();
    }

    @After
    public void stop() {
        program.stop();
    }

    private View show(OMBookFragment reader, int position) throws Exception {
        pager(reader).setCurrentItem(position);
        program.run(1500);
        return page(reader, position).getView();
    }

    @Test
    public void completingTheModuleThenTheBookShowsOnHome() throws Exception {
        OMBookFragment reader = openCourse(program, "Science Explorers");
        View finish = show(reader, 8);
        finish.findViewById(R.id.btnModuleAction).performClick();
        program.run(2000);
        JsonNode lastAccess = null;
        for (JsonNode enrolment : TeachkitsEndpoints.stored(program.server(), "enrollments")) {
            if (enrolment.path("user_id").asLong() == 501 && enrolment.path("course_id").asLong() == 9102) {
                lastAccess = enrolment.path("last_access");
            }
        }
        // The server keeps her last page, Finish: Plants, to resume the book from.
        assertEquals(String.valueOf(lastAccess), "7211", lastAccess.path("chapter_id").asText());
        assertEquals(String.valueOf(lastAccess), "7321", lastAccess.path("pid").asText());
        // The module is complete on the server: after a refresh from the reader's menu the Animals
        // chapter is open too (13 pages).
        reader.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.menu_refresh));
        program.run(2500);
        assertEquals(13, pager(reader).getAdapter().getCount());
        // The server's answer to the upload holds the time read in the chapter, kept on the record.
        com.galdavia.lms.db.Chaptertimespend plants = com.orm.SugarRecord.find(
                com.galdavia.lms.db.Chaptertimespend.class, " cid = ? ", "7211").get(0);
        assertTrue(plants.isCompleted());
        assertTrue("" + plants.getServertimespend(), plants.getServertimespend() > 0);

        // At the end of the book the Animals chapter is still to complete: Complete course lists
        // it, and picking it closes the list and turns the book to its first page.
        View end = show(reader, 12);
        end.findViewById(R.id.btnModuleAction).performClick();
        program.run(1000);
        android.app.Dialog left = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(left.isShowing());
        View window = left.getWindow().getDecorView();
        assertTrue(StartProgram.visibleTexts(window).toString(), StartProgram.visibleTexts(window).containsAll(
                java.util.Arrays.asList("Complete these chapters first", "Animals")));
        assertTrue(!StartProgram.visibleTexts(window).contains("Plants"));
        program.tapText(window, "Animals", 1500);
        assertTrue(!left.isShowing());
        assertEquals(9, pager(reader).getCurrentItem());
        assertEquals("Where animals live", ReaderTest.pages(reader).get(9).getPtitle());

        // Once the server holds the Animals module complete too (sent as her other sitting would)
        // and the reader is refreshed, every chapter is complete and Complete course completes.
        StartProgram.serverAnswer("asha.learner@galdavia-demo.example", "open sesame",
                "/apis/sync-users-content-access/", "course_id=9102&ombook_id=7111&content_access_json="
                        + java.net.URLEncoder.encode("{\"completed_modules\": [{\"module_id\": 7212}]}", "UTF-8"));
        reader.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.menu_refresh));
        program.run(2500);
        end = show(reader, 12);
        end.findViewById(R.id.btnModuleAction).performClick();
        program.run(3000);
        // The course screen closes back to home, and home's course list from the server shows the
        // progress: both modules, the book's 13 pages of 13.
        assertTrue(program.current().isFinishing());
        String courses = StartProgram.serverAnswer("asha.learner@galdavia-demo.example", "open sesame",
                "/apis/mobile-consolidated-data/", null).toString();
        int at = courses.indexOf("\"course_id\":9102");
        assertTrue(courses, courses.substring(at).contains("\"progress\":100"));
    }

    @Test
    public void aModuleCompletedWhileTheServerIsAwayCountsForCompleteCourse() throws Exception {
        OMBookFragment reader = openCourse(program, "Science Explorers");
        show(reader, 8).findViewById(R.id.btnModuleAction).performClick();
        program.run(2000);
        reader.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.menu_refresh));
        program.run(2500);
        View scorm = null;
        for (int position = 9; position <= 11; position++) {
            scorm = show(reader, position);
        }
        // The Animals module is completed on its SCORM page while the server can't be reached:
        // only her time record holds it complete, not the chapter.
        program.server().stop();
        android.webkit.WebView web = scorm.findViewById(R.id.webview);
        ((com.galdavia.lms.ombook.utils.AppJavaScriptScorm) org.robolectric.Shadows.shadowOf(web)
                .getJavascriptInterface("appJavaScriptScorm")).onJavaScriptClickCompleteModule("completed", "passed", "7212");
        program.run(500);
        ((com.afollestad.materialdialogs.MaterialDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
        program.run(2000);
        show(reader, 12).findViewById(R.id.btnModuleAction).performClick();
        program.run(1000);
        // No chapter is listed as still to complete: the course completes and the screen closes.
        assertTrue(!org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertTrue(program.current().isFinishing());
    }
}
