package com.galdavia.lms.ombook.videos;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.galdavia.lms.R;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.base.enums.ScreenType;
import com.galdavia.lms.db.VimeoVideo;
import com.galdavia.lms.exo.COPlayerActivity;
import com.galdavia.lms.ombook.listener.VideoListener;

/**
 * Plays a video link of a book page full screen in the app's media player (COPlayerActivity).
 * page is the link, practiceVideoThumbnail the picture shown for it.
 */
public class VideoPlayer implements VideoListener {

    protected final BaseActivity activity;
    protected final String page;
    protected final String practiceVideoThumbnail;

    public VideoPlayer(BaseActivity activity, String page, String practiceVideoThumbnail) {
        this.activity = activity;
        this.page = page;
        this.practiceVideoThumbnail = practiceVideoThumbnail;
    }

    @Override
    public void play() {
        openVideo(page, null);
    }

    /** Opens the link full screen; a resolved Vimeo video goes along for its quality choices. */
    protected void openVideo(String link, VimeoVideo video) {
        if (activity == null) {
            return;
        }
        if (TextUtils.isEmpty(link)) {
            activity.showShortToast(activity.getString(R.string.invalid_url));
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("SCREEN_TYPE", ScreenType.CO_PLAYER.getType());
        bundle.putString("KEY_OMBOOK_URL", link);
        if (video != null) {
            bundle.putSerializable("KEY_VIMEO_VIDEO", video);
        }
        bundle.putString("extension", "");
        bundle.putBoolean("prefer_extension_decoders", false);
        bundle.putBoolean("IS_MP3", false);
        bundle.putBoolean("IS_INLINE", false);
        bundle.putBoolean("IS_FULLSCREEN", true);
        Intent intent = new Intent(activity, COPlayerActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    public void onPauseVideo() {
        // Playback runs in its own screen, which pauses itself when left.
    }

    @Override
    public void onResumeVideo() {
        // Playback runs in its own screen, which resumes itself when shown.
    }
}
