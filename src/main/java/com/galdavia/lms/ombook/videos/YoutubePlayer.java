package com.galdavia.lms.ombook.videos;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.galdavia.lms.R;
import com.galdavia.lms.base.activity.BaseActivity;

/**
 * Plays a YouTube link in the YouTube app, or the browser when the app is not installed.
 */
public class YoutubePlayer extends VideoPlayer {

    public YoutubePlayer(BaseActivity activity, String page, String practiceVideoThumbnail) {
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
