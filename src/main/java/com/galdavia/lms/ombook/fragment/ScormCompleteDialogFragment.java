/*
 * Builds the end-of-module panel for a page as a plain View that the host places itself; it is not
 * a Fragment. The constructor reads the page, the ids and the course from a bundle. getViews
 * inflates the layout and runs initViews, which binds the views and calls updateData. updateData
 * looks up the page's chapter and the next chapter through an OMbookManager and sets the title,
 * next-module text, icon and status line. It shows a red "not yet" state for a live session that
 * has not started. The mark-as-complete button is hidden, and its listener reports the current
 * chapter id to the OMBookFragment.
 */
package com.galdavia.lms.ombook.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.galdavia.lms.R;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.db.Course;
import com.galdavia.lms.db.Ombookchapter;
import com.galdavia.lms.db.Ombookpage;
import com.galdavia.lms.ombook.manager.OMbookBaseManager;
import com.galdavia.lms.ombook.manager.OMbookManager;
import com.galdavia.uimodule.views.AppFontButton;
import com.galdavia.uimodule.views.AppFontTextView;
import com.galdavia.util.DateTimeUtil;
import com.galdavia.util.SMALog;

public class ScormCompleteDialogFragment {


    /**
     * Host activity used for inflation, string lookup and the OMbookManager.
     */
    private final BaseActivity baseActivity;
    /**
     * Receives the completion callback; it may be null, which the click listeners check.
     */
    private OMBookFragment omBookFragment;
    private Ombookpage page;
    private Course     course;
    private int        currentPosition;
    private int        subCourseId;
    private int        omBookVersion;
    private View       rootview;
    private int        omBookId;
    private AppFontTextView tvNextModule;
    private ImageView       image;
    private AppFontButton   markAsComplete;
    private AppFontTextView tvProceed;
    private AppFontTextView tvTitle;

    /**
     * Defaults for absent keys are -1 for the book id, -2 for the subcourse and position, and 0
     * for the version. A null page returns before course is read, so course stays null and
     * updateData does nothing.
     */
    public ScormCompleteDialogFragment(BaseActivity baseActivity, Bundle bundle, OMBookFragment omBookFragment) {
        this.baseActivity = baseActivity;
        this.omBookFragment = omBookFragment;
        page = (Ombookpage) bundle.getSerializable("KEY_OMBOOKPAGE");
        omBookId = bundle.getInt("KEY_OMBOOK_ID", -1);
        subCourseId = bundle.getInt("KEY_SUBCOURSE_ID", -2);
        omBookVersion = bundle.getInt("KEY_OMBOOK_VERSION", 0);
        currentPosition = bundle.getInt("KEY_CURRENT_POSITION", -2);

        if (page == null) {
            SMALog.e("invalid  page object");
            return;
        }
        course = (Course) bundle.getSerializable("KEY_COURSE");


    }

    /**
     * The layout is inflated only on the first call and then reused. initViews still runs on every
     * call, so the views are re-bound and the chapter data queried again each time.
     */
    public View getViews() {
        if (rootview == null) {
            rootview = LayoutInflater.from(baseActivity).inflate(R.layout.fragment_ombook_checkbox_scorm, null);
        }
        initViews(rootview);
        return rootview;
    }

    protected void initViews(View view) {

        if (page == null) {
            SMALog.e("invalid  page object");
            return;
        }

        tvTitle = view.findViewById(R.id.tvTitle);
        tvNextModule = view.findViewById(R.id.tvNextModule);
        tvProceed = view.findViewById(R.id.tvProceed);
        markAsComplete = view.findViewById(R.id.markAsComplete);
        image = view.findViewById(R.id.image);

        // The button starts hidden, and nothing in this class makes it visible again.
        markAsComplete.setVisibility(View.GONE);
        updateData(null);


    }

    protected void updateData(Object data) {
        try {

            // Without a course no manager can be built, so the panel keeps its layout defaults.
            if (course!=null){
                // The manager gets a null listener because it is used here only for synchronous
                // chapter lookups.
                OMbookBaseManager oMbookBaseManager =
                        new OMbookManager(baseActivity, course.getCourseid(), course.getGradeid(),
                                omBookId, subCourseId, omBookVersion, null);
                Ombookchapter chapter = oMbookBaseManager.getOmBookChapter(page.getCid());
                // The lookup is by chapter number; a null result means the page's chapter is the
                // last one.
                Ombookchapter nextChapter = oMbookBaseManager.getNextChapter(chapter.getCno());
                tvTitle.setText(baseActivity.getString(R.string.end_of_module, chapter.getTitle()));

                if (nextChapter != null) {
                    String title = baseActivity.getString(R.string.next_module, nextChapter.getTitle());
                    tvNextModule.setText(title);


                    // Both branches attach the same action: completing the current chapter by its
                    // id, not the next chapter's.
                    markAsComplete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (omBookFragment != null) {
                                omBookFragment.onJavaScriptClickCompleteModule(chapter.getCid());
                            }
                        }
                    });


                } else {
                    // For the last chapter, the module title is replaced by the course-end title
                    // and the next-module line is hidden.
                    tvTitle.setText(baseActivity.getString(R.string.end_of_course, course.getTitle()));
                    tvNextModule.setText("");
                    tvNextModule.setVisibility(View.GONE);
                    markAsComplete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (omBookFragment != null) {
                                omBookFragment.onJavaScriptClickCompleteModule(chapter.getCid());
                            }
                        }
                    });
                }

                // Default state: a green done icon and the mark-as-complete prompt.
                image.setImageResource(R.drawable.ic_done_whilte_48);
                image.setBackgroundResource(R.drawable.circle_background_green);

                tvProceed.setText(baseActivity.getString(R.string.mark_as_complete_to_procced));

                // A live-session chapter whose start time is unset (0 or less) or still in the
                // future gets the red state. For example, a start timestamp of 0 shows red and a
                // past start stays green.
                if (chapter.getLive_session() == 1 && (chapter.getStart_timestamp() <= 0l || chapter.getStart_timestamp() > DateTimeUtil.getCurrentLocalTimeInMilliSecond())) {
                    image.setImageResource(R.drawable.ic_timespend_error_48);
                    image.setBackgroundResource(R.drawable.circle_background_red);
                    markAsComplete.setVisibility(View.GONE);
                    tvProceed.setText(baseActivity.getString(R.string.instructor_session_will_complete_in_next_date, chapter.getStart_time()));
                }

            }
        } catch (Exception e) {
            // Errors are only logged. If the chapter lookup returns null, the call to getCno
            // throws and ends up here, leaving the views as they were.
            SMALog.e(e);
        }
    }
}
