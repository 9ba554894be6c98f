/*
 * Shows a module-completion page for a chapter completed by time spent. initViews looks up the
 * page's chapter, shows its title and wires the button to onClickCompleteModule. updateData runs
 * at the end of initViews and on every requestAPICall; it reads the chapter's time record and
 * compares the minutes spent with the chapter's completion_refrence. The button is enabled only
 * while the chapter is not complete and enough minutes have been spent.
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
import com.galdavia.util.Utils;

import java.util.concurrent.TimeUnit;

/**
 * Module-completion page of a module completed by time: shows the minutes spent in the module
 * against the minutes it requires (completion_refrence); once they are reached the module can be
 * completed.
 */
public class TimeSpendFragment extends OMBookPageBaseFragment {

    private TextView tvMessage;
    private Button btnAction;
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
        if (page == null) {
            return;
        }
        chapter = new OMbookManager(courseId, gradeId, omBookId, subCourseId).getOmBookChapter(page.getCid());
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

    /** Reads the module's time record again and shows spent against required minutes. */
    @Override
    protected void updateData(Object data) {
        // isAdded is checked because getString below needs the fragment attached to an activity.
        if (chapter == null || tvMessage == null || !isAdded()) {
            return;
        }
        Chaptertimespend record = new OMbookManager(courseId, gradeId, omBookId, subCourseId)
                .getChaptertimespend(chapter.getCid(), false);
        // The larger of the local and the server time is used, and no record counts as 0 ms.
        // Example: 90000 local and 179999 server give 179999 ms.
        long spentMillis = record == null ? 0 : Math.max(record.getTimespend(), record.getServertimespend());
        // toMinutes truncates: 179999 ms gives 2 minutes, not 3.
        long spentMinutes = TimeUnit.MILLISECONDS.toMinutes(spentMillis);
        long requiredMinutes = Utils.getLongFromString(chapter.getCompletion_refrence());
        boolean completed = OMbookManager.isCompleted(chapter, record);
        if (completed) {
            tvMessage.setText(R.string.module_completed);
        } else {
            tvMessage.setText(getString(R.string.module_time_spent, spentMinutes, requiredMinutes));
        }
        // Example: 2 minutes spent against 5 required keeps the button disabled, with the message
        // showing 2 and 5. At 5 of 5 the button is enabled unless isCompleted already holds.
        btnAction.setEnabled(!completed && spentMinutes >= requiredMinutes);
    }
}
