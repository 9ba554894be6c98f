package com.galdavia.lms.base.utils;

import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.util.SMALog;

import java.io.File;
import java.io.FileInputStream;
import java.util.Locale;

/**
 * WebView client for a downloaded SVG book page (DefaultFragment): the page and its parts are
 * decrypted into the page's temporary directory and loaded from file:// URLs. Those local files
 * are served here with their proper type (an .svg as image/svg+xml, which the WebView does not
 * guess for local files) and links between them stay inside the WebView; every other URL is
 * handled as in COWebviewClient.
 */
public class COWebviewSVGClient extends COWebviewClient {

    public COWebviewSVGClient(BaseActivity activity, WebView webview, View rootView, int pageType, int pagePosition, int selectedPosition, String orginalURL) {
        super(activity, webview, rootView, pageType, pagePosition, selectedPosition, orginalURL);
    }

    private static boolean isLocal(String url) {
        return url != null && url.startsWith("file:");
    }

    private static String mimeType(String path) {
        String lower = path.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".svg")) return "image/svg+xml";
        if (lower.endsWith(".css")) return "text/css";
        if (lower.endsWith(".js")) return "application/javascript";
        if (lower.endsWith(".png")) return "image/png";
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) return "image/jpeg";
        if (lower.endsWith(".gif")) return "image/gif";
        if (lower.endsWith(".woff")) return "font/woff";
        if (lower.endsWith(".ttf")) return "font/ttf";
        return "text/html";
    }

    private WebResourceResponse localResponse(String url) {
        if (!isLocal(url)) {
            return null;
        }
        String path = Uri.parse(url).getPath();
        if (path == null) {
            return null;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        try {
            return new WebResourceResponse(mimeType(path), "UTF-8", new FileInputStream(file));
        } catch (Exception e) {
            SMALog.e(e);
            return null;
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        WebResourceResponse response = localResponse(request.getUrl().toString());
        return response != null ? response : super.shouldInterceptRequest(view, request);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        WebResourceResponse response = localResponse(url);
        return response != null ? response : super.shouldInterceptRequest(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (isLocal(url)) {
            return false;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (isLocal(request.getUrl().toString())) {
            return false;
        }
        return super.shouldOverrideUrlLoading(view, request);
    }
}
