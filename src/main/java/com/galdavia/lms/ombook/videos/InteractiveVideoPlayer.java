package com.galdavia.lms.ombook.videos;

import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.base.utils.ScreenLauncher;

/**
 * Opens an interactive video (a web page that plays the video with its questions) in the app's
 * interactive video screen, a WebView where its scripts run as authored.
 */
public class InteractiveVideoPlayer extends VideoPlayer {

    public InteractiveVideoPlayer(BaseActivity activity, String page, String practiceVideoThumbnail) {
        super(activity, page, practiceVideoThumbnail);
    }

    @Override
    public void play() {
        if (activity == null) {
            return;
        }
        ScreenLauncher.launchInteractiveVideo(activity, page);
    }
}
