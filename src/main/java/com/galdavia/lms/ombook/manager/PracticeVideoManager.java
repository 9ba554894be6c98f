/*
 * Picks a player for a practice page's video URL and puts it into the screen. A YouTube URL gets a
 * YouTube player fragment that is attached at once. A Vimeo URL is handed to VimeoPlayer with this
 * manager as its listener, so onSuccess later attaches a COPlayerFragment for the resolved video
 * and onError shows the message. Any other URL yields a COPlayerFragment that is returned for the
 * caller to attach. The fragment and YouTube player fields are kept so onPauseVideo can pause
 * whichever one was made.
 */
package com.galdavia.lms.ombook.manager;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.android.volley.VolleyError;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.base.enums.TokenType;
import com.galdavia.lms.db.VimeoVideo;
import com.galdavia.lms.exo.COPlayerFragment;
import com.galdavia.lms.ombook.listener.VideoListener;
import com.galdavia.lms.ombook.listener.VimeoListiner;
import com.galdavia.lms.ombook.videos.PracticeVideoYouTubePlayer;
import com.galdavia.lms.ombook.videos.VimeoPlayer;
import com.galdavia.uimodule.views.AppFontTextView;
import com.galdavia.util.SMALog;

public class PracticeVideoManager implements VimeoListiner, VideoListener {

    protected final String page;
    private final String thumbnail;
    private final FragmentManager frgmentManager;
    private final AppFontTextView tvErrorVideo;
    private final View lyricsContainer;
    private final int containerId;
    protected BaseActivity activity;
    private final View rlLoadingView;
    /**
     * Holds the COPlayerFragment made by the plain-media or Vimeo path, and stays null on the
     * YouTube path.
     */
    Fragment fragment = null;
    private PracticeVideoYouTubePlayer practiceVideoYouTubePlayer;
    /**
     * Read only when onSuccess builds the Vimeo bundle, so it must be set before the Vimeo
     * response comes back.
     */
    private boolean disableFullScreen;

    public PracticeVideoManager(final BaseActivity activity, final String page, final String thumbnail, final FragmentManager frgmentManager, final AppFontTextView tvErrorVideo, final View lyricsContainer, final int containerId, final View rlLoadingView) {
        this.activity = activity;
        this.page = page;
        this.thumbnail = thumbnail;
        this.frgmentManager = frgmentManager;
        this.tvErrorVideo = tvErrorVideo;
        this.lyricsContainer = lyricsContainer;
        this.containerId = containerId;
        this.rlLoadingView = rlLoadingView;
    }

    /**
     * The returned fragment is non-null only on the plain-media path, or if a Vimeo fragment was
     * already made earlier.
     */
    public Fragment getPlayerFragment() {
        tvErrorVideo.setVisibility(View.GONE);

        if (page.contains(VideoListener.YOUTUBE_1) || page.contains(VideoListener.YOUTUBE_2)) {
            practiceVideoYouTubePlayer = new PracticeVideoYouTubePlayer(activity, page, thumbnail);
            Fragment practiceVideoFragment = practiceVideoYouTubePlayer.getPracticeVideoFragment();
            // With no activity nothing is attached, and control falls to the final return of the
            // fragment field.
            if (activity != null) {
                activity.getSupportFragmentManager().beginTransaction().replace(containerId, practiceVideoFragment, PracticeVideoManager.class.getName()).commit();
                // The YouTube player is attached directly, so no fragment is handed back
                return null;
            }
        } else if (page.contains(VideoListener.VIMEO_STRING)) {
            // The player is not kept. It gets this manager as its listener, and its result reaches
            // onSuccess or onError.
            new VimeoPlayer(activity, page, thumbnail, this, true, TokenType.CONTENT_VIDEO.getType(), rlLoadingView);
        } else {
            fragment = new COPlayerFragment();
            Bundle bundle = new Bundle();
            bundle.putString("KEY_OMBOOK_URL", page);
            bundle.putString("extension", "");
            bundle.putBoolean("prefer_extension_decoders", false);
            // IS_MP3 true marks direct media, unlike the Vimeo bundle, which sets it false.
            bundle.putBoolean("IS_MP3", true);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public void play() {
    }

    @Override
    public void onError(final VolleyError volleyError) {
        // Without an activity there is nowhere to show the error, so nothing changes.
        if (activity == null) {
            return;
        }
        if (lyricsContainer != null) {
            // The lyrics are hidden so the error text takes their place; onSuccess makes them
            // visible again.
            lyricsContainer.setVisibility(View.GONE);
        }
        if (tvErrorVideo != null) {
            tvErrorVideo.setVisibility(View.VISIBLE);
            tvErrorVideo.setText(volleyError.getMessage());
        }
        activity.showShortToast(volleyError);
    }

    @Override
    public void onPauseVideo() {
        // Both players are checked, because only one of them is ever made per URL and the other
        // stays null.
        if (fragment != null && fragment instanceof COPlayerFragment) {
            ((COPlayerFragment) fragment).onPauseVideo();
            SMALog.d("COPlayerFragment instanceof COPlayerFragment onPauseVideo");
        }

        if (practiceVideoYouTubePlayer != null) {
            practiceVideoYouTubePlayer.onPauseVideo();
            SMALog.d("practiceVideoYouTubePlayer instanceof  YouTubePlayer onPauseVideo");
        }
    }

    @Override
    public void onResumeVideo() {
    }

    @Override
    public void onSuccess(VimeoVideo vimeoVideo) {
        // A response that arrives after the activity or fragment manager is gone, or carries no
        // video, is ignored.
        if (activity != null && vimeoVideo != null && frgmentManager != null) {
            if (tvErrorVideo != null) {
                tvErrorVideo.setVisibility(View.GONE);
            }
            if (lyricsContainer != null) {
                lyricsContainer.setVisibility(View.VISIBLE);
            }
            fragment = new COPlayerFragment();
            Bundle bundle = new Bundle();
            // The whole VimeoVideo goes along with its link, which serves as the URL to play.
            bundle.putSerializable("KEY_VIMEO_VIDEO", vimeoVideo);
            bundle.putString("KEY_OMBOOK_URL", vimeoVideo.getLink());

            bundle.putString("extension", "");
            bundle.putBoolean("prefer_extension_decoders", false);
            bundle.putBoolean("IS_MP3", false);
            // Inline, not full screen, with the full-screen option taken from disableFullScreen.
            bundle.putBoolean("IS_INLINE", true);
            bundle.putBoolean("IS_FULLSCREEN", false);
            bundle.putBoolean("DISABLE_FULLSCREEN", disableFullScreen);
            fragment.setArguments(bundle);
            // Allowing state loss lets this commit run when the network reply arrives after the
            // activity has saved its state; a plain commit would throw then.
            frgmentManager.beginTransaction()
                    .replace(containerId, fragment, PracticeVideoManager.class.getName()).commitAllowingStateLoss();
        }
    }

    public void setDisableFullScreen(final boolean disableFullScreen) {
        this.disableFullScreen = disableFullScreen;
    }
}
