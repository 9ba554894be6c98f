/*
 * VideoPlayer variant that builds a MyYoutubePlayerFragment for its page URL, keeps it, and pauses
 * it when asked.
 */
package com.galdavia.lms.ombook.videos;

import androidx.fragment.app.Fragment;

import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.util.SMALog;

public class PracticeVideoYouTubePlayer extends VideoPlayer {
    private MyYoutubePlayerFragment myYoutubePlayerFragment;

    public PracticeVideoYouTubePlayer(BaseActivity activity, String page, String practiceVideoThumbnail) {
        super(activity, page, practiceVideoThumbnail);

    }

    public  Fragment getPracticeVideoFragment() {
     // Each call builds a new fragment and replaces the reference that onPauseVideo uses.
     myYoutubePlayerFragment = MyYoutubePlayerFragment.newInstance(page);
        return myYoutubePlayerFragment;

    }


    @Override
    public void onPauseVideo() {
        try {
            if (myYoutubePlayerFragment != null) {
                // Calls the fragment's onPause directly, which queues a pause on its player.
                myYoutubePlayerFragment.onPause();
            }
        } catch (Exception e) {
            SMALog.e(e);

        }

    }

    @Override
    public void onResumeVideo() {

    }

}
