/*
 * Chooses and launches a player for an ombook page from its type and URL. play first takes the
 * page's offline URL. With no network it shows a toast and stops, unless offline support is on and
 * the URL is not http. After that it hides the loading and error views and dispatches. Audio pages
 * open the MP3 player screen, YouTube links get YoutubePlayer and URLs with the Vimeo marker get
 * VimeoPlayer. Interactive pages get InteractiveVideoPlayer, and anything else gets VideoMp4Player
 * when a selection listener was supplied, or VideoPlayer otherwise.
 */
package com.galdavia.lms.ombook.manager;

import android.view.View;

import com.galdavia.lms.R;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.base.enums.OMBookPageType;
import com.galdavia.lms.base.utils.ScreenLauncher;
import com.galdavia.lms.db.Ombookpage;
import com.galdavia.lms.exo.OnVideoSelectListener;
import com.galdavia.lms.ombook.listener.VideoListener;
import com.galdavia.lms.ombook.videos.InteractiveVideoPlayer;
import com.galdavia.lms.ombook.videos.VideoMp4Player;
import com.galdavia.lms.ombook.videos.VideoPlayer;
import com.galdavia.lms.ombook.videos.VimeoPlayer;
import com.galdavia.lms.ombook.videos.YoutubePlayer;
import com.galdavia.lms.recorder.module.RecordingItem;
import com.galdavia.lms.settings.manager.SettingManager;
import com.galdavia.uimodule.views.AppFontTextView;

public class VideoManager implements VideoListener {
    /**
     * Holds the last player created by play; an audio page leaves it unchanged.
     */
    VideoPlayer player;
    protected BaseActivity activity;
    protected final Ombookpage page;
    private final View rlLoadingView;
    private final AppFontTextView tvError;
    /**
     * Used only when a VimeoPlayer is built.
     */
    private int tokenType;
    private final OnVideoSelectListener onVideoSelectListener;

    public VideoManager(BaseActivity activity, Ombookpage page, int tokenType, View rlLoadingView, OnVideoSelectListener onVideoSelectListener) {
        this.activity = activity;
        this.page = page;
        this.tokenType = tokenType;
        this.rlLoadingView = rlLoadingView;
        this.tvError = rlLoadingView.findViewById(R.id.tvError);
        this.onVideoSelectListener = onVideoSelectListener;
    }

    @Override
    public void play() {
        String url = page.getOfflineUrl(activity);
        if (activity != null && !activity.isNetworkConnectionAvailable(false)) {
            String errorMsg = activity.getString(R.string.no_network);
            // When offline support is switched off in settings, any play without a network ends
            // here with the no-network toast.
            if (!SettingManager.getInstance().isOfflineSupport()
                    && !SettingManager.getInstance().isOfflineSupport()) {
                activity.showShortToast(errorMsg);
                return;
            }
            // String.valueOf turns a null URL into "null", so null skips this branch. With offline
            // support on, only non-http paths get past here. YouTube links get the unsupported
            // message and other remote URLs the not-downloaded one.
            if (String.valueOf(url).startsWith("http")) {
                if (url.contains("www.youtube.com/watch?")
                        || url.contains("https://youtu.be/")) {
                    errorMsg = activity.getString(R.string.page_not_supports);
                } else {
                    errorMsg = activity.getString(R.string.page_not_downloaded);
                }
                activity.showShortToast(errorMsg);
                return;
            }
            page.getLocalFile(activity, page.getOfflineurl(), page.getUrl()).exists();
        }

        rlLoadingView.setVisibility(View.GONE);
        tvError.setVisibility(View.GONE);
        // The order of checks decides ties: the audio type wins over any URL, and a YouTube URL
        // wins over the Vimeo and interactive checks.
        if (page.getPtype() == OMBookPageType.AUDIO.getType()) {
            RecordingItem recordingItem = new RecordingItem();
            recordingItem.setFilePath(url);
            recordingItem.setName(page.getPtitle());
            ScreenLauncher.launchMP3Player(activity, recordingItem);
        } else if (url.contains("www.youtube.com/watch?")
                || url.contains("https://youtu.be/")) {
            player = new YoutubePlayer(activity, url, page.getT());
            player.play();
        } else if (page.getOfflineUrl(activity).contains(VideoListener.VIMEO)) {
            player = new VimeoPlayer(activity, url, page.getT(), null, false, tokenType, rlLoadingView, onVideoSelectListener);
        } else if (page.getPtype() == OMBookPageType.INTERACTIVE.getType()) {
            player = new InteractiveVideoPlayer(activity, url, page.getT());
            player.play();
        } else {
            // The MP4 player gets the selection listener only when one was supplied to the
            // constructor.
            if (onVideoSelectListener != null) {
                player = new VideoMp4Player(activity, url, page.getT(), onVideoSelectListener);
            } else {
                player = new VideoPlayer(activity, url, page.getT());
            }
            player.play();
        }
    }

    @Override
    public void onPauseVideo() {

    }

    @Override
    public void onResumeVideo() {

    }
}
