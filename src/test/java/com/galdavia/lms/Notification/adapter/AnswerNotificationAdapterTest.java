/*
 * Binds AnswerNotificationAdapter rows under a plain Application. For correct, incorrect and
 * partly correct answers, it compares each row's text colour and container background with the
 * colour resources. The bind helper builds a new adapter over the same two answers on every call,
 * so each check starts from a fresh view holder. The background helper reads the colour from the
 * row container's ColorDrawable.
 */
package com.galdavia.lms.Notification.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.galdavia.lms.R;
import com.galdavia.lms.db.Question;
import com.galdavia.uimodule.views.AppFontTextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Runs a first-commit adapter on its own layout, colours and fonts from the resource package. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnswerNotificationAdapterTest {

    /**
     * The position picks which of the two answers is bound: 0 gives Paris and 1 gives Rome.
     */
    private AnswerNotificationAdapter.SSViewHolder bind(int type, int position) {
        Application app = RuntimeEnvironment.getApplication();
        AnswerNotificationAdapter adapter = new AnswerNotificationAdapter(app, Arrays.asList("Paris", "Rome"), type);
        AnswerNotificationAdapter.SSViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(app), 0);
        adapter.onBindViewHolder(holder, position);
        return holder;
    }

    private static int background(AnswerNotificationAdapter.SSViewHolder holder) {
        // The background is cast to ColorDrawable. If the row container carries any other kind of
        // drawable, the check fails with a ClassCastException.
        return ((ColorDrawable) holder.itemView.findViewById(R.id.layNaviContainer).getBackground()).getColor();
    }

    @Test
    public void eachAnswerTypeGetsItsColours() {
        Application app = RuntimeEnvironment.getApplication();
        // Position 1 is used so that the text check also shows that the bound position, not just
        // the first item, reaches the row.
        AnswerNotificationAdapter.SSViewHolder correct = bind(Question.AnswerIntType.CORRECT.getType(), 1);
        AppFontTextView name = correct.itemView.findViewById(R.id.navItemName);
        assertEquals("Rome", name.getText().toString());
        assertEquals(ContextCompat.getColor(app, R.color.correct_answer_text), name.getCurrentTextColor());
        assertEquals(ContextCompat.getColor(app, R.color.correct_answer_bg), background(correct));

        assertEquals(ContextCompat.getColor(app, R.color.incorrect_answer_bg),
                background(bind(Question.AnswerIntType.INCORRECT.getType(), 0)));
        assertEquals(ContextCompat.getColor(app, R.color.partial_correct_answer_bg),
                background(bind(Question.AnswerIntType.PARTIALLY_CORRECT.getType(), 0)));
    }
}
