/*
 * Renders a typed answer field for numerical, fill-in-the-blank and other text questions, choosing
 * the layout from the question type. Each row binds an edit field to its option's student answer
 * through a text watcher, so typing writes the answer back into the list and marks the question
 * changed. Stored answers keep double quotes escaped as \" and are unescaped only for display. In
 * read-only mode, a plain text view shows the answer when the layout has one.
 */
package com.galdavia.lms.assessments.adaptor;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galdavia.lms.R;
import com.galdavia.lms.assessments.fragment.QuestionBase;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.base.enums.QuestionType;
import com.galdavia.lms.db.Option;
import com.galdavia.uimodule.views.AppFontEditText;
import com.galdavia.uimodule.views.AppFontTextView;

import java.util.List;

public class QNumricalAdapter extends QBaseAdapter  {

    private final QuestionType type;

    public QNumricalAdapter(BaseActivity context, List<Option> list, QuestionBase fragment, QuestionType type, boolean isDisabledClicks, boolean showAnswer) {
        super(context, list, fragment, isDisabledClicks, showAnswer);
        this.type = type;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Any type other than NUMERICAL or BLANKS gets the short-answer layout.
        if (type == QuestionType.NUMERICAL) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.quiz_option_numrical, parent, false);
        } else if (type == QuestionType.BLANKS) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.quiz_option_blank, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.quiz_option_sort_answer, parent, false);
        }
        return new SSViewHolder(view);
    }

    class SSViewHolder extends BaseViewHolder {
        final View rootView;
        final AppFontEditText navItemName;
        final AppFontTextView tvNavItemName;
        private final View layContainer;
        private TextWatcher answerWatcher;

        SSViewHolder(View root) {
            super(root);
            rootView = root;
            navItemName = root.findViewById(R.id.navItemName);
            tvNavItemName = root.findViewById(R.id.tvNavItemName);
            layContainer = root.findViewById(R.id.layContainer);
        }

        @Override
        protected void updateData(final int index) {
            try {
                String value = list.get(index).getStudent_answer();
                if (value != null) {
                    // Stored text escapes quotes, so they are unescaped here for display; this
                    // reverses what the watcher below does.
                    value = value.replace("\\\"", "\"");
                }
                // Read-only mode shows the answer in the text view but falls back to the edit
                // field when the answer is empty. The null checks cover layouts that lack the text
                // view.
                if (isDisabledClicks) {
                    if (tvNavItemName != null) {
                        tvNavItemName.setText(value);
                        navItemName.setVisibility(View.GONE);
                        tvNavItemName.setVisibility(View.VISIBLE);
                        if (TextUtils.isEmpty(value)) {
                            navItemName.setVisibility(View.VISIBLE);
                            tvNavItemName.setVisibility(View.GONE);
                        }
                    }
                } else {
                    navItemName.setVisibility(View.VISIBLE);
                    if (tvNavItemName != null) {
                        tvNavItemName.setVisibility(View.GONE);
                    }
                }
                // Holders are reused across rows, so the old watcher must be removed before
                // setText. Otherwise, setting this row's text would fire it and write into the
                // previous row's option.
                if (answerWatcher != null) {
                    navItemName.removeTextChangedListener(answerWatcher);
                }
                navItemName.setText(value);
                setValueChanged(true);

                answerWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        String strVal = navItemName.getText().toString();
                        String message = strVal + "null";
                        // Empty input, or the literal text "null" in any letter case, is stored as
                        // an empty answer.
                        if (TextUtils.isEmpty(strVal) || strVal.equalsIgnoreCase("null")) {
                            String checkStatus = index + "";
                            list.get(index).setStudent_answer("");
                            setValueChanged(true);
                        }
                        if (!TextUtils.isEmpty(strVal) && !strVal.equalsIgnoreCase("null")) {
                            // Escape double quotes before storing the answer
                            strVal = strVal.replace("\"", "\\\"");
                            // For example, the input 3"5 is stored as 3\"5.
                            list.get(index).setStudent_answer(strVal);
                            setValueChanged(true);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                };
                navItemName.addTextChangedListener(answerWatcher);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Answer view puts the option text into the edit field and hides the text view while
         * keeping its space in the layout.
         */
        @Override
        protected void viewAnswerUi(int position) {
            Option option = list.get(position);
            if (navItemName != null) {
                navItemName.setText(option.getText());
            }
            if (tvNavItemName != null) {
                tvNavItemName.setVisibility(View.INVISIBLE);
                String message = option.getText() + "";
            }
        }

    }

}
