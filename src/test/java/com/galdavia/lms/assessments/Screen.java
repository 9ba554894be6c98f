package com.galdavia.lms.assessments;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.galdavia.lms.R;
import com.galdavia.lms.assessments.adaptor.TakeQuizPagerAdapter;
import com.galdavia.lms.start.StartProgram;

import java.util.List;

import org.robolectric.shadows.ShadowDialog;

/** The assessment tests' views: the quiz page shown, the dialog shown, and the texts under a view. */
public final class Screen {

    private Screen() {
    }

    /** As StartProgram.tapText (kept for other callers; the tests here call StartProgram). */
    static void tapText(StartProgram program, String text) {
        tapText(program.current().getWindow().getDecorView(), text);
    }

    static void tapText(View root, String text) {
        StartProgram.tapText(root, text);
    }

    /** The quiz page the pager shows now. */
    public static View page(Activity activity) {
        ViewPager pager = activity.findViewById(R.id.viewpager);
        return ((TakeQuizPagerAdapter) pager.getAdapter()).getFragment(pager.getCurrentItem()).getView();
    }

    /** The window of the dialog shown last. */
    static View dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            throw new AssertionError("No dialog is showing");
        }
        return dialog.getWindow().getDecorView();
    }

    static List<String> texts(View root) {
        return StartProgram.visibleTexts(root);
    }
}
