package com.galdavia.lms.ombook.videos;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.galdavia.lms.R;
import com.galdavia.lms.base.activity.BaseActivity;

/**
 * Opens an interactive video (a web page that plays the video with its questions) in the
 * browser, where its scripts run as authored.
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
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(page)));
        } catch (ActivityNotFoundException e) {
            activity.showShortToast(activity.getString(R.string.page_not_supports));
        }
    }
}
