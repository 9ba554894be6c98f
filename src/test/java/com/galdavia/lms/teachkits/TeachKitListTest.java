/*
 * Checks a course's teach-kit list as shown to a signed-in learner, reached through the course's
 * "Teach Kits" row. The @Before signs in and opens the list, and @After stops the program. One
 * test checks the rows grouped by lesson and the download icon of a kit not yet on the device. The
 * other stops the server, refreshes, and expects an offline toast with the rows kept.
 */
package com.galdavia.lms.teachkits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galdavia.lms.R;
import com.galdavia.lms.home.activities.CourseActivity;
import com.galdavia.lms.start.StartProgram;
import com.galdavia.lms.teacher.teachkit.fragment.TTeachKitListingFragment;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

/** A course's teach-kits (TTeachKitListingFragment), from the learner's course row "Teach Kits". */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TeachKitListTest {

    private StartProgram program;

    @Before
    public void openTheTeachKits() throws Exception {
        program = TeachKitDriver.signedIn(TeachKitDriver.LEARNER, "open sesame");
        TeachKitDriver.openTeachKits(program);
    }

    @After
    public void stop() {
        program.stop();
    }

    @Test
    public void theCoursesTeachKitsAreListedByLessonAsNew() throws Exception {
        assertEquals(CourseActivity.class, program.current().getClass());
        List<String> texts = program.visibleTexts();
        assertTrue(texts.toString(), texts.containsAll(List.of("Hello and goodbye", "Teach kit 1", "Greetings role play",
                "Teach kit 2", "Counting to ten", "Lesson:  1/2", "Lesson:  2/2")));
        // The list must not contain this title.
        assertTrue(texts.toString(), !texts.contains("Parts of a plant"));
        // Not downloaded yet: each row offers the download.
        assertEquals(R.drawable.ic_t_cloud_download, TeachKitDriver.rowIcon(program, "Counting to ten", R.id.imgDownload));
    }

    @Test
    public void aRefreshWithTheServerGoneKeepsTheListAndSaysSo() throws Exception {
        // With the server stopped, the refresh that follows cannot reach it.
        program.server().stop();
        // Finds the list fragment among the activity's fragments by type; get() throws if none is
        // attached, failing the test.
        TTeachKitListingFragment list = (TTeachKitListingFragment) ((CourseActivity) program.current())
                .getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof TTeachKitListingFragment).findFirst().get();
        // The refresh callback is called directly, without a swipe on the SwipeRefreshLayout.
        list.onRefresh();
        program.run(2500);
        assertEquals("You are offline. Connect to the internet to change this.", ShadowToast.getTextOfLatestToast());
        // A failed refresh keeps the rows already shown.
        assertTrue(program.visibleTexts().toString(), program.visibleTexts().contains("Counting to ten"));
    }
}
