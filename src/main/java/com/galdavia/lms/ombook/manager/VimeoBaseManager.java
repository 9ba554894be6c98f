/*
 * Resolves a Vimeo URL into MP4 links stored in the local VimeoVideo table and reports the one to
 * play to a VimeoListiner. init reads the video ID and optional token from the URL and returns a
 * cached row unless forceUpdate is set. Otherwise callAPI shows progress and starts either the
 * token-based private request or the public request, both supplied by subclasses. Their responses
 * go to savePrivateURLVideo or savePublicVideo, which replace every row for the ID. The best row
 * is then picked again with getVimeoVideo, using the saved quality preference. vimeoUrl, vimeoID
 * and tokenType are set by init and read by every later step, so init must run before any request.
 */
package com.galdavia.lms.ombook.manager;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.VolleyError;
import com.galdavia.lms.R;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.base.enums.TokenType;
import com.galdavia.lms.db.VimeoVideo;
import com.galdavia.lms.exo.VideoQuality;
import com.galdavia.lms.ombook.listener.VideoListener;
import com.galdavia.lms.ombook.listener.VimeoListiner;
import com.galdavia.lms.settings.manager.SettingManager;
import com.galdavia.network.SMAVolleyListener;
import com.galdavia.network.model.response.VimeoMp4Response;
import com.galdavia.network.model.response.VimeoPublicUrlResponse;
import com.galdavia.util.SMALog;
import com.galdavia.util.SMAPreference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the listener for the private MP4 response, so subclasses can pass this instance
 * straight to the private request builder.
 */
public abstract  class VimeoBaseManager implements SMAVolleyListener<VimeoMp4Response> {
    /**
     * The private response's status must equal this value, ignoring case, before its download list
     * is stored.
     */
    private static final String VIMEO_VIDEO_STATUS = "available";
    protected VimeoListiner delegate;
    protected  String vimeoUrl;
    /**
     * Chooses which stored token SettingManager returns when the URL carries none; it starts as
     * the content-video type and init replaces it.
     */
    protected int tokenType;
    /**
     * When present, this view is shown and hidden as the progress indicator; when null, the
     * hosting BaseActivity's progress dialog is used instead.
     */
    private final View rlLoadingView;
    static ArrayList<String> videoList = new ArrayList<>();
    HashMap<String, String> paramMap = new HashMap<>();
    protected Context context;
    /**
     * ID with slashes removed; it is the videoid key of stored rows and the ID sent in requests.
     */
    protected String vimeoID;


    public VimeoBaseManager(Context context, View loadingView, VimeoListiner delegate) {
        this.context = context;
        this.delegate = delegate;
        rlLoadingView = loadingView;
        this.tokenType = TokenType.CONTENT_VIDEO.getType();
    }

