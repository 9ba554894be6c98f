/*
 * Robolectric tests that sign a learner in, open the Science Explorers book, swipe its pager to
 * fixed positions and check one page of each kind. SVG and web pages are compared with the files
 * their URLs serve, a SCORM page is driven through its JavaScript bridge, and a question page
 * through its check and reset buttons. The helpers openCourse, pager, page and loadedHtml are
 * shared from ReaderTest. Each test starts on a newly opened reader, and stop shuts the program
 * down afterwards.
 */
package com.galdavia.lms.reader;

import static com.galdavia.lms.reader.ReaderTest.loadedHtml;
import static com.galdavia.lms.reader.ReaderTest.openCourse;
import static com.galdavia.lms.reader.ReaderTest.page;
import static com.galdavia.lms.reader.ReaderTest.pager;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.galdavia.lms.R;
import com.galdavia.lms.ombook.fragment.OMBookFragment;
import com.galdavia.lms.ombook.utils.AppJavaScriptScorm;
import com.galdavia.lms.start.StartProgram;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/** The pages of Science Explorers' first chapter, one of each kind. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ReaderPagesTest {

    private StartProgram program;
    private OMBookFragment reader;

    @Before
    public void openTheBook() throws Exception {
        program = StartProgram.learnerSignedIn();
        reader = openCourse(program, "Science Explorers");
    }

    @After
    public void stop() {
        program.stop();
    }

    /**
     * Swipes to a position and runs 800 ms so that the page fragment builds its view. page finds
     * that fragment by its KEY_CURRENT_POSITION argument.
     */
    private View show(int position) throws Exception {
        pager(reader).setCurrentItem(position);
        program.run(800);
        return page(reader, position).getView();
    }

    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // The \A delimiter matches only at the start of input, so next returns the whole body
            // as one token; an empty body has no token and gives the empty string.
            return s.useDelimiter("\\A").hasNext() ? s.next() : "";
        }
    }

    @Test
    public void svgAndWebPagesShowTheServersFiles() throws Exception {
        show(2);
        String svg = loadedHtml(reader, 2);
        // Takes the value of the first data attribute: 6 is the length of the text data=" so, for
        // data="u", the substring runs from the first character of u up to the closing quote.
        String svgUrl = svg.substring(svg.indexOf("data=\"") + 6, svg.indexOf("\"", svg.indexOf("data=\"") + 6));
        assertTrue(svgUrl, svgUrl.endsWith("/media/ombook/7111/leaf.svg"));
        assertTrue(fetch(svgUrl).contains("A leaf"));

        show(4);
        String web = loadedHtml(reader, 4);
        // This page's web view loads a URL rather than HTML, so loadedHtml returns that URL.
        assertTrue(web, web.endsWith("/media/ombook/7111/plants-of-the-world.html"));
        assertTrue(fetch(web).contains("Cactus in deserts"));
    }

    @Test
    public void questionPageShowsRightAndWrongFeedback() throws Exception {
        View view = show(7);
        assertTrue(StartProgram.tapText(view, "Sand and stones"));
        view.findViewById(R.id.btVerify).performClick();
        program.run(800);
        // A wrong pick shows Incorrect and also brings the right answer's text into view.
        assertEquals("Incorrect", ((TextView) view.findViewById(R.id.tvOMBAnswerType)).getText().toString());
        assertTrue(program.visibleTexts().toString(), program.visibleTexts().contains("Sunlight, water and air"));

        // Reset clears the first pick, so the second tap makes a fresh answer.
        view.findViewById(R.id.btReset).performClick();
        program.run(500);
        assertTrue(StartProgram.tapText(view, "Sunlight, water and air"));
        view.findViewById(R.id.btVerify).performClick();
        program.run(800);
        assertEquals("Correct", ((TextView) view.findViewById(R.id.tvOMBAnswerType)).getText().toString());
    }

    @Test
    public void scormCompletionShowsTheEndOfModuleDialogAndCompletesTheModule() throws Exception {
        View view = show(5);
        WebView web = view.findViewById(R.id.webview);
        // The SCORM player is loaded by URL with a session id, and fetching that URL shows the
        // server's player content.
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.contains("/apis/display-scorm/7318/?session_id="));
        String player = fetch(url);
        assertTrue(player, player.contains("Grow a bean"));

        // What the player's Finish button calls, as the page would.
        AppJavaScriptScorm bridge = (AppJavaScriptScorm) shadowOf(web).getJavascriptInterface("appJavaScriptScorm");
        // Calls the bridge the way the page's script would, since no JavaScript runs in the web
        // view here.
        assertTrue(bridge.isScormVisible("7211", "7318"));
        bridge.onJavaScriptClickCompleteModule("completed", "passed", "7211");
        program.run(500);
        // Completing the module raises a MaterialDialog, and its positive button confirms it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        ((com.afollestad.materialdialogs.MaterialDialog) dialog).getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
        program.run(2000);
        // The module is complete on the server: after a refresh from the reader's menu the next
        // chapter (Animals) is open too.
        reader.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.menu_refresh));
        program.run(2500);
        // The first chapter alone has 9 pages, so more than 9 means a further chapter has opened;
        // the count is the failure message.
        assertTrue("" + pager(reader).getAdapter().getCount(), pager(reader).getAdapter().getCount() > 9);
    }

    @Test
    public void checkingWithNoOptionPickedAsksForAnAnswer() throws Exception {
        View view = show(7);
        view.findViewById(R.id.btVerify).performClick();
        program.run(300);
        // With no option picked, the check only shows a toast and the answer container stays
        // hidden.
        assertEquals(program.current().getString(R.string.please_select_answer),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, view.findViewById(R.id.ombAnswerContainer).getVisibility());
    }
}
