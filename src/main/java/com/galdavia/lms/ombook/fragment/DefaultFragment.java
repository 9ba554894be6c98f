/*
 * Renders one OMBook page inside a WebView and picks how to load it from the page type. initViews
 * works out the move threshold and finds the views, then calls setWebSettings to configure the
 * WebView and its clients, then calls updateData. updateData loads a URL for web pages, an
 * authenticated remote URL for SCORM pages, wrapped HTML for notes, and a generated HTML shell for
 * image, SVG and other pages. These methods share the inherited page, currentPosition,
 * omBookFragment and rootview. stopLoading runs from onDestroyView: it blanks and detaches the
 * WebView and clears the field, so later calls that check it skip it.
 */
package com.galdavia.lms.ombook.fragment;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.galdavia.lms.R;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.base.enums.OMBookPageType;
import com.galdavia.lms.base.fragment.OMBookPageBaseFragment;
import com.galdavia.lms.base.utils.COWebviewClient;
import com.galdavia.lms.base.utils.COWebviewSVGClient;
import com.galdavia.lms.base.utils.COWebviewURLClient;
import com.galdavia.lms.base.utils.WebUtils;
import com.galdavia.lms.db.Ombookpage;
import com.galdavia.lms.ombook.utils.AppJavaScriptScorm;
import com.galdavia.lms.settings.manager.SettingManager;
import com.galdavia.network.APIEndpoint;
import com.galdavia.uimodule.views.AppFontTextView;
import com.galdavia.util.AppUtil;
import com.galdavia.util.SMALog;
import com.galdavia.util.SMAPreference;
import com.galdavia.util.Utils;

public class DefaultFragment extends OMBookPageBaseFragment {




    /**
     * Taken from the layout in initViews and set to null by stopLoading; openScormPage returns
     * early while it is null.
     */
    private WebView webview;

    /**
     * Loading and error overlay: updateData hides it when a page loads, and showError shows it
     * with a message.
     */
    private View rlLoadinView;



    private COWebviewClient coWebviewClient;

    /**
     * Page number passed to the WebView clients: currentPosition, replaced by the parent book
     * fragment's current page when there is a parent.
     */
    private int selectedPosition;

    /**
     * Touch state of the {@link WebView}; mMoveOccured is set when the
     * finger moves further than the threshold after touching down.
     */

    private boolean mMoveOccured;
    /**
     * Touch-down coordinates that each later move event is measured against.
     */
    private float mDownPosX;
    private float mDownPosY;

    /**
     * Distance in pixels (20dp) beyond which a touch counts as a move.
     */
    private float MOVE_THRESHOLD_DP;
    /**
     * Shorter screen side minus the action bar height, in pixels; it sizes SCORM pages and is
     * written into the generated CSS as the image height.
     */
    private int imageHight;
    /**
     * Longer screen side in pixels, set together with imageHight.
     */
    private int imageWidth;

    @Override
    protected int getLayoutView() {
        return R.layout.fragment_ombook_default;
    }

    @Override
    protected void requestAPICall() {

    }