    /**
     * With no loading view, the activity dialog is posted through runOnUiThread, so this can be
     * called off the UI thread. The token check then picks the request route.
     */
    private void callAPI() {
        if (rlLoadingView != null) {
            rlLoadingView.setVisibility(View.VISIBLE);
        } else {
            if (context != null && context instanceof BaseActivity) {
                ((BaseActivity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((BaseActivity) context).showSDProgrss();
                    }
                });
            }
        }
        // Without a token only the public URL can be used
        if (TextUtils.isEmpty(getVimeoToken())) {
            callVimeoPublicURL();
        } else {
            callPrivateURL();
        }
    }

    /**
     * find video which matching VideoResolution Provided or
     * just greter than it or just lower than than it
     *
     * @param objects           objects to find resolutions
     * @param VideoResulotionto videoReaoution to finf in objects
     * @return return closest matching object
     */
    private static VimeoVideo findClosestMatchingVideo(List<VimeoVideo> objects, String VideoResulotionto) {
        // Null or empty input gives null; a single row is returned without parsing its height.
        if (objects == null || objects.size() <= 0) return null;
        else if (objects.size() == 1) return objects.get(0);
        else {
            int result = 0;
            try {
                int iVidElement = 0;
                // Example: heights 240, 360 and 720 with target 480 give deltas 240, 120 and 240,
                // so 360 wins. Strict less-than keeps the earlier row on ties. A non-numeric
                // height or target throws, and the result is null.
                int minDelta = Math.abs(Integer.parseInt(objects.get(iVidElement).getHeight()) - Integer.parseInt(VideoResulotionto));
                iVidElement = 1;
                while (iVidElement < objects.size()) {
                    int delta = Math.abs(Integer.parseInt(objects.get(iVidElement).getHeight()) - Integer.parseInt(VideoResulotionto));
                    if (delta < minDelta) {
                        minDelta = delta;
                        result = iVidElement;
                    }
                    iVidElement++;
                }
                return objects.get(result);
            } catch (Exception e) {
                e.printStackTrace();
                SMALog.e(e);
                return null;
            }
        }
    }

    /**
     * values must hold at least one element. Example: {240, 360, 720} with target 500 gives diffs
     * 260, 140 and 220, so 360 is returned; ties keep the lower index.
     */
    public static int findClosestValue(int[] values, int target) {
        int minDiff = Math.abs(values[0] - target);
        int index = 0;
        for (int i = 1; i < values.length; i++) {
            final int diff = Math.abs(values[i] - target);
            if (diff < minDiff) {
                minDiff = diff;
                index = i;
            }
        }
        return values[index];
    }

    /**
     * Returns null, not an empty list, when the query throws.
     */
    private static List<VimeoVideo> getVideoForHeight(String height, String vimeoId) {
        List<VimeoVideo> videoList = null;
        try {
            videoList = VimeoVideo.find(VimeoVideo.class, " videoid = ? and height = ? ", vimeoId, height);
        } catch (Exception e) {
            e.printStackTrace();
            SMALog.e(e);
        }
        return videoList;
    }

    /**
     * Same contract as getVideoForHeight, filtering on the quality column instead of height.
     */
    private static List<VimeoVideo> getVideoForQuality(String quality, String vimeoId) {
        List<VimeoVideo> videoList = null;
        try {
            videoList = VimeoVideo.find(VimeoVideo.class, " videoid = ? and quality = ? ", vimeoId, quality);
        } catch (Exception e) {
            e.printStackTrace();
            SMALog.e(e);
        }
        return videoList;
    }

    /**
     * When the URL contains "token", the query from the last '?' onward is dropped. The VIMEO_2
     * prefix is checked before VIMEO, and then all slashes are removed, so "<prefix>123/?token=x"
     * becomes "123".
     */
    private String getVimeoID(String vimeoVideoUrl) {
        if (vimeoVideoUrl.contains("token")) {
            vimeoVideoUrl = vimeoVideoUrl.substring(0, vimeoVideoUrl.lastIndexOf('?'));
        }
        if (vimeoVideoUrl.contains(VideoListener.VIMEO_2))
            return vimeoVideoUrl.replace(VideoListener.VIMEO_2, "").replace("/", "");
        else
            return vimeoVideoUrl.replace(VideoListener.VIMEO, "").replace("/", "");
    }

    /**
     * Looks up the current vimeoID and turns any exception into null.
     */
    private VimeoVideo getVimeoVideo() {
        try {
            return getVimeoVideo(vimeoID);
        } catch (Exception e) {
            e.printStackTrace();
            SMALog.e(e);
            return null;
        }
    }

    /**
     * The preference holds "<quality> <height>", defaulting to SD_360. Rows must match the
     * lowercased first word and the second word exactly. A value without a space throws on
     * quality[1], and the result is null.
     */
    public static List<VimeoVideo> getVimeoVideos(String vimeoId) {

        List<VimeoVideo> videoList = null;
        try {
            String vimeoQuality = SMAPreference.getFromPref("PREF_SELECTED_VIMEO_VIDEO_QUALITY",VideoQuality.Companion.getSD_360());
            String[] quality = vimeoQuality.split(" ");
            videoList = VimeoVideo.find(VimeoVideo.class, " videoid = ? and quality = ? and height = ?", vimeoId, quality[0].toLowerCase(), quality[1]);
        } catch (Exception e) {
            e.printStackTrace();
            SMALog.e(e);
        }
        return videoList;
    }

    /**
     * Tries rows of the preferred quality first and picks the nearest height. If none exist, it
     * tries the other quality with the same preferred height as target. Null means no row was
     * found or parsing failed.
     */
    public static VimeoVideo getVimeoVideo(String vimeoId) {

        List<VimeoVideo> videoList = new ArrayList<>();
        try {
            String vimeoQuality =  SMAPreference.getFromPref("PREF_SELECTED_VIMEO_VIDEO_QUALITY",VideoQuality.Companion.getSD_360());
            String[] quality = vimeoQuality.split(" ");
            String qualityFirst = quality[0].toLowerCase();
            String height = quality[1];
            videoList = getVideoForQuality(qualityFirst, vimeoId);
            if (videoList != null && videoList.size() > 0) {
                return findClosestMatchingVideo(videoList, height);
            } else {
                // Fall back to the other quality
                List<VimeoVideo> videoList2;
                // HD falls back to SD; any other preferred quality falls back to HD.
                if (qualityFirst.equalsIgnoreCase(VideoQuality.Companion.getHD())) {
                    videoList2 = getVideoForQuality(VideoQuality.Companion.getSD(), vimeoId);
                } else {
                    videoList2 = getVideoForQuality(VideoQuality.Companion.getHD(), vimeoId);
                }
                if (videoList2 != null && videoList2.size() > 0)
                    return findClosestMatchingVideo(videoList2, height);
            }

        } catch (Exception e) {
            e.printStackTrace();
            SMALog.e(e);
        }
        return null;
    }

    private boolean isUseHDVimeoVideo() {
        return "com.galdavia.medpgbasics".equalsIgnoreCase(context.getPackageName());
    }

    /**
     * A "token" query parameter in the URL takes priority. A missing or empty one falls back to
     * the stored token for tokenType. An empty result makes callAPI use the public route.
     */
    protected String getVimeoToken() {
        String token = "";
        if (!TextUtils.isEmpty(vimeoUrl)) {
            if (vimeoUrl.contains("token")) {
                Uri vimeoUri = Uri.parse(vimeoUrl);
                if (vimeoUri != null) {
                    token = vimeoUri.getQueryParameter("token");
                }
            }
        }
        if (token == null || token.isEmpty()) {
            token = SettingManager.getInstance().getVimeoToken(tokenType);
        }

        return token;
    }

    protected void hideProgress() {
        if (rlLoadingView != null) {
            rlLoadingView.setVisibility(View.GONE);
        } else {
            if (context != null && context instanceof BaseActivity) {
                ((BaseActivity) context).hideSDProgress();
            }
        }
    }

    /**
     * The fields are assigned before the cache lookup because getVimeoVideo and both requests read
     * them. A lookup exception is logged and the code falls through to the network call.
     */
    public void init(String vimeoUrl, int tokenType, boolean forceUpdate) {
        this.vimeoUrl = vimeoUrl;
        this.vimeoID = getVimeoID(vimeoUrl);
        this.tokenType = tokenType;
        SMALog.d("vimeoID -> " + vimeoID);
        try {
            VimeoVideo vimeoVideo = getVimeoVideo();
            // A cached row is returned at once unless forceUpdate is set; with forceUpdate the
            // cache is ignored and rows are fetched again.
            if (vimeoVideo != null && !forceUpdate) {
                if (delegate != null)
                    delegate.onSuccess(vimeoVideo);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            SMALog.e(e);
        }
        callAPI();
    }

    /**
     * The download list is sorted by Mp4File's own ordering and the old rows for the ID are
     * deleted. A failed delete is only printed, and inserting continues. The delegate is then
     * given the row chosen by the quality preference, not the last row saved. With a null
     * delegate, rows are saved but no callback or hideProgress happens.
     */
    protected void savePrivateURLVideo(VimeoMp4Response result) {

        if (result != null && !TextUtils.isEmpty(result.getStatusA()) && result.getStatusA().equalsIgnoreCase(VIMEO_VIDEO_STATUS) && result.getDownload() != null && result.getDownload().size() > 0) {
            Collections.sort(result.getDownload());
            try {
                VimeoVideo.deleteAll(VimeoVideo.class, " videoid = ? ", vimeoID);
            } catch (Exception e) {
                e.printStackTrace();
            }
            for (VimeoMp4Response.Mp4File mp4 : result.getDownload()) {
                String quality = String.valueOf(mp4.getQuality());
                if (quality.equalsIgnoreCase("hd") || quality.equalsIgnoreCase("sd")) { //Only HD and SD files are kept
                    VimeoVideo video = new VimeoVideo();
                    vimeoID = vimeoID.replace("/", "");
                    video.setType(mp4.getType());
                    video.setLink(mp4.getLink());
                    video.setQuality(quality);
                    video.setHeight(mp4.getHeight());
                    video.setSize(mp4.getSize() + "");
                    video.setVideoid(vimeoID);
                    video.save();
                }
            }
            if (delegate != null) {
                hideProgress();
                VimeoVideo vimeoVideo = getVimeoVideo();
                delegate.onSuccess(vimeoVideo);
            }
        } else {
            // A non-null response whose status is not 1 retries through the public URL; a null
            // response does nothing.
            if (result != null && result.getStatus() != 1) {
                //fall back to the public vimeo url
                callVimeoPublicURL();
                hideProgress();
            }
        }

    }

    /**
     * Package-private hook; callAPI calls it when a token is available, and implementations should
     * report back through onResponse or onErrorResponse.
     */
    abstract void callPrivateURL();

    /**
     * Hook for the tokenless request, whose response is expected to reach savePublicVideo.
     */
    abstract void callVimeoPublicURL();

    /**
     * Uses the progressive file list and maps quality labels P_240 and P_360 to lowercase SD;
     * every other label becomes lowercase HD. Heights are stored as strings so
     * findClosestMatchingVideo can parse them later. As in the private path, all rows for the ID
     * are replaced and the preferred row is sent to the delegate.
     */
    public void savePublicVideo(VimeoPublicUrlResponse result) {
        if(result != null && result.getRequest() != null && result.getRequest().getFiles() != null && result.getRequest().getFiles().getProgressive() != null && result.getRequest().getFiles().getProgressive().size() > 0) {
            List<VimeoPublicUrlResponse.VRequest.VFile.VProgressive> sma2HVideoList = result.getRequest().getFiles().getProgressive();
            Collections.sort(sma2HVideoList);
            vimeoID = vimeoID.replace("/", "");
            try {
                VimeoVideo.deleteAll(VimeoVideo.class, " videoid = ? ", vimeoID);
            } catch (Exception e) {
                e.printStackTrace();
            }
            for (VimeoPublicUrlResponse.VRequest.VFile.VProgressive vProgressive : sma2HVideoList) {
                String quality = String.valueOf(vProgressive.getQuality());
                String videoQuality = "";
                if(quality.equalsIgnoreCase(VideoQuality.Companion.getP_240()) || quality.equalsIgnoreCase(VideoQuality.Companion.getP_360())) {
                    videoQuality = VideoQuality.Companion.getSD().toLowerCase();
                }else {
                    videoQuality = VideoQuality.Companion.getHD().toLowerCase();
                }

                VimeoVideo video = new VimeoVideo();
                video.setType(vProgressive.getMime());
                video.setLink(vProgressive.getUrl());
                video.setQuality(videoQuality);
                video.setQuality(videoQuality);
                video.setHeight(vProgressive.getHeight()+"");
                video.setVideoid(vimeoID);
                video.save();
            }
            if (delegate != null) {
                hideProgress();
                VimeoVideo vimeoVideo = getVimeoVideo();
                delegate.onSuccess(vimeoVideo);
            }
        } else {
            // A non-null failure response whose status is not 1 is reported with the localized
            // Vimeo error string; a null response is ignored.
            if(result != null && result.getStatus() != 1) {
                delegate.onError(new VolleyError(context.getString(R.string.error_in_getting_viemo)));
                hideProgress();
            }
        }
    }
    /**
     * Unlike callAPI, the activity dialog is shown on the calling thread, not posted through
     * runOnUiThread.
     */
    protected void showProgress(){
        if (rlLoadingView != null) {
            rlLoadingView.setVisibility(View.VISIBLE);
        } else {
            if (context != null && context instanceof BaseActivity) {
                ((BaseActivity) context).showSDProgrss();
            }
        }
    }
}
