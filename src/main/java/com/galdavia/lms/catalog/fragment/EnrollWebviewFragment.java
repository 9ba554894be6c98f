package com.galdavia.lms.catalog.fragment;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galdavia.lms.R;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.base.fragment.BaseFragment;
import com.galdavia.lms.base.utils.WebUtils;
import com.galdavia.lms.catalog.utils.AppJavaScriptEnroll;
import com.galdavia.uimodule.views.AppFontTextView;
import com.galdavia.util.AppUtil;
import com.galdavia.util.SMALog;

/**
 * The enrolment web flow of one catalog enroll option (CategoryActivity, ScreenType.ENROLL):
 * loads the option's "url" inside the app with the session cookies, titled with KEY_TITLE (the
 * course name). The page talks back through the "appJavaScriptEnroll" bridge: once enrolled it
 * calls gotoCourse (home with the new course) or gotoCatalog.
 */
public class EnrollWebviewFragment extends BaseFragment {

    private WebView webView;
    private AppFontTextView txtError;

    @Override
    protected int getLayoutView() {
        return R.layout.fragment_enroll_webview;
    }

    @Override
    protected void initViews(View view) {
        Bundle bundle = getArguments();
        String title = bundle == null ? null : bundle.getString("KEY_TITLE");
        String url = bundle == null ? null : bundle.getString("url");
        setTitle(title);
        webView = (WebView) view.findViewById(R.id.webview);
        txtError = (AppFontTextView) view.findViewById(R.id.txtError);
        if (TextUtils.isEmpty(url)) {
            receivedError(getString(R.string.url_not_found));
            return;
        }
        url = BaseFragment.getPhotoUrl(url);
        WebUtils.setWebSettings(webView, (BaseActivity) getActivity());
        webView.addJavascriptInterface(new AppJavaScriptEnroll((BaseActivity) getActivity(), url, webView), "appJavaScriptEnroll");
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
                receivedError(null);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
                receivedError(null);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The whole enrolment (payment pages included) stays inside this WebView.
                return false;
            }
        });
        requestURL(url);
    }

    private void requestURL(String url) {
        if (AppUtil.isNetworkAvailable(getActivity())) {
            SMALog.d("enroll url " + url);
            webView.setVisibility(View.VISIBLE);
            txtError.setVisibility(View.GONE);
            showActivityProgress();
            webView.loadUrl(url);
        } else {
            receivedError(null);
        }
    }

    /**
     * Hides the page and shows the given message, or, for null, the no-network or loading-error
     * message that fits the current network state.
     */
    private void receivedError(String error) {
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

    @Override
    protected void requestAPICall() {
    }

    @Override
    protected void updateData(Object result) {
    }

    /**
     * Steps back through the enrolment pages first; returns true when there is no page to go back
     * to and the screen itself should close.
     */
    public boolean onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return false;
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (onBackPressed() && getActivity() != null) {
                getActivity().finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
