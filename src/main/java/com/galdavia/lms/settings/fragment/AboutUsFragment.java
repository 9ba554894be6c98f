package com.galdavia.lms.settings.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.galdavia.lms.R;
import com.galdavia.lms.base.fragment.BaseFragment;
import com.galdavia.uimodule.views.AppFontTextView;

/**
 * The ABOUT_US screen of SettingsActivity: the academy's description (About Us), as the site settings hold it
 * (HTML), shown in a WebView under the title it was opened with (KEY_TITLE).
 */
public class AboutUsFragment extends BaseFragment {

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
        if (bundle != null) {
            setTitle(bundle.getString("KEY_TITLE"));
        }
        updateData(settingManager.getAboutUsText());
    }

    @Override
    protected void requestAPICall() {
        // The text comes with the site settings loaded at sign-in; nothing is asked of the server.
    }

    @Override
    protected void updateData(Object t) {
        String html = (String) t;
        if (TextUtils.isEmpty(html)) {
            webView.setVisibility(View.GONE);
            txtError.setVisibility(View.VISIBLE);
            txtError.setText(getString(R.string.no_content_available));
        } else {
            txtError.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            webView.loadDataWithBaseURL(null, "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"></head>"
                    + "<body style='margin:4vw'>" + html + "</body></html>", "text/html", "UTF-8", null);
        }
    }
}
