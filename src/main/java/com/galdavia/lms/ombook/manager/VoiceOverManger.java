package com.galdavia.lms.ombook.manager;

import android.text.TextUtils;
import android.view.View;

import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.exo.COExoPlayer;
import com.google.android.exoplayer2.Player;

/**
 * Plays the voice-over of a book page. The voice-over view is shown only while the page has one;
 * tapping it pauses or resumes the voice. Turning the page stops it.
 */
public class VoiceOverManger implements Player.EventListener {

    private final BaseActivity activity;
    private final View voiceOverContainer;
    private COExoPlayer player;

    public VoiceOverManger(BaseActivity activity, View voiceOverContainer) {
        this.activity = activity;
        this.voiceOverContainer = voiceOverContainer;
        if (voiceOverContainer != null) {
            voiceOverContainer.setVisibility(View.GONE);
            voiceOverContainer.setOnClickListener(v -> togglePlay());
        }
    }

    /** Plays this voice-over from the start; an empty url only stops the current one. */
    public void playVoiceOver(String url) {
        stopVoiceOver();
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        if (voiceOverContainer != null) {
            voiceOverContainer.setVisibility(View.VISIBLE);
            voiceOverContainer.setSelected(true);
        }
        player = new COExoPlayer(activity, url);
        player.addListener(this);
        player.onStart();
    }

    /** Stops and releases the voice-over and hides its view. */
    public void stopVoiceOver() {
        if (player != null) {
            player.removeListener(this);
            player.release();
            player = null;
        }
        if (voiceOverContainer != null) {
            voiceOverContainer.setVisibility(View.GONE);
            voiceOverContainer.setSelected(false);
        }
    }

    private void togglePlay() {
        if (player == null) {
            return;
        }
        boolean play = !player.getPlayWhenReady();
        player.setPlayWhenReady(play);
        voiceOverContainer.setSelected(play);
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        if (state == Player.STATE_ENDED && player != null) {
            // Ready to be heard again from the start.
            player.setPlayWhenReady(false);
            player.seekTo(0);
            if (voiceOverContainer != null) {
                voiceOverContainer.setSelected(false);
            }
        }
    }
}
