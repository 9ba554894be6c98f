/*
 * The page object is read from the arguments once in onCreate, initViews binds the views and
 * installs the WebView client, and requestAPICall only passes that stored page to updateData,
 * which picks one way of showing it in a fixed order. showError is shared by the missing-page
 * case, the WebView failure callbacks and the offline branch. The progress shown before a URL load
 * is cleared by onPageFinished or by showError.
 */
package com.galdavia.lms.catalog.fragment;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galdavia.lms.R;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.base.enums.OMBookPageType;
import com.galdavia.lms.base.fragment.BaseFragment;
import com.galdavia.lms.base.utils.WebUtils;
import com.galdavia.lms.settings.manager.SettingManager;
import com.galdavia.network.model.response.Lpages;
import com.galdavia.uimodule.views.AppFontTextView;
import com.galdavia.util.AppUtil;
import com.galdavia.util.SMALog;

/**
 * One previewable page of a catalog course (ScreenType.COURSE_PREVIEW_TOC_PAGE, in
 * TransparentActivity or CategoryActivity), the page coming as KEY_OMBOOKPAGE. Audio and video
 * pages are played by VideoUrlPlayManger before this screen is reached; every other page is shown
 * in a WebView: an image page as the picture, a PDF through the academy's pdf.js viewer when it has
 * one, a page with its own HTML as that HTML, anything else at its URL.
 */
public class PreviewPageFragment extends BaseFragment {

    private WebView webView;
    private AppFontTextView txtError;
    /**
     * Set in onCreate, before initViews runs; stays null when there are no arguments or no
     * KEY_OMBOOKPAGE entry.
     */
    private Lpages page;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            page = (Lpages) bundle.getSerializable("KEY_OMBOOKPAGE");
        }
    }

    @Override
    protected int getLayoutView() {
        return R.layout.fragment_preview_page;
    }

    @Override
    protected void initViews(View view) {
        webView = (WebView) view.findViewById(R.id.webview);
        txtError = (AppFontTextView) view.findViewById(R.id.txtError);
        // With no page, the title, settings and client are never set and nothing is loaded.
        if (page == null) {
            SMALog.e("invalid preview page object");
            showError(getString(R.string.file_not_found));
            return;
        }
        setTitle(page.getPtitle());
        WebUtils.setWebSettings(webView, (BaseActivity) getActivity());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                hideActivityProgress();
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                showError(null);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops the page from loading past the certificate error;
                // showError(null) then picks the message from the network state.
                handler.cancel();
                showError(null);
            }
        });
        requestAPICall();
    }

    @Override
    protected void requestAPICall() {
        // There is no network call here: the page from the arguments is shown as is.
        updateData(page);
    }

    @Override
    protected void updateData(Object o) {
        // isAdded guards the view and getString use; the instanceof check also turns away null.
        if (!isAdded() || !(o instanceof Lpages)) {
            return;
        }
        Lpages lpage = (Lpages) o;
        String url = BaseFragment.getPhotoUrl(lpage.getUrl());
        String html = lpage.getHtml();
        int type = lpage.getPtype();
        webView.setVisibility(View.VISIBLE);
        txtError.setVisibility(View.GONE);
        // Image with a URL comes first, then inline HTML, then a missing URL, then no network,
        // then a URL load. An image page with no URL but with HTML takes the HTML branch; an image
        // page with neither shows url_not_found.
        if (type == OMBookPageType.IMAGE.getType() && !TextUtils.isEmpty(url)) {
            // The URL goes inside the single-quoted src attribute; max-width 100% fits the picture
            // to the screen width while the viewport still allows pinch zoom.
            String imageHtml = "<html><head><meta name='viewport' content='width=device-width, user-scalable=yes' />"
                    + "<style>img{display: inline; height: auto; max-width: 100%;}</style></head>"
                    + "<body style='margin:0px;'><img src='" + url + "'/></body></html>";
            webView.loadDataWithBaseURL("", imageHtml, "text/html", "UTF-8", "");
        } else if (!TextUtils.isEmpty(html)) {
            webView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
        } else if (TextUtils.isEmpty(url)) {
            showError(getString(R.string.url_not_found));
        } else if (!AppUtil.isNetworkAvailable(getActivity())) {
            // The HTML and image branches are tested before the network check, so they are tried
            // offline; only a URL load gets this no_network message.
            showError(null);
        } else {
            String pdfJsUrl = SettingManager.getInstance().getPDFJSUrl();
            if (type == OMBookPageType.PDF.getType() && !TextUtils.isEmpty(pdfJsUrl)) {
                url = pdfJsUrl + "?file=" + Uri.encode(url);
            }
            // Inline loads show no progress; this one is hidden by onPageFinished or showError.
            showActivityProgress();
            webView.loadUrl(url);
        }
    }

    /**
     * Hides the page and shows the message, or for null the no-network or loading-error message
     * that fits the current network state.
     */
    private void showError(String error) {
        // WebView callbacks can arrive after the fragment is detached, when getString would throw.
        if (!isAdded()) {
            return;
        }
        webView.setVisibility(View.GONE);
        txtError.setVisibility(View.VISIBLE);
        if (error != null) {
            txtError.setText(error);
        } else if (!AppUtil.isNetworkAvailable(getActivity())) {
            txtError.setText(getString(R.string.no_network));
        } else {
            txtError.setText(getString(R.string.error_in_loading));
        }
        hideActivityProgress();
    }
}
