package com.galdavia.lms.assessments.views;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.galdavia.lms.R;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.base.enums.OMBookPageType;
import com.galdavia.lms.base.fragment.ResourceBaseView;
import com.galdavia.lms.base.utils.COWebviewURLClient;
import com.galdavia.lms.base.utils.WebUtils;

/**
 * A question's resource shown inline (an image, an animation, a game or any other page) in a
 * WebView. The same view fills the full-screen resource screen. An image is wrapped in a page that
 * fits it to the width; anything else is loaded from its URL.
 */
public class ResourceDefaultView extends ResourceBaseView {

    private WebView webview;

    public ResourceDefaultView(BaseActivity activity, String url, int rType, String fileName, int screen,
                               int gradeId, int quizId, int questionId, int position, String question) {
        super(activity, url, rType, fileName, screen, gradeId, quizId, questionId, position, question);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.view_resource_default;
    }

    @Override
    protected void initViews(View rootView) {
        webview = rootView.findViewById(R.id.webview);
        WebUtils.setWebSettings(webview, activity);
        webview.setWebViewClient(new COWebviewURLClient(activity, webview, rootView,
                rType, position, position, url, false));
    }

    @Override
    protected void updateData() {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (rType == OMBookPageType.IMAGE.getType()) {
            String html = "<html><body style=\"margin:0\"><img src=\"" + url
                    + "\" style=\"width:100%;height:auto\"/></body></html>";
            webview.loadDataWithBaseURL(url, html, "text/html", "UTF-8", null);
        } else {
            webview.loadUrl(url);
        }
    }
}
