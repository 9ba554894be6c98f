package com.galdavia.lms.base.utils;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.galdavia.lms.base.activity.BaseActivity;

/**
 * WebView client for the enrol and survey forms: pages on the same site as orginalURL (the form's
 * next steps, its submit and thank-you pages) load inside the WebView; links to any other site go
 * to an external app, as in the parent.
 */
public class COWebviewClientEnroll extends COWebviewClient {

    public COWebviewClientEnroll(BaseActivity activity, WebView webview, View rootView, int pageType, int pagePosition, int selectedPosition, String orginalURL) {
        super(activity, webview, rootView, pageType, pagePosition, selectedPosition, orginalURL);
    }

    private boolean isSameSite(String url) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(orginalURL)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        String originalHost = Uri.parse(orginalURL).getHost();
        return host != null && host.equalsIgnoreCase(originalHost);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (isSameSite(url)) {
            return false;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (isSameSite(request.getUrl().toString())) {
            return false;
        }
        return super.shouldOverrideUrlLoading(view, request);
    }
}
