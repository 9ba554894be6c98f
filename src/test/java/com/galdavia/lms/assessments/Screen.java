package com.galdavia.lms.assessments;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.galdavia.lms.R;
import com.galdavia.lms.assessments.adaptor.TakeQuizPagerAdapter;
import com.galdavia.lms.start.StartProgram;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowDialog;

/** Taps for the assessment tests: a shown text, or the view with an id. */
final class Screen {

    private Screen() {
    }

    /** Taps the first visible text view showing exactly the text, or its nearest clickable parent. */
    static void tapText(StartProgram program, String text) {
        tapText(program.current().getWindow().getDecorView(), text);
    }

    /** The same within one view: a quiz page, a dialog. */
    static void tapText(View root, String text) {
        View view = find(root, text, true);
        if (view == null) {
            view = find(root, text);
        }
        if (view == null) {
            throw new AssertionError("No \"" + text + "\" in " + texts(root));
        }
        View target = view;
        while (!target.hasOnClickListeners()) {
            ViewParent parent = target.getParent();
            if (!(parent instanceof View)) {
                target = view;
                break;
            }
            target = (View) parent;
        }
        target.performClick();
    }

    static View find(View view, String text) {
        return find(view, text, false);
    }

    /** The first visible text view showing the text; with tappable, only one that it or a parent listens for taps on. */
    private static View find(View view, String text, boolean tappable) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())
                && (!tappable || listened(view))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text, tappable);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean listened(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.hasOnClickListeners()) {
                return true;
            }
        }
        return false;
    }

    /** The quiz page the pager shows now. */
    static View page(Activity activity) {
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
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
            texts.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
