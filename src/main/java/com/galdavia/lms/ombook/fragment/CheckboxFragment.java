/*
 * Shows a module-completion page for a chapter the learner completes by confirming it. initViews
 * finds the page's chapter through OMbookManager, shows its title and wires the button to the
 * listener's onClickCompleteModule. updateData runs at the end of initViews and on each
 * requestAPICall; it reads the chapter's time record and sets the message and button from
 * OMbookManager.isCompleted.
 */
package com.galdavia.lms.ombook.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galdavia.lms.R;
import com.galdavia.lms.base.fragment.OMBookPageBaseFragment;
import com.galdavia.lms.db.Chaptertimespend;
import com.galdavia.lms.db.Ombookchapter;
import com.galdavia.lms.ombook.manager.OMbookManager;

/**
 * Module-completion page of a module completed by the learner's own word: a button marks the
 * module as complete.
 */
public class CheckboxFragment extends OMBookPageBaseFragment {

    private TextView tvMessage;
    private Button btnAction;
    /**
     * Null when the page is missing or its cid matches no stored chapter; then the button does
     * nothing and updateData returns at once.
     */
    private Ombookchapter chapter;

    @Override
    protected int getLayoutView() {
        return R.layout.fragment_ombook_module_action;
    }

    @Override
    protected void initViews(View view) {
        TextView tvTitle = (TextView) view.findViewById(R.id.tvModuleTitle);
        tvMessage = (TextView) view.findViewById(R.id.tvModuleMessage);
        btnAction = (Button) view.findViewById(R.id.btnModuleAction);
        // The views are found before this check so the fields are set even without a page; the
        // title, message and button then keep their layout defaults.
        if (page == null) {
            return;
        }
        chapter = new OMbookManager(courseId, gradeId, omBookId, subCourseId).getOmBookChapter(page.getCid());
        // Falls back to the page title when no chapter is stored for the cid.
        tvTitle.setText(chapter == null ? page.getPtitle() : chapter.getTitle());
        btnAction.setText(R.string.mark_module_complete);
        btnAction.setOnClickListener(v -> {
            if (listener != null && chapter != null) {
                listener.onClickCompleteModule(chapter);
            }
        });
        updateData(null);
    }

    @Override
    protected void requestAPICall() {
        updateData(null);
    }

    /** Shows whether the module is already complete. */
    @Override
    protected void updateData(Object data) {
        // Guards a call made before initViews has run, or when no chapter was found.
        if (chapter == null || tvMessage == null) {
            return;
        }
        Chaptertimespend record = new OMbookManager(courseId, gradeId, omBookId, subCourseId)
                .getChaptertimespend(chapter.getCid(), false);
        boolean completed = OMbookManager.isCompleted(chapter, record);
        tvMessage.setText(completed ? R.string.module_completed : R.string.module_complete_when_done);
        // Once the module is complete the button is disabled, so it cannot be sent for completion
        // twice.
        btnAction.setEnabled(!completed);
    }
}
