/*
 * Drives the signed-in learner to the question page of a chapter read with the network off, and
 * checks the verify button's outcomes in order: no option picked, a wrong option, then the right
 * one after reset. readOffline and show are shared with the sync test. readOffline downloads the
 * chapter, cuts the network and reopens the course until a reader fragment with a view exists.
 * show pages the reader's ViewPager and finds the page fragment by its position argument.
 */
package com.galdavia.lms.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.galdavia.lms.R;
import com.galdavia.lms.ombook.fragment.OMBookFragment;
import com.galdavia.lms.start.StartProgram;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

/** The question page of a downloaded chapter, checked on the device with the network off. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h1600dp-xhdpi")
public class OfflineQuestionTest {

    private StartProgram program;
    private OfflineHost host;

    @Before
    public void signIn() throws Exception {
        // The host is installed before the program starts, so the key store provider and download
        // thread exist when the app first needs them.
        host = OfflineHost.install();
        program = StartProgram.learnerSignedIn();
    }

    @After
    public void stop() {
        host.stop();
        program.stop();
    }

    @Test
    public void questionOfADownloadedChapterShowsRightAndWrongOffline() throws Exception {
        OMBookFragment reader = readOffline(program, host);
        View question = show(program, reader, 7);
        // Checking with no option picked asks for an answer first.
        question.findViewById(R.id.btVerify).performClick();
        // The click's toast and layout work run only when the program lets the main looper run.
        program.run(300);
        assertEquals(program.current().getString(R.string.please_select_answer), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, question.findViewById(R.id.ombAnswerContainer).getVisibility());

        program.tapText(question, "Sand and stones", 300);
        question.findViewById(R.id.btVerify).performClick();
        program.run(800);
        assertEquals("Incorrect", ((TextView) question.findViewById(R.id.tvOMBAnswerType)).getText().toString());
        // The feedback lists the right answer under the verdict.
        java.util.List<String> texts = program.visibleTexts();
        // The right answer must be the visible text directly after the verdict; the whole list
        // goes into the failure message.
        assertEquals(texts.toString(), "Sunlight, water and air", texts.get(texts.indexOf("Incorrect") + 1));

        // Reset clears the picked option, so the right answer can be tapped and verified on the
        // same page.
        question.findViewById(R.id.btReset).performClick();
        program.run(500);
        program.tapText(question, "Sunlight, water and air", 300);
        question.findViewById(R.id.btVerify).performClick();
        program.run(800);
        assertEquals("Correct", ((TextView) question.findViewById(R.id.tvOMBAnswerType)).getText().toString());
        assertEquals("1.0", ((TextView) question.findViewById(R.id.tvOMBScore)).getText().toString());
    }

    // ---------------------------------------------------------------- driving helpers

    /**
     * Downloads the chapter Plants of Science Explorers, turns the network off, goes back home and
     * opens the course again: its reader, showing the stored pages.
     */
    static OMBookFragment readOffline(StartProgram program, OfflineHost host) throws Exception {
        Activity home = program.current();
        ChapterDownloadTest.downloadPlants(program, host);
        OfflineHost.network(false);
        // Finishes the screen left after the download and goes back to the home activity captured
        // at the start, so the course opens fresh without the network.
        program.current().finish();
        program.returnTo(home);
        program.tap("Science Explorers", 3000);
        OMBookFragment reader = com.galdavia.lms.reader.ReaderTest.reader(program);
        // Retries up to 12 times at 500 ms of program time, about 6 s, until the reader fragment
        // and its view both exist.
        for (int i = 0; i < 12 && (reader == null || reader.getView() == null); i++) {
            program.run(500);
            reader = com.galdavia.lms.reader.ReaderTest.reader(program);
        }
        assertNotNull("no reader on " + program.current() + " " + program.visibleTexts(), reader);
        return reader;
    }

    /** Turns the reader to the page at this position; its view. */
    static View show(StartProgram program, OMBookFragment reader, int position) throws Exception {
        ((ViewPager) reader.getView().findViewById(R.id.viewpager)).setCurrentItem(position);
        program.run(800);
        for (Fragment f : reader.getChildFragmentManager().getFragments()) {
            // Page fragments carry their position in this argument; the default of -1 keeps a
            // fragment without it from matching position 0.
            if (f.getArguments() != null && f.getArguments().getInt("KEY_CURRENT_POSITION", -1) == position) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + position + " in " + program.visibleTexts());
    }
}
