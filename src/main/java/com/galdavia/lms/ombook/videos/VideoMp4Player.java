package com.galdavia.lms.ombook.videos;

import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.settings.manager.SettingManager;
import com.galdavia.lms.exo.OnVideoSelectListener;

/**
 * Plays a video file link: inside the page (through the select listener) when the app shows
 * content in portrait, otherwise full screen.
 */
public class VideoMp4Player extends VideoPlayer {

    private final OnVideoSelectListener onVideoSelectListener;

    public VideoMp4Player(BaseActivity activity, String page, String practiceVideoThumbnail,
                          OnVideoSelectListener onVideoSelectListener) {
        super(activity, page, practiceVideoThumbnail);
        this.onVideoSelectListener = onVideoSelectListener;
    }

    @Override
    public void play() {
        if (onVideoSelectListener != null && SettingManager.getInstance().isAppSupportContentInPortrait()) {
            onVideoSelectListener.onVimeoSelect(page, null);
        } else {
            super.play();
        }
    }
}
