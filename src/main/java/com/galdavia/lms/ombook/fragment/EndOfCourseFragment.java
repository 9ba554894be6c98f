package com.galdavia.lms.ombook.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galdavia.lms.R;
import com.galdavia.lms.base.fragment.OMBookPageBaseFragment;

/**
 * Last page of a book: a button completes the course.
 */
public class EndOfCourseFragment extends OMBookPageBaseFragment {

    @Override
    protected int getLayoutView() {
        return R.layout.fragment_ombook_module_action;
    }

    @Override
    protected void initViews(View view) {
        TextView tvTitle = (TextView) view.findViewById(R.id.tvModuleTitle);
        TextView tvMessage = (TextView) view.findViewById(R.id.tvModuleMessage);
        Button btnAction = (Button) view.findViewById(R.id.btnModuleAction);
        tvTitle.setText(R.string.end_of_course);
        tvMessage.setText(courseTitle);
        btnAction.setText(R.string.complete_course);
        btnAction.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClickCourseComplete();
            }
        });
    }

    @Override
    protected void requestAPICall() {
    }

    @Override
    protected void updateData(Object data) {
    }
}
