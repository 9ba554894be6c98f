/*
 * Drives a WebView's loading and error display and keeps navigation to a single page. When a page
 * starts, it shows the loading panel found in rootView, or the activity's progress indicator when
 * there is no panel. A page finish or any error hides it again. An error is turned into a message
 * only when the failing URL equals orginalURL, ignoring case, and the shownError flag then keeps
 * the panel visible until the next page starts. Links to orginalURL are reloaded in the WebView;
 * every other link is handed to another app through an ACTION_VIEW intent.
 */
package com.galdavia.lms.base.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.galdavia.lms.R;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.base.enums.OMBookPageType;
import com.galdavia.lms.db.Ombookpage;
import com.galdavia.lms.settings.manager.SettingManager;
import com.galdavia.uimodule.views.AppFontTextView;
import com.galdavia.util.AppUtil;
import com.galdavia.util.SMALog;

public class COWebviewClient extends WebViewClient {
    private BaseActivity activity;
    /**
     * Compared case-insensitively with request URLs to decide which errors are shown and which
     * links stay in the WebView; the subclass reads it too.
     */
    protected String orginalURL;
    private WebView webview;
    private View rootView;
    private AppFontTextView lvtvError;
    private View rlLoadinView;
    private int pageType;
    private int pagePosition;
    private int selectedPosition;
    private final String googleDocs = "https://docs.google.com/viewer?url=";
    /**
     * Set once an error is placed on the loading panel, so finishLoader leaves the panel up; reset
     * at each page start.
     */
    private boolean shownError = false;

    protected COWebviewClient() {

    }

