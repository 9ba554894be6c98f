/*
 * Shows a page's HTML in a WebView together with a line built from its chapter's start time and
 * delivery mode. initViews finds the views and looks up the page's chapter through OMbookManager,
 * using ids held by the base fragment. It then calls updateData, which shows nothing unless both
 * page and chapter are set.
 */
package com.galdavia.lms.ombook.fragment;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.galdavia.lms.R;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.base.fragment.OMBookPageBaseFragment;
import com.galdavia.lms.db.Ombookchapter;
import com.galdavia.lms.ombook.manager.OMbookManager;
import com.galdavia.uimodule.views.AppFontTextView;
import com.galdavia.util.SMALog;

public class OMBookBlendedSessionFragment extends OMBookPageBaseFragment {

    private OMbookManager ombookManager;
    private AppFontTextView tvTitle;
    private AppFontTextView tvTime;
    private WebView webview;
    private Ombookchapter chapter;

    @Override
    protected int getLayoutView() {
        return R.layout.fragment_ombook_blanded_live_session;
    }

    @Override
    protected void initViews(View view) {
        if(page == null) {
            SMALog.e("invalid  page object");
            return;
        }

        getArguments();

        tvTitle = (AppFontTextView) view.findViewById(R.id.tvTitle);
        tvTime = (AppFontTextView) view.findViewById(R.id.tvTime);
        webview = (WebView) view.findViewById(R.id.webview);


        // A page without a chapter id cannot be matched to a chapter, so the user is asked to
        // reload the book instead.
        if(page == null || TextUtils.isEmpty(page.getCid())) {
            showShortToast(getString(R.string.reload_the_ombook));
            return;
        }

        // The manager is built from the course, grade, book, sub course and version ids of the
        // base fragment and resolves the chapter from the page's cid.
        ombookManager = new OMbookManager((BaseActivity) getActivity(), courseId, gradeId, omBookId, subCourseId, omBookVersion, null);
        chapter = ombookManager.getOmBookChapter(page.getCid());

        updateData(null);
    }

    @Override
    protected void requestAPICall() {

    }

    @Override
    protected void updateData(Object data) {
        try {

            // Nothing is shown unless the chapter lookup succeeded, and any exception is logged
            // rather than thrown.
            if(page!=null && chapter!=null) {

                if (!TextUtils.isEmpty(page.getHtml())) {
                    webview.setVisibility(View.VISIBLE);

                    String html = "";

                    html = html + page.getHtml();
                    // The HTML is loaded as UTF-8 text with empty base and history URLs.
                    webview.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
                } else {
                    webview.setVisibility(View.GONE);
                }

                // setNestedScrollingEnabled exists from API 21, hence the version check; turning
                // it off keeps the WebView out of nested scrolling with its parent.
                if (Build.VERSION.SDK_INT >= 21) {
                    webview.setNestedScrollingEnabled(false);
                }
                tvTime.setText(getString(R.string.blanded_time_type, chapter.getStart_time(), chapter.getDelivery_mode()));

            }
        }  catch (Exception e){
            SMALog.e(e);
        }
    }

}
