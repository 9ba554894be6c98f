/*
 * Shows the web page named in the fragment's arguments inside a WebView, and swaps in an error
 * text view when the URL is empty, the network is down or the load fails. initViews reads the
 * title and URL, configures the WebView, appends a query separator, attaches a JavaScript bridge
 * on the blog page only, starts the load, then installs the navigation and chrome clients. A file
 * upload request from the page is kept in one of two callback fields, passed through a permission
 * check to the system image picker, and answered in onActivityResult under request code 103. Back
 * navigation walks the WebView history before leaving the screen.
 */
package com.galdavia.lms.base.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.content.FileProvider;

import com.galdavia.lms.R;
import com.galdavia.lms.base.fragment.BaseFragment;
import com.galdavia.lms.base.utils.WebUtils;
import com.galdavia.lms.catalog.utils.AppJavaScriptEnroll;
import com.galdavia.uimodule.views.AppFontTextView;
import com.galdavia.util.AppUtil;
import com.galdavia.util.SMALog;

import java.io.File;
import java.net.URI;

import okhttp3.Response;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * A simple {@link Fragment} subclass.
 */
public class WebViewUrlFragment extends BaseFragment {

    private WebView webView;
    private AppFontTextView txtError;
    /**
     * Pending callback for the single-Uri openFileChooser overloads; it stays set until
     * onActivityResult answers it or a newer request replaces it.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Pending callback for the array-based onShowFileChooser path; it follows the same lifecycle
     * as mUploadMessage.
     */
    private ValueCallback<Uri[]> mUploadMessages;

    public WebViewUrlFragment() {
    }

    /**
     * Without file permission, only the permission request is made and the picker does not open,
     * so the stored upload callback stays pending.
     */
    private void getFromFileSystem() {
        SMALog.d("Show getFromFileSystem button pressed. Checking permission.");
        if (((BaseActivity) getActivity()).isFilePermissionGiven()) {
            showFileChooser();
        } else {
            ((BaseActivity) getActivity()).askFilePermission();
        }
    }

    /**
     * When offline, the page is not requested at all and the error view is shown, which will read
     * the no-network message.
     */
    private void openUrl(String url) {
        if (AppUtil.isNetworkAvailable(getActivity())) {
            webView.loadUrl(url);
            webView.setVisibility(View.VISIBLE);
            txtError.setVisibility(View.GONE);
            showActivityProgress();
        } else {
            receivedError(webView, null);
        }
    }

    /**
     * The message comes from the explicit error text first, then the no-network string when
     * offline, otherwise the generic loading error; the progress indicator is hidden in every case
     * that doesn't throw.
     */
    private void receivedError(WebView view, String error) {
        try {
            view.setVisibility(View.GONE);
            txtError.setVisibility(View.VISIBLE);
            if (error != null)
                txtError.setText(error);
            else if (!AppUtil.isNetworkAvailable(getActivity()))
                txtError.setText(getString(R.string.no_network));
            else
                txtError.setText(getString(R.string.error_in_loading));
            hideActivityProgress();
        } catch (Exception e) {
            SMALog.e(e);
        }
    }


    /**
     * Each request the WebView makes is refetched synchronously through OkHttp with an extra
     * header, and the body stream is wrapped as the response. A missing content-type header falls
     * back to the body's media type, and a missing content-encoding header falls back to "utf-8".
     * Any exception returns null, which lets the WebView load that URL itself.
     */
    public WebViewClient getWebViewClientWithCustomHeader() {

        WebViewClient client = new WebViewClient() {

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                try {
                    Request.Builder builder = new Request.Builder().url(url.trim())
                            .addHeader( "<your-custom-header-name>", "<your-custom-header-value>" );

                    OkHttpClient _okHttpClient = new OkHttpClient();

                    Response _response = _okHttpClient.newCall( builder.build() ).execute();

                    return new WebResourceResponse(
                            _response.header("content-type", _response.body().contentType().type()),
                            _response.header("content-encoding", "utf-8"),
                            _response.body().byteStream()
                    );
                } catch( Exception e ) {
                    return null;
                }
            }
        };

