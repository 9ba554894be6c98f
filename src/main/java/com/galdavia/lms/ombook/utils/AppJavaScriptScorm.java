/*
 * Bridges JavaScript in a WebView to the OMBook fragment for SCORM content. One entry point asks
 * the fragment whether a chapter's SCORM is visible. The other shows a completion dialog on the UI
 * thread and passes the module id back to the fragment when the user taps done. Both entry points
 * catch and log exceptions instead of letting them reach the page script. The activity, WebView,
 * fragment and bundle are fixed at construction and shared by both.
 */
package com.galdavia.lms.ombook.utils;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.galdavia.lms.R;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.ombook.fragment.OMBookFragment;
import com.galdavia.lms.ombook.fragment.ScormCompleteDialogFragment;
import com.galdavia.util.SMALog;

public class AppJavaScriptScorm {
    private BaseActivity activity = null;
    private WebView webView = null;
    private final OMBookFragment omBookFragment;
    private final String url;
    private final Bundle bundle;

    public AppJavaScriptScorm(BaseActivity activity, WebView webView, String url, OMBookFragment omBookFragment, Bundle bundle) {
        this.activity = activity;
        this.webView = webView;
        this.url = url;
        this.omBookFragment = omBookFragment;
        this.bundle = bundle;
        SMALog.d("Test 1in Interface");
    }

    @JavascriptInterface
    public boolean isScormVisible(String chaptername, String chapterData) {
        try {

            // Returns false unless every held reference is set and both strings are non-empty; for
            // example, an empty chapterData gives false without asking the fragment.
            if (omBookFragment != null && activity != null && webView != null && !TextUtils.isEmpty(chaptername) && !TextUtils.isEmpty(chapterData)) {
                return omBookFragment.isScormVisible(chaptername, chapterData);
            }
        } catch (Exception e) {
            SMALog.e(e);
        }
        return false;
    }


   /**
    * Of the three arguments, only cid is used, and it reaches the fragment only after the user
    * confirms the dialog.
    */
   @JavascriptInterface
    public void onJavaScriptClickCompleteModule(String cmndata , String cpdata , String cid ) {
        try {
                 // A local copy is taken so the Runnable reads the WebView that was held when
                 // JavaScript made the call.
                 final WebView theWebView = webView;
                // JavascriptInterface methods run on a WebView background thread, so creating the
                // dialog and touching the fragment are posted to the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (omBookFragment == null || activity == null || webView == null || TextUtils.isEmpty(theWebView.getUrl())) {
                                return;
                            }
                            // A fragment that is no longer attached gets no dialog.
                            if (!omBookFragment.isAdded()) {
                                return;
                            }
                            // A missing current chapter or an already completed one ends here, so
                            // a completed chapter never opens the dialog again.
                            if (omBookFragment.getCurrentOMbookchapter() == null || omBookFragment.getCurrentOMbookchapter().isCompleted()) {
                                return;
                            }

                            ScormCompleteDialogFragment mScormCompleteDialogFragment = new ScormCompleteDialogFragment(activity, bundle, omBookFragment);
                            // With cancelable(false), back presses and outside taps do not close
                            // the dialog, which leaves the done button as the way out.
                            new MaterialDialog.Builder(activity).cancelable(false)
                                    .positiveText(activity.getString(R.string.done)).customView(mScormCompleteDialogFragment.getViews(), true)
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(MaterialDialog dialog, DialogAction which) {
                                                if (omBookFragment != null) {
                                                 omBookFragment.onJavaScriptClickCompleteModule(cid);
                                            }

                                        }
                                    }).show();


                        } catch (Exception e) {
                            SMALog.e(e);
                        }
                    }
                });




        } catch (Exception e) {
            SMALog.e(e);
        }
    }

}