    /**
     * rootView may be null. When it has no rlLoadingView, loading state goes to the activity's
     * progress methods instead, and tvError is looked up only inside that panel.
     */
    public COWebviewClient(BaseActivity activity, WebView webview, View rootView, int pageType, int pagePosition, int selectedPosition, String orginalURL) {
        this.activity = activity;
        this.webview = webview;
        this.rootView = rootView;
        this.pageType = pageType;
        this.pagePosition = pagePosition;
        this.selectedPosition = selectedPosition;
        this.orginalURL = orginalURL;

        if (rootView != null) {
            this.rlLoadinView = rootView.findViewById(R.id.rlLoadingView);
            if (this.rlLoadinView != null) {
                lvtvError = rlLoadinView.findViewById(R.id.tvError);
            }
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        finishLoader();
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        startLoader();
        // Cleared after startLoader, so the panel can be hidden again when the new load finishes.
        shownError = false;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        finishLoader();
        // This overload passes every failing request on; receivedError drops those whose URL is
        // not orginalURL.
        receivedError(view, error.getDescription().toString(), request.getUrl().toString());
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        finishLoader();
        // String.valueOf turns a null failingUrl into the text null, so the comparison itself
        // cannot throw.
        if (String.valueOf(failingUrl).equalsIgnoreCase(orginalURL)) {
            receivedError(view, description, failingUrl);
        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        try {
            finishLoader();
            SMALog.d(" onReceivedHttpError " + errorResponse.getStatusCode() + " " + errorResponse.getReasonPhrase());
            SMALog.d(" onReceivedHttpError " + errorResponse.getStatusCode() + " " + errorResponse.getReasonPhrase() + " " + request.getUrl());

            // HTTP errors on sub-resources such as images or scripts are ignored; only the main
            // page URL leads to an error message.
            if (String.valueOf(request.getUrl()).equalsIgnoreCase(orginalURL)) {
                receivedError(view, errorResponse.getReasonPhrase(), request.getUrl().toString());
            }
        } catch (Exception e) {
            SMALog.e(e);
        }
    }


    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(view, handler, error);
        try {
            // do not load pages whose certificate failed validation
            handler.cancel();
            finishLoader();
        } catch (Exception ex) {
            SMALog.e(ex);
        }

    }

    /**
     * Does nothing without an activity. With a panel, it hides the panel unless an error is being
     * shown on it.
     */
    private void finishLoader() {
        if (activity != null) {
            if (rlLoadinView != null) {
                if (!shownError) {
                    rlLoadinView.setVisibility(View.GONE);
                }
            } else {
                activity.hideSDProgress();
            }
        }
    }

    /**
     * Hides the loader first. Then, for the original URL only, it shows the error text view and
     * picks a message for it and for the panel's tvError.
     */
    private void receivedError(WebView view, String description, String failingUrl) {
        SMALog.d(pageType + " description " + description);

        finishLoader();
        if (rootView == null || activity == null) {
            return;
        }

        try {
            // check if url and failing url are same based on this show error screen.
            if (orginalURL.equalsIgnoreCase(failingUrl)) {

                if (rlLoadinView != null) {
                    if (!TextUtils.isEmpty(orginalURL) && orginalURL.equalsIgnoreCase(failingUrl)) {
                        rlLoadinView.setVisibility(View.VISIBLE);
                        shownError = true;
                    } else {
                        rlLoadinView.setVisibility(View.VISIBLE);
                    }
                }
                AppFontTextView txtError = rootView.findViewById(R.id.txtError);
                txtError.setVisibility(View.VISIBLE);
                // SCORM pages hide txtError and show the message only on the loading panel.
                if (pageType == OMBookPageType.SCORM.getType()) {
                    txtError.setVisibility(View.GONE);
                    rlLoadinView.setVisibility(View.VISIBLE);
                }

                if (!TextUtils.isEmpty(failingUrl) && orginalURL.equalsIgnoreCase(failingUrl)) {
                    // no network then show appropriate message
                    if (!AppUtil.isNetworkAvailable(activity)) {
                        String msg = activity.getString(R.string.no_network);
                        if(SettingManager.getInstance().isOfflineSupport()) {
                            if (Ombookpage.isPageSupportDownload(pageType, orginalURL)) {
                                msg = activity.getString(R.string.page_not_downloaded);
                            }else{
                                msg = activity.getString(R.string.page_not_supports);
                            }
                        }
                        txtError.setText(msg);
                        if (lvtvError != null) {
                            lvtvError.setText(msg);
                        }
                    } else {
                        // Online, the WebView's own description is shown, or the generic loading
                        // error when the description is empty.
                        String msg = !TextUtils.isEmpty(description) ? description : activity.getString(R.string.error_in_loading);
                        txtError.setText(msg);
                        if (lvtvError != null) {
                            lvtvError.setText(msg);
                        }
                    }
                } else if (description != null) {
                    if (!TextUtils.isEmpty(failingUrl) && failingUrl.startsWith("http") && orginalURL.equalsIgnoreCase(failingUrl)) {
                        txtError.setText(description);
                        if (lvtvError != null) {
                            lvtvError.setText(description);
                        }
                    }
                } else {
                    txtError.setText(activity.getString(R.string.error_in_loading));
                    if (lvtvError != null) {
                        lvtvError.setText(activity.getString(R.string.error_in_loading));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the loading text into the same tvError that receivedError later fills with an error
     * message.
     */
    private void startLoader() {
        if (activity != null) {
            if (rlLoadinView != null) {
                rlLoadinView.setVisibility(View.VISIBLE);
                if (lvtvError != null) {
                    this.lvtvError.setText(this.activity.getString(R.string.loading));
                    lvtvError.setVisibility(View.VISIBLE);
                }
            } else {
                activity.showSDProgrss();
            }
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.equalsIgnoreCase(orginalURL)) {
            view.loadUrl(url);
        } else {
            handleOtherUrl(url);
        }
        // Returning true stops the WebView from navigating by itself, so only the explicit loadUrl
        // above loads anything.
        return true;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (request.getUrl().toString().equalsIgnoreCase(orginalURL)) {
            view.loadUrl(request.getUrl().toString());
        } else {
            handleOtherUrl(request.getUrl().toString());
        }
        return true;
    }

    /**
     * When no app can open the URL, the exception is caught and a short toast is shown instead.
     */
    private void handleOtherUrl(String url) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            activity.startActivity(intent);
        } catch (Exception e) {
            SMALog.e(e.getMessage());
            activity.showShortToast("No application found");
        }
    }

    /**
     * Changes the URL used for later error matching and link routing; it takes effect from the
     * next callback.
     */
    public void setOrginalURL(String orginalURL) {
        this.orginalURL = orginalURL;
    }
}
