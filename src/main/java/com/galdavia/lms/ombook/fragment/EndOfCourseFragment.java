/*
 * Shows the last page of a book, with a button that completes the course. Each click loads the
 * book's chapters through OMbookManager and keeps those that OMbookManager.isCompleted, given
 * their time record, judges not complete. If any remain, they are listed in a dialog whose adapter
 * gets the chapters, the listener and the dialog. Otherwise the listener's onClickCourseComplete
 * is called.
 */
package com.galdavia.lms.ombook.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.galdavia.lms.R;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.base.fragment.OMBookPageBaseFragment;
import com.galdavia.lms.db.Ombookchapter;
import com.galdavia.lms.ombook.adaptor.NotCompletedChapterAdapter;
import com.galdavia.lms.ombook.manager.OMbookManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Last page of a book: a button completes the course, or, while chapters of the book are not
 * completed, lists them in a dialog; picking one turns the book to it.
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
        // The list is built again on every click, so chapters completed since the page opened drop
        // out of it.
        btnAction.setOnClickListener(v -> {
            List<Ombookchapter> notCompleted = new ArrayList<>();
            OMbookManager manager = new OMbookManager(courseId, gradeId, omBookId, subCourseId);
            for (Ombookchapter chapter : manager.getOmbookChapters()) {
                if (!OMbookManager.isCompleted(chapter, manager.getChaptertimespend(chapter.getCid(), false))) {
                    notCompleted.add(chapter);
                }
            }
            if (!notCompleted.isEmpty()) {
                showNotCompleted(notCompleted);
            } else if (listener != null) {
                listener.onClickCourseComplete();
            }
        });
    }

    private void showNotCompleted(List<Ombookchapter> chapters) {
        RecyclerView recyclerView = new RecyclerView(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .title(R.string.complete_these_chapters)
                .customView(recyclerView, false)
                .build();
        // The adapter is set only after build because it takes the dialog itself as an argument.
        recyclerView.setAdapter(new NotCompletedChapterAdapter((BaseActivity) getActivity(), chapters, listener, dialog));
        dialog.show();
    }

    @Override
    protected void requestAPICall() {
    }

    @Override
    protected void updateData(Object data) {
    }
}
