/*
 * Reads its arguments in initViews, configures the WebView, and then either shows an error text or
 * loads a generated page whose iframe points at the URL. The activity progress is ended by
 * onPageFinished on success, and by showError on every failure path. The WebView is paused and
 * resumed with the fragment and destroyed with its view, and later callbacks check it for null.
 */
package com.galdavia.lms.base.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galdavia.lms.R;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.base.utils.WebUtils;
import com.galdavia.uimodule.views.AppFontTextView;
import com.galdavia.util.AppUtil;

/**
 * Plays one class recording (CLASS_RECORDINGS_PLAY on CourseActivity): the recording's player URL
 * ("url") is embedded as a full-size iframe in a WebView, under the title (KEY_TITLE) and subtitle
 * (KEY_SUB_TITLE) it was opened with.
 */
public class IFrameWebviewFragment extends BaseFragment {

    private WebView webView;
    private AppFontTextView txtError;

    @Override
    protected int getLayoutView() {
        return R.layout.fragment_default;
    }

    @Override
    protected void initViews(View view) {
        webView = view.findViewById(R.id.webview);
        txtError = view.findViewById(R.id.txtError);
        Bundle bundle = getArguments();
        // url stays null when there are no arguments, which leads to the error branch below.
        String url = null;
        if (bundle != null) {
            setTitle(bundle.getString("KEY_TITLE"));
            setSubTitle(bundle.getString("KEY_SUB_TITLE"));
            url = bundle.getString("url");
        }
        WebUtils.setWebSettings(webView, (BaseActivity) getActivity());
        // These two settings are applied after WebUtils.setWebSettings, so they are in force
        // whatever it chose.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                hideActivityProgress();
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // WebView's own error description is shown in place of the page.
                showError(description);
            }
        });

        // The checks run in order: missing URL, then no network, then the load. For example, an
        // empty url shows error_in_loading even when the device is offline.
        if (TextUtils.isEmpty(url)) {
            showError(getString(R.string.error_in_loading));
        } else if (!AppUtil.isNetworkAvailable(getActivity())) {
            showError(getString(R.string.no_network));
        } else {
            showActivityProgress();
            // The URL also serves as the base URL, so the generated page is given the recording's
            // origin and relative references resolve against it.
            webView.loadDataWithBaseURL(url, getIFrameHtml(url), "text/html", "UTF-8", null);
        }
    }

    /** A page holding just the player, filling the screen, with full screen allowed. */
    private static String getIFrameHtml(String url) {
        // htmlEncode escapes quotes and ampersands so the URL stays inside the src attribute. For
        // example, & in a query string becomes &amp;, which the HTML parser turns back into &.
        return "<!DOCTYPE html><html><head>"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<style>html,body{margin:0;padding:0;height:100%;background:#000;}"
                + "iframe{border:0;width:100%;height:100%;}</style></head><body>"
                + "<iframe src=\"" + TextUtils.htmlEncode(url) + "\" allow=\"autoplay; fullscreen\" allowfullscreen></iframe>"
                + "</body></html>";
    }

    private void showError(String message) {
        // Progress is hidden first, since an error may arrive before or instead of onPageFinished.
        hideActivityProgress();
        if (webView != null) {
            webView.setVisibility(View.GONE);
        }
        if (txtError != null) {
            txtError.setVisibility(View.VISIBLE);
            txtError.setText(message);
        }
    }

    @Override
    public void onPause() {
        if (webView != null) {
            // The WebView is paused before the superclass and resumed after it, mirroring the
            // fragment's own lifecycle order.
            webView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            // The field is cleared after destroy, so onPause, onResume or showError arriving later
            // skip the destroyed WebView.
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }

    @Override
    protected void requestAPICall() {
        // The recording's URL comes with the arguments; nothing is asked of the server.
    }

    @Override
    protected void updateData(Object t) {
    }
}