    @Override
    protected void initViews(View view) {
        // Converts 20dp to pixels, e.g. 40 px at density 2.0.
        MOVE_THRESHOLD_DP = 20 * getResources().getDisplayMetrics().density;
        // Without a page nothing is set up and webview stays null.
        if (page == null) {
            SMALog.e("invalid  page object");
            return;
        }

        webview = (WebView) view.findViewById(R.id.webview);
        // The overlay is looked up in the inherited rootview, which showError also relies on.
        rlLoadinView = rootview.findViewById(R.id.rlLoadingView);
        setWebSettings();

        // setWebSettings must run first, because updateData loads into the configured WebView and
        // reads imageHight.
        updateData(page);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setWebSettings() {
        // Starts at 80dp and is replaced by the theme's actionBarSize when the theme defines one.
        TypedValue tv = new TypedValue();
        int actionBarHeightDesktopActionbar = AppUtil.convertDpToPixel(80, getActivity());
        if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeightDesktopActionbar = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }
        // imageHight ends as the shorter side and imageWidth as the longer: on a 1080x1920
        // portrait screen widthPixels 1080 is not above heightPixels 1920, so imageHight is 1080;
        // in landscape the swap gives 1080 as well.
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        int sWidth = displaymetrics.heightPixels;
        int sHeight = displaymetrics.widthPixels;
        imageWidth = sWidth;
        imageHight = sHeight;
        if (sHeight > sWidth) {
            imageHight = sWidth;
            imageWidth = sHeight;
        }

        // For example, 1080 minus a 168 px action bar leaves 912 px.
        imageHight = imageHight - actionBarHeightDesktopActionbar;


        webview.requestFocus(View.FOCUS_DOWN);
        // SCORM pages get a fixed WebView height 20 px below imageHight, which is 892 px in the
        // example above.
        if (page != null && page.getPtype() == OMBookPageType.SCORM.getType()) {
            ViewGroup.LayoutParams htmlwrapparams = webview.getLayoutParams();
            htmlwrapparams.height = imageHight - 20;
            webview.setLayoutParams(htmlwrapparams);

        }

        // Records whether a touch travelled past the threshold and restores focus on release;
        // returning false lets the WebView still handle every event for scrolling, zooming and
        // clicks.
        webview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:

                        if (Math.abs(event.getX() - mDownPosX) > MOVE_THRESHOLD_DP ||
                                Math.abs(event.getY() - mDownPosY) > MOVE_THRESHOLD_DP) {
                            mMoveOccured = true;
                        }
                        break;
                    case MotionEvent.ACTION_DOWN:
                        mMoveOccured = false;
                        mDownPosX = event.getX();
                        mDownPosY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:

                        // A tap on the WebView takes focus back if another view holds it.
                        if (!v.hasFocus()) {

                            v.requestFocus();
                        }

                        if (mMoveOccured)
                        {
                            break;
                        }
                        break;
                }
                return false;
            }
        });

        // Caching prefers stored content over the network, and openScormPage turns this off for
        // SCORM pages; pinch zoom is enabled while the on-screen zoom buttons stay hidden.
        WebSettings settings = webview.getSettings();

        settings.setAppCacheEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setAppCacheEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setJavaScriptEnabled(true);
        settings.setSaveFormData(false);
        settings.setPluginState(WebSettings.PluginState.ON);
        // Keeps the default user agent and appends a fixed token to it.
        settings.setUserAgentString(settings.getUserAgentString() + " WapAppInfo:AndroidNew");
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        // The parent's current page number, when there is a parent, wins over this fragment's own
        // position.
        selectedPosition = currentPosition;
        if (omBookFragment != null) {
            selectedPosition = omBookFragment.getCurrentPageNumber();
        }
        // Downloaded SVG pages use the SVG client, and every other page, including SVGs not on
        // disk, uses the general client; updateData later replaces this client for web pages.
        if (page.getPtype() == OMBookPageType.SVG.getType() && page.getOfflinePath(getActivity()).exists()) {
            webview.setWebViewClient(new COWebviewSVGClient((BaseActivity) getActivity(), webview,
                    rootview, page.getPtype(), currentPosition, selectedPosition, page.getUrl()));
        } else {
            webview.setWebViewClient(new COWebviewClient((BaseActivity) getActivity(), webview,
                    rootview, page.getPtype(), currentPosition, selectedPosition, page.getUrl()));
        }
        webview.getSettings().setAllowFileAccess(true);
        webview.getSettings().setJavaScriptEnabled(true);

        // With a wide viewport and overview mode, pages lay out at their own width and start
        // zoomed out to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webview.setHorizontalScrollBarEnabled(false);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
                // Completes a popup request by sending the message back with a fresh WebView in
                // its transport; returning true tells the WebView that a window was created.
                WebView newWebView = new WebView(getContext());
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(newWebView);
                resultMsg.sendToTarget();
                return true;
            }
        });

        // The shared WebUtils settings apply last, so they can override values set above.
        WebUtils.setWebSettings(webview, (BaseActivity) getActivity());

        // Remote debugging of web contents is enabled only in debuggable builds on API 19 and
        // later, where this call exists.
        if (Build.VERSION.SDK_INT >= 19) {
            if (0 != (getActivity().getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE)) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }


    }

    @Override
    protected void updateData(Object objItem) {
        // Any exception while building or loading the page is logged, and the WebView keeps
        // whatever it showed before.
        try {
            rlLoadinView.setVisibility(View.GONE);

            if(page != null){
                // String.valueOf turns a null offline URL into the text "null" instead of
                // throwing.
                String url = String.valueOf(page.getOfflineUrl(getActivity()));
                SMALog.d( " ptitle"+ page.getPtitle()+ "  url " +  url);
                String basePath = "";
                if (SettingManager.getInstance().isOfflineSupport()) {
                    if (page.getPtype() == OMBookPageType.SVG.getType() || url.contains(".svg")) {
                        basePath = "file://" + page.getTmpOfflinePath(getActivity()).getAbsolutePath();
                    }
                }
                // Web pages replace the client set in setWebSettings with the URL client and load
                // the URL directly.
                if (page.getPtype() == OMBookPageType.WEBPAGES.getType()) {
                    webview.setWebViewClient(new COWebviewURLClient((BaseActivity) getActivity(),
                            webview, rootview, page.getPtype(), currentPosition, selectedPosition, page.getUrl(), true));
                    webview.loadUrl(url);
                }
                else if(page.getPtype() == OMBookPageType.SCORM.getType()) {
                    // SCORM pages are always fetched through openScormPage, whichever page is
                    // current.
                    if (omBookFragment != null && currentPosition == omBookFragment.getCurrentPageNumber()) {
                        openScormPage();
                    } else {
                        openScormPage();
                    }

                }
                else if (page.getPtype() == OMBookPageType.NOTES.getType()) {
                    // Notes wrap the page's stored HTML in a body with a 4vw margin and load it
                    // with an empty base URL.
                    String sData;
                    sData = "<html><head><body style='margin:4vw'>" + page.getHtml()
                            + "</p></body></html>";
                    SMALog.e("  page object " + sData);
                    webview.loadDataWithBaseURL("", sData, "text/html", "UTF-8", "");

                }else {
                    // Other pages get a generated document: body and div take full height, the
                    // image is centred in the div, and every img is capped at imageHight pixels
                    // tall, e.g. height: 912px.
                    String html = "<!DOCTYPE html>\n"

                            + "<html>\n" +
                            "<head>\n" +
                            "<style>\n" +
                            ".hideslide {\n" +
                            "   display:none;\n" +
                            "}\n" +
                            "#atn_wrapper1 {\n" +
                            "      z-index: 100;\n" +
                            "      position: absolute;\n" +
                            "      bottom: 50px;\n" +
                            "      margin-bottom: 5px;\n" +
                            "    }\n" +
                            " html, body \n" +
                            "                    {                         height: 100%;                         margin:0;                         padding:0;                     }" +
                            "                                          div {                         position:relative;                         height: 100%;                         width:100%;                     }" +
                            "                                          div img {                         position:absolute;                         top:0;                         left:0;                         right:0;                         bottom:0;                         margin:auto;                     }" +
                            "img{ display: inline; height: " + imageHight + "px; max-width: 100%;}";
                    // Refit pages let the image fill the container height with no width cap; other
                    // pages get auto height, a 10px top margin and 20px side padding.
                    if (page.getRefit() == 1) {


                        html = html +
                                "\n .img-responsive {max-width: none ;" +
                                "height : 100%;" +
                                "margin-left: auto; margin-right: auto; display: block; " +
                                "}";
                    } else {

                        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
                        html = html +
                                "\n .img-responsive {" +
                                "    height: auto;\n" +
                                "margin: auto;margin-top: 10px;" +
                                "    padding: 0 20px;\n" +
                                "}";
                    }
                    // Pages whose ttype is "3" show the image from getOfflinePrac_ntnUrl at full
                    // width and height; this rule comes later in the style block, so it overrides
                    // the img-responsive rule chosen above.
                    if("3".equalsIgnoreCase(page.getTtype())){
                        String prac_ntn_url = page.getOfflinePrac_ntnUrl(getActivity());


                        html = html +
                                "\n .img-responsive {max-width: none ;" +
                                "width : 100%;" +
                                "height: 100%;" +
                                "margin-left: 0px;\n" +
                                "}";



                        html = html + "</style>\n"
                                + "</head><body>"
                                + "<div class=\"tkslide  container\">";

                        html = html
                                + " <img class=\"img-responsive\"  src=\""+prac_ntn_url+"\"></img>\n";
                    }else  if (OMBookPageType.IMAGE.getType() == page.getPtype()) {
                        html = html + "</style>\n"
                                + "</head><body>"
                                + "<div class=\"tkslide  container\">";

                        html = html
                                + " <img class=\"img-responsive\"  src=\""+url+"\"></img>\n";
                    }else {
                        html = html + "</style>\n"
                                + "</head><body>"
                                + "<div class=\"tkslide  container\">";

                        html = html
                                + " <object class=\"img-responsive\" type=\"image/svg+xml\" data=\""+url+"\"></object>\n";
                    }

                    html = html
                            + "</div></body></html>";
                    // basePath is the base URL, so relative paths resolve only for offline SVG
                    // content; the history URL is null.
                    webview.loadDataWithBaseURL(basePath , html, "text/html", "utf-8", null);




                }

            }
        } catch (Exception e) {
            SMALog.e(e);

        }
    }

    /**
     * Needs a network connection: without one the error overlay appears and nothing loads.
     */
    private void openScormPage() {


        try {

            if (page == null || webview == null) {
                return;
            }
            if (!Utils.isInternetAvailable(getActivity())) {
                showError();
                return;
            }


            String url = String.format(APIEndpoint.SCORM_URL.getURL(), page.getPid());
            // The parameters are appended directly with no separator, so the filled endpoint
            // template must already end in a query separator.
            url += "session_id=" + SMAPreference.getFromPref("PREF_IS_SESSION_ID", "") +
                    "&batch_id=" + page.getGradeid() +
                    "&platform=" + "ANDROID";


            if (coWebviewClient != null) {
                coWebviewClient.setOrginalURL(url);
            }

            // Exposes AppJavaScriptScorm to page scripts as appJavaScriptScorm, with the URL,
            // parent fragment and arguments; it is added before loadUrl so the page being loaded
            // can reach it.
            webview.addJavascriptInterface(new AppJavaScriptScorm((BaseActivity) getActivity(),
                    webview, url, omBookFragment, getArguments()), "appJavaScriptScorm");


            // SCORM content skips the cache so each open fetches fresh content, undoing the
            // cache-first mode set in setWebSettings.
            webview.getSettings().setAppCacheEnabled(false);
            webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webview.loadUrl(url);
        } catch (Exception e) {
            SMALog.e(e);

        }

    }


    @Override
    public void onDestroyView() {
        // Releases the WebView before the view hierarchy is torn down.
        stopLoading();
        super.onDestroyView();
    }

    /**
     * Shows the overlay and its error text, but sets the text only when the network check fails:
     * no network by default, or, with offline support, not downloaded or not supported depending
     * on whether the page type and offline URL allow downloading.
     */
    public void showError(){
        if(rlLoadinView!=null){
            rlLoadinView.setVisibility(View.VISIBLE);
            AppFontTextView tvError = (AppFontTextView) rlLoadinView.findViewById(R.id.tvError);
            tvError.setVisibility(View.VISIBLE);
            if (!AppUtil.isNetworkAvailable(getActivity())) {
                String appName = getString(R.string.no_network);
                if(SettingManager.getInstance().isOfflineSupport()){
                    boolean val = Ombookpage.isPageSupportDownload(page.getPtype(),
                        page.getOfflineUrl(getActivity()));
                    if(val){
                        appName = getString(R.string.page_not_downloaded);
                    }else {
                        appName = getString(R.string.page_not_supports);
                    }
                }
                tvError.setText(appName);

                tvError.setText(appName);
            }

        }
    }

    @Override
    public void stopLoading() {
        // Stops the WebView, loads about:blank to clear the page, detaches both clients and nulls
        // the field, so a second call does nothing and openScormPage returns early.
        if(webview != null) {
            webview.stopLoading();
            webview.loadUrl("about:blank");
            webview.setWebChromeClient(null);
            webview.setWebViewClient(null);
            webview.removeAllViews();
            SMALog.d(" stopLoading " +
                    getClass().getSimpleName() + " called ");
            webview = null;
        }
    }



}