        return client;
    }

    @Override
    protected int getLayoutView() {
        return R.layout.fragment_default;
    }

    /**
     * The arguments must hold "KEY_TITLE" and "url"; an empty or missing URL goes straight to the
     * error view and no WebView client is installed.
     */
    @Override
    protected void initViews(View view) {
        Bundle bundle = getArguments();
        String title = bundle.getString("KEY_TITLE");
        String url = bundle.getString("url");
        setTitle(title);
        webView = (WebView) view.findViewById(R.id.webview);
        txtError = (AppFontTextView) view.findViewById(R.id.txtError);
        WebUtils.setWebSettings(webView, (BaseActivity) getActivity());
        if (!TextUtils.isEmpty(url)) {
            // Prepare the URL so further query parameters can be appended
            String SURVEY_URL;
            // A separator is always appended so later parameters can follow: "page" becomes
            // "page?" and "page?id=1" becomes "page?id=1&".
            if (url.contains("?")) {
                SURVEY_URL = url + "&";
            } else {
                SURVEY_URL = url + "?";
            }
            SMALog.d("survey url " + SURVEY_URL);
            // The bridge is exposed to page scripts as "appJavaScriptEnroll" only when the title
            // matches the blog string, compared ignoring case.
            if (getString(R.string.blog).equalsIgnoreCase(title)) {
                webView.addJavascriptInterface(new AppJavaScriptEnroll((BaseActivity)getActivity(), SURVEY_URL, webView), "appJavaScriptEnroll");
            }
            openUrl(SURVEY_URL);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    // This ends the progress indicator that openUrl started.
                    hideActivityProgress();
                    super.onPageFinished(view, url);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    // A failed main load replaces the WebView with the error text, which reads "no
                    // network" or the generic loading message.
                    receivedError(view, null);
                    hideActivityProgress();
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    super.onReceivedSslError(view, handler, error);
                    try {
                        // The SSL error is refused, so the page with the invalid certificate does
                        // not load.
                        handler.cancel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // On the blog page, which holds the app's bridge, a link to another host opens
                    // in the browser. Every other navigation stays inside this WebView.
                    Uri target = Uri.parse(url);
                    // A URL with no host, where getHost returns null, is not handed to the browser
                    // and keeps loading in place.
                    if (getString(R.string.blog).equalsIgnoreCase(title) && target.getHost() != null
                            && !target.getHost().equalsIgnoreCase(Uri.parse(SURVEY_URL).getHost())) {
                        startActivity(new Intent(Intent.ACTION_VIEW, target));
                        return true;
                    }
                    return false;
                }
            });
            setupChromeClient();
        } else {
            receivedError(webView, null);
        }
    }

    @Override
    protected void updateData(Object result) {
    }

    @Override
    protected void requestAPICall() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 103 is the one showFileChooser uses, so only picker results reach this
        // branch.
        if (requestCode == 103) { //File has been selected or any error occurred.
            if (resultCode == Activity.RESULT_OK) {
                Uri selectedData = null;
                // use the returned uri
                try {
                    String dataString = intent.getDataString();

                    // A "file:" result is turned into a content Uri through the app's
                    // FileProvider, whose authority is the package name plus ".provider". Any
                    // other result is used as returned.
                    if (!TextUtils.isEmpty(dataString)
                            && dataString.startsWith("file:")) {
                        File file = new File(URI.create(dataString));
                        selectedData = FileProvider.getUriForFile(getActivity(),
                                getActivity().getApplicationContext().getPackageName() + ".provider",
                                file);
                    } else {
                        selectedData = intent.getData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Both callback styles receive the same Uri. If resolving it failed, selectedData
                // stays null and the array holds one null element. A non-OK result answers both
                // with null below.
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(selectedData);
                    mUploadMessage = null;
                }
                if (mUploadMessages != null)
                {
                    mUploadMessages.onReceiveValue(new Uri[]{selectedData});
                    mUploadMessages = null;
                }
            } else {
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                }
                if (mUploadMessages != null) {
                    mUploadMessages.onReceiveValue(null);
                    mUploadMessages = null;
                }
            }
        }
    }

    /**
     * Returns false after stepping back in the WebView history, and true when there is no history
     * left, so the caller can close the screen.
     */
    public boolean onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            return true;
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The result is ignored here, so the toolbar home button only steps back through
                // the page history and never closes the screen.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void setupChromeClient() {
        webView.setWebChromeClient(new WebChromeClient() {

            // An earlier pending array callback is answered with null first, so the page is never
            // left waiting on a request that was replaced. Returning true tells the WebView that
            // this class now owns the callback.
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                if (mUploadMessages != null) {
                    mUploadMessages.onReceiveValue(null);
                    mUploadMessages = null;
                }
                mUploadMessages = filePathCallback;
                getFromFileSystem();
                return true;
            }

            // The three openFileChooser overloads share one pattern. Each answers any earlier
            // single-Uri callback with null, stores the new one and starts the permission check.
            // All of them share mUploadMessage, whatever accept type or capture value they are
            // given.
            public void openFileChooser(ValueCallback<Uri> uploadMessage) {
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                }
                mUploadMessage = uploadMessage;
                getFromFileSystem();
            }

            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                }
                mUploadMessage = uploadMsg;
                getFromFileSystem();
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType,
                                        String capture) {
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                }
                mUploadMessage = uploadMsg;
                getFromFileSystem();
            }
        });
    }

    /**
     * The picker offers only images that are on the device and can be opened as streams, and its
     * result comes back to onActivityResult with code 103.
     */
    public void showFileChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(intent, 103);
        } catch (Exception e) {
            showShortToast("Please install a File Manager");
        }
    }
}
