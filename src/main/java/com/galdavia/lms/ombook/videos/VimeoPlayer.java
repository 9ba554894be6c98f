/*
 * Fetches Vimeo video data through a VimeoManager that starts in the constructor and calls back
 * into this object. For practice videos, results and errors are handed to the given listener.
 * Otherwise a success stores the video and plays it, and an error shows a toast. play either opens
 * the link itself or, when portrait content is supported and a select listener was given, passes
 * the link to that listener. playing stops later successes from reopening a video that openVideo
 * has already opened.
 */
package com.galdavia.lms.ombook.videos;

import android.text.TextUtils;
import android.view.View;

import com.android.volley.VolleyError;
import com.galdavia.lms.R;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.db.VimeoVideo;
import com.galdavia.lms.exo.OnVideoSelectListener;
import com.galdavia.lms.ombook.listener.VimeoListiner;
import com.galdavia.lms.ombook.manager.VimeoManager;
import com.galdavia.lms.settings.manager.SettingManager;

public class VimeoPlayer extends VideoPlayer implements VimeoListiner {
    private final VimeoListiner listiner;
    private final VimeoManager vimeoManager;
    private VimeoVideo video;
    private boolean isPraticeVideo = false;
    private boolean playing = false;
    private final View rlLoadingView;
    private OnVideoSelectListener onVideoSelectListener;


    public VimeoPlayer(BaseActivity activity, String page, String practiceVideoThumbnail, VimeoListiner listiner, boolean isPraticeVideo, int chapterIndex, View rlLoadingView) {
        super(activity, page, practiceVideoThumbnail);
        this.listiner = listiner;
        this.isPraticeVideo = isPraticeVideo;
        this.rlLoadingView = rlLoadingView;
        vimeoManager = new VimeoManager(activity, rlLoadingView, this);
        // The fetch starts at construction, so onSuccess or onError may follow at any time after
        // this call.
        vimeoManager.init(page, chapterIndex, false);
        playing = false;

    }

    public VimeoPlayer(BaseActivity activity, String page, String practiceVideoThumbnail, VimeoListiner listiner, boolean isPraticeVideo, int chapterIndex, View rlLoadingView,OnVideoSelectListener onVideoSelectListener) {
        super(activity, page, practiceVideoThumbnail);
        this.listiner = listiner;
        this.isPraticeVideo = isPraticeVideo;
        this.rlLoadingView = rlLoadingView;
        vimeoManager = new VimeoManager(activity, rlLoadingView, this);
        vimeoManager.init(page, chapterIndex, false);
        playing = false;
        this.onVideoSelectListener=onVideoSelectListener;

    }



    @Override
    public void onError(VolleyError error) {
        if (activity == null) {
            return;
        }

        // Practice-video errors go only to the listener, with no toast.
        if (isPraticeVideo && listiner != null) {
            listiner.onError(error);
            return;
        }
        activity.showShortToast(error);
    }


    @Override
    public void onSuccess(final VimeoVideo video) {
        if (activity == null || video == null) {
            return;
        }
        this.video = video;
        // The practice path stores the video but never plays it here.
        if (isPraticeVideo && listiner != null) {
            listiner.onSuccess(video);
            return;
        }
        // playing is set only in the openVideo branch of play, so after the select-listener branch
        // each later success calls play again.
        if (!playing) {
            play();
        }
    }

    @Override
    public void play() {
        // Calling play before any success shows a please-wait toast.
        if (video == null) {
            activity.showShortToast(activity.getString(R.string.please_wait));
            return;
        }
        // An empty link shows an invalid-URL toast and leaves playing false.
        if (TextUtils.isEmpty(video.getLink())) {
            activity.showShortToast(activity.getString(R.string.invalid_url));
            return;
        }

        if(onVideoSelectListener!=null && SettingManager.getInstance().isAppSupportContentInPortrait()){
            onVideoSelectListener.onVimeoSelect(video.getLink(),video);
        }
        else {
            openVideo(video.getLink(), video);
            playing = true;
        }
    }

}
