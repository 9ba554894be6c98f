/*
 * Draws tickable option rows and records picks as "true" or "false" strings in each option's
 * student_answer. pick either clears every option and sets one (single selection) or flips one
 * (multiple selection). It then flags the answer as changed and rebinds all rows. Review rows mark
 * the options whose answer is true, not the learner's picks.
 */
package com.galdavia.lms.assessments.adaptor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.galdavia.lms.R;
import com.galdavia.lms.assessments.fragment.QuestionBase;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.db.Option;
import com.galdavia.uimodule.views.AppFontTextView;

import java.util.List;

/**
 * Rows of options the learner ticks. An option is picked when its student_answer is "true"; a
 * correct option has answer "true". singleSelection clears the other options on a pick.
 */
abstract class QChoiceAdapter extends QBaseAdapter {

    private final boolean singleSelection;

    QChoiceAdapter(BaseActivity context, List<Option> list, QuestionBase fragment, boolean showAnswer, boolean isDisabledClicks, boolean singleSelection) {
        super(context, list, fragment, showAnswer, isDisabledClicks);
        this.singleSelection = singleSelection;
    }

    /**
     * The match ignores case, and a null value counts as false.
     */
    static boolean isTrue(String value) {
        return "true".equalsIgnoreCase(value);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.quiz_option_choice, parent, false);
        return new ChoiceViewHolder(view);
    }

    private void pick(int position) {
        Option option = list.get(position);
        // Clearing all before setting the pick leaves exactly one "true". With B picked, tapping C
        // sets A and B to "false" and C to "true". Tapping the picked option keeps it picked.
        if (singleSelection) {
            for (Option other : list) {
                other.setStudent_answer("false");
            }
            option.setStudent_answer("true");
        } else {
            // Multiple selection flips only the tapped option, so a second tap unpicks it.
            option.setStudent_answer(isTrue(option.getStudent_answer()) ? "false" : "true");
        }
        setValueChanged(true);
        // A single pick changes other rows too, so every row is redrawn rather than one.
        notifyDataSetChanged();
    }

    class ChoiceViewHolder extends BaseViewHolder {
        final View layContainer;
        final AppFontTextView navItemName;
        final ImageView imgSelect;

        ChoiceViewHolder(View root) {
            super(root);
            layContainer = root.findViewById(R.id.layContainer);
            navItemName = root.findViewById(R.id.navItemName);
            imgSelect = root.findViewById(R.id.imgSelect);
        }

        private void showSelected(boolean selected) {
            if (singleSelection) {
                imgSelect.setImageResource(selected ? R.drawable.ic_radio_checked : R.drawable.ic_radio_unchecked);
            } else {
                imgSelect.setImageResource(selected ? R.drawable.ic_checkbox_checked : R.drawable.ic_checkbox_unchecked);
            }
        }

        @Override
        protected void updateData(final int position) {
            Option option = list.get(position);
            navItemName.setText(option.getText());
            showSelected(isTrue(option.getStudent_answer()));
            // Resets the background, which a reused holder may still carry from review mode's
            // correct colour.
            layContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            layContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isDisabledClicks is read at tap time, so a read-only row keeps a listener
                    // that does nothing.
                    if (!isDisabledClicks) {
                        pick(position);
                    }
                }
            });
        }

        @Override
        protected void viewAnswerUi(int position) {
            Option option = list.get(position);
            navItemName.setText(option.getText());
            // The row shows the correct answer, not the learner's pick, and its click listener is
            // dropped.
            boolean correct = isTrue(option.getAnswer());
            showSelected(correct);
            layContainer.setBackgroundColor(ContextCompat.getColor(context, correct ? R.color.correct_answer_bg : R.color.white));
            layContainer.setOnClickListener(null);
        }
    }
}
