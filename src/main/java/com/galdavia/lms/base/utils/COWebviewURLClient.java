/*
 * Keeps the parent's loader and error handling, but sets the WebView's focusability from a flag.
 * It also lets the WebView follow links itself instead of sending them to other apps.
 */
package com.galdavia.lms.base.utils;

import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.util.SMALog;

public class COWebviewURLClient extends COWebviewClient {

    private COWebviewURLClient() {
    }

    public COWebviewURLClient(BaseActivity activity, WebView webview, View rootView, int pageType, int pagePosition, int selectedPosition, String orginalURL, boolean focusable) {
        super(activity, webview, rootView, pageType, pagePosition, selectedPosition, orginalURL);
        if (focusable) {
            webview.setFocusableInTouchMode(true);
            webview.setFocusable(true);
        } else {
            webview.setFocusableInTouchMode(false);
            webview.setFocusable(false);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the WebView load any link in place, with no external intent.
        return false;
    }
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        try {
            // Matches exactly, case included, unlike the parent; any other URL returns false and
            // loads in the WebView.
            if (request.getUrl().toString().equals(orginalURL)) {
                view.loadUrl(request.getUrl().toString());
                return true;
            }
        } catch (Exception e) {
            SMALog.e(e);
        }
        return false;
    }
}
