package com.galdavia.lms.base.fragment;

import android.os.Bundle;

import com.galdavia.lms.db.Ombookpage;
import com.galdavia.lms.ombook.fragment.OMBookFragment;
import com.galdavia.lms.ombook.listener.ModuleCompletionListener;
import com.galdavia.network.SMAVolley;

/**
 * Base of the fragments that show one page of a book in a pager. onCreate reads the page and its
 * course, batch (grade) and book ids from the arguments the pager adapter sets, so a subclass finds
 * them filled in by the time initViews runs. Missing ids read as -1, except the sub course id,
 * which reads as -2 like elsewhere in the book screens.
 */
public abstract class OMBookPageBaseFragment extends BaseFragment {

    protected Ombookpage page;
    /**
     * The page's 0-based index in the pager.
     */
    protected int currentPosition;
    protected int courseId = -1;
    protected int gradeId = -1;
    protected int omBookId = -1;
    protected int subCourseId = -2;
    protected int omBookVersion;
    protected boolean isPackCourse;
    protected String courseTitle = "";
    /**
     * The book screen holding the pager, when the page is shown inside one; null otherwise.
     */
    protected OMBookFragment omBookFragment;
    /**
     * Told when the learner completes a module from this page. Set on the instance by the pager
     * adapter, not through the arguments.
     */
    protected ModuleCompletionListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        page = (Ombookpage) bundle.getSerializable(KEY_OMBOOKPAGE);
        currentPosition = bundle.getInt(KEY_CURRENT_POSITION, 0);
        // The ids fall back to the page's own ones when the adapter did not pass them.
        courseId = bundle.getInt(KEY_COURSE_ID, page != null ? page.getCourseid() : -1);
        gradeId = bundle.getInt(KEY_GRADE_ID, page != null ? page.getGradeid() : -1);
        omBookId = bundle.getInt(KEY_OMBOOK_ID, page != null ? page.getOmbookid() : -1);
        subCourseId = bundle.getInt(KEY_SUBCOURSE_ID, page != null ? page.getSubcourseid() : -2);
        omBookVersion = bundle.getInt(KEY_OMBOOK_VERSION, 0);
        isPackCourse = bundle.getBoolean(KEY_IS_PACK_COURSE, false);
        courseTitle = bundle.getString(KEY_TITLE, "");
    }

    public void setListener(ModuleCompletionListener listener) {
        this.listener = listener;
    }

    public void setOmBookFragment(OMBookFragment omBookFragment) {
        this.omBookFragment = omBookFragment;
    }

    /**
     * Called when the pager shows this page. Runs the onVisiblePage hook of the page.
     */
    public void onPageVisible() {
        onVisiblePage();
    }

    /**
     * Called by the pager adapter when the page is destroyed. Cancels the page's pending requests;
     * pages that load content in a view (a WebView) stop that too.
     */
    public void stopLoading() {
        SMAVolley.stopAllPendingRequests(this);
    }
}
