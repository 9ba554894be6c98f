/*
 * Passes singleSelection true to QChoiceAdapter, so rows draw radio buttons and a pick sets every
 * other option's student_answer to "false".
 */
package com.galdavia.lms.assessments.adaptor;

import com.galdavia.lms.assessments.fragment.QuestionBase;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.db.Option;

import java.util.List;

/**
 * Options of a question where one option may be picked.
 */
public class QSingleSelectionAdapter extends QChoiceAdapter {

    public QSingleSelectionAdapter(BaseActivity context, List<Option> list, QuestionBase fragment, boolean showAnswer, boolean isDisabledClicks) {
        super(context, list, fragment, showAnswer, isDisabledClicks, true);
    }
}
