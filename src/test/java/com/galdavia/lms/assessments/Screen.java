package com.galdavia.lms.assessments;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.galdavia.lms.start.StartProgram;

/** Taps for the assessment tests: a shown text, or the view with an id. */
final class Screen {

    private Screen() {
    }

    /** Taps the first visible text view showing exactly the text, or its nearest clickable parent. */
    static void tapText(StartProgram program, String text) {
        View view = find(program.current().getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("No \"" + text + "\" on " + program.visibleTexts());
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
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
