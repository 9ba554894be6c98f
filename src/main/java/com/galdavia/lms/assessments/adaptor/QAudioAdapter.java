package com.galdavia.lms.assessments.adaptor;

import com.galdavia.lms.assessments.fragment.QuestionBase;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.db.Option;

import java.util.List;

/**
 * Options of a resource-option question (the question plays a resource and the learner picks the
 * matching option); one option is picked.
 */
public class QAudioAdapter extends QChoiceAdapter {

    public QAudioAdapter(BaseActivity context, List<Option> list, QuestionBase fragment, boolean showAnswer, boolean isDisabledClicks) {
        super(context, list, fragment, showAnswer, isDisabledClicks, true);
    }
}
