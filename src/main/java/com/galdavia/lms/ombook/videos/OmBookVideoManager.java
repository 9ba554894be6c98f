/*
 * Chooses a player for an OMBook page and installs it in a container view. getPlayerFragment
 * covers YouTube watch URLs by placing a practice YouTube fragment. onSuccess, a Vimeo listener
 * callback, places an inline COPlayerFragment. onError hides the lyrics and shows the error text
 * and a toast. Pause requests go to whichever of the two players has been created. Both install
 * paths use the same container id and the same tag.
 */
package com.galdavia.lms.ombook.videos;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.android.volley.VolleyError;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.db.Ombookpage;
import com.galdavia.lms.db.VimeoVideo;
import com.galdavia.lms.exo.COPlayerFragment;
import com.galdavia.lms.ombook.listener.VideoListener;
import com.galdavia.lms.ombook.listener.VimeoListiner;
import com.galdavia.lms.ombook.manager.PracticeVideoManager;
import com.galdavia.uimodule.views.AppFontTextView;
import com.galdavia.util.SMALog;

public class OmBookVideoManager implements VimeoListiner, VideoListener {

    /**
     * Set only by onSuccess; onPauseVideo checks its type before forwarding a pause.
     */
    Fragment fragment = null;
    private String url;

    private final View lyricsContainer;
    private final AppFontTextView tvErrorVideo;
    private final int containerId;
    private final View rlLoadingView;
    private final FragmentManager frgmentManager;
    protected BaseActivity activity;
    private final Ombookpage ombookpage;
    private final String thumbnail;
    private PracticeVideoYouTubePlayer practiceVideoYouTubePlayer;

    public OmBookVideoManager(BaseActivity activity, Ombookpage ombookpage, String thumbnail,
                        FragmentManager frgmentManager,
                        AppFontTextView tvErrorVideo, View lyricsContainer, int containerId,
                        View rlLoadingView) {

        this.activity = activity;
        this.ombookpage = ombookpage;
        this.thumbnail = thumbnail;
        this.frgmentManager = frgmentManager;
        this.tvErrorVideo = tvErrorVideo;
        this.lyricsContainer = lyricsContainer;
        this.containerId = containerId;
        this.rlLoadingView = rlLoadingView;



    }

    public  Fragment getPlayerFragment() {

        url = ombookpage.getOfflineUrl(activity);
        if (url.contains("www.youtube.com/watch?") ||
                url.contains("www.youtube.com/watch?")) {
            // Kept in a field so that onPauseVideo can reach the YouTube player later.
            practiceVideoYouTubePlayer = new PracticeVideoYouTubePlayer(activity, url, thumbnail);
            Fragment fragment1 = practiceVideoYouTubePlayer.getPracticeVideoFragment();
            if (activity != null) {
                activity.getSupportFragmentManager().beginTransaction()
                        .replace(containerId, fragment1, PracticeVideoManager.class.getName())
                        .commit();
            }
            // Null is returned on every path. The YouTube fragment is installed by the transaction
            // and is not handed back, so callers must not depend on the return value.
            return null;
        }

        return  null;
    }

    @Override
    public void play() {

    }

    @Override
    public void onError(VolleyError error) {
        // Without an activity there is no toast to show, so the views are left unchanged.
        if (activity == null) {
            return;
        }
        if (lyricsContainer != null) {
            lyricsContainer.setVisibility(View.GONE);
        }
        if (tvErrorVideo != null) {
            tvErrorVideo.setVisibility(View.VISIBLE);
            tvErrorVideo.setText(error.getMessage());
        }
        activity.showShortToast(error);
    }

    @Override
    public void onPauseVideo() {
        // Both players are checked, because either one, or both, may have been created.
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
    public void onSuccess(final VimeoVideo video) {
        // The error view is hidden and the lyrics shown only when there is an activity, a video
        // and a fragment manager to place the player with.
        if (activity == null || video == null || frgmentManager == null) {
            return;
        }
        if (tvErrorVideo != null) {
            tvErrorVideo.setVisibility(View.GONE);
        }
        if (lyricsContainer != null) {
            lyricsContainer.setVisibility(View.VISIBLE);
        }

        // The Vimeo video and its link are passed as arguments, set up for inline, non-fullscreen,
        // non-MP3 playback.
        fragment = new COPlayerFragment();
        Bundle args = new Bundle();
        args.putSerializable("KEY_VIMEO_VIDEO", video);
        args.putString("KEY_OMBOOK_URL", video.getLink());
        args.putString("extension", "");
        args.putBoolean("prefer_extension_decoders", false);
        args.putBoolean("IS_MP3", false);
        args.putBoolean("IS_INLINE", true);
        args.putBoolean("IS_FULLSCREEN", false);
        fragment.setArguments(args);
        // commitAllowingStateLoss lets the replace go ahead even if the callback arrives after the
        // activity saved its state, where commit would throw; the change may then be lost on
        // restore.
        frgmentManager.beginTransaction()
                .replace(containerId, fragment, PracticeVideoManager.class.getName())
                .commitAllowingStateLoss();
    }

}
