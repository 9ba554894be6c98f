package com.galdavia.lms.teachkits;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galdavia.lms.start.StartProgram;

import org.robolectric.RuntimeEnvironment;


/** Drives the app for the teach-kit tests: a user signed in from the launcher, the teach-kit list, a row's icon. */
public final class TeachKitDriver {

    static final String LEARNER = "asha.learner@galdavia-demo.example";
    static final String TEACHER = "ravi.teacher@galdavia-demo.example";

    private TeachKitDriver() {
    }

    static StartProgram signedIn(String username, String password) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StartProgram program = StartProgram.start(null);
        program.run(2500);
        program.signIn(username, password);
        return program;
    }

    /** The learner's Science Explorers, its Teach Kits row: the course's teach-kit list. */
    public static void openTeachKits(StartProgram program) throws Exception {
        program.tap("Science Explorers", 2500);
        program.tap("Teach Kits", 2000);
    }

    /** Taps the item showing this text in a dialog's list (a single-choice list). */
    static void tapInDialog(android.app.Dialog dialog, String text) {
        StartProgram.tapText(dialog.getWindow().getDecorView(), text);
    }

    /** The drawable resource an image in the list row showing this text was set from. */
    static int rowIcon(StartProgram program, String rowText, int imageId) {
        View view = StartProgram.findText(program.current().getWindow().getDecorView(), rowText, false);
        while (view != null && !(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        android.widget.ImageView image = view.findViewById(imageId);
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    /**
     * The activity started for a result (started: as the caller asked for it) has finished: its
     * result goes back to the caller, as the host does, and the program goes on there.
     */
    static void returnResult(StartProgram program, android.app.Activity finished, android.app.Activity caller,
                             org.robolectric.shadows.ShadowActivity.IntentForResult started) throws Exception {
        shadowOf(caller).callOnActivityResult(started.requestCode, shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        program.returnTo(caller);
        program.run(800);
    }
}
