package com.galdavia.lms.teachkits;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galdavia.lms.start.StartProgram;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Drives the app for the teach-kit tests: a user signed in from the launcher, rows tapped after scrolling to them. */
final class TeachKitDriver {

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

    /** Scrolls the screen's lists to their ends, as the user does to bring further rows into view. */
    static void scrollLists(StartProgram program) {
        scroll(program.current().getWindow().getDecorView());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void scroll(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            RecyclerView list = (RecyclerView) view;
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                scroll(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** The learner's Science Explorers, its Teach Kits row: the course's teach-kit list. */
    static void openTeachKits(StartProgram program) throws Exception {
        program.tap("Science Explorers", 2500);
        scrollLists(program);
        program.tap("Teach Kits", 2000);
    }

    /** Taps the item showing this text in a dialog's list (a single-choice list). */
    static void tapInDialog(android.app.Dialog dialog, String text) {
        View view = find(dialog.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("No \"" + text + "\" in the dialog");
        }
        while (!view.hasOnClickListeners() && !(view.getParent() instanceof RecyclerView) && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof android.widget.TextView && text.equals(String.valueOf(((android.widget.TextView) view).getText()).trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The drawable resource an image in the list row showing this text was set from. */
    static int rowIcon(StartProgram program, String rowText, int imageId) {
        View view = find(program.current().getWindow().getDecorView(), rowText);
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
