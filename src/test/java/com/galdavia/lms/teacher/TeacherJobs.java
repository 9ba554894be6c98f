package com.galdavia.lms.teacher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.galdavia.lms.start.StartProgram;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/** The teacher signed in from the launcher, as the start command does it; shared by the teacher job tests. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class TeacherJobs {

    protected StartProgram program;
    protected Activity home;

    @Before
    public void signInAsTheTeacher() throws Exception {
        program = StartProgram.start(null);
        program.run(3000);
        home = program.signIn("ravi.teacher@galdavia-demo.example", "teach3402");
    }

    @After
    public void stop() {
        program.stop();
    }

    protected String texts() {
        return program.visibleTexts().toString();
    }

    /** The home's course, then the batch: the batch screen with its tabs. */
    protected Activity openBatch(String course, String batch) throws Exception {
        program.tap(course, 1500);
        return program.tap(batch, 1500);
    }

    /** The drawable resource an image in the row showing this text was set from. */
    protected int rowIcon(String rowText, int imageId) {
        View view = StartProgram.findText(program.current().getWindow().getDecorView(), rowText, false);
        while (view != null && !view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        ImageView image = view.findViewById(imageId);
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }
}
