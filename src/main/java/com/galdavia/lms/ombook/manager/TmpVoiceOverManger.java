/*
 * Plays a voice-over audio clip from a URL in a COExoPlayer and keeps a play/pause button, a seek
 * bar and two time labels in step with it. The constructor finds the views inside the given
 * container. playVoiceOver hides the panel for an empty URL; otherwise it releases any earlier
 * player, builds a new one, wires the seek bar and starts playback with the controls disabled.
 * onPlayerStateChanged enables the controls and sizes the seek bar once the player reports
 * STATE_READY. A one-second Handler tick moves the seek bar and elapsed label while a player
 * exists, and stopVoiceOver releases the player and resets the display.
 */
package com.galdavia.lms.ombook.manager;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galdavia.lms.R;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.exo.COExoPlayer;
import com.galdavia.util.DateTimeUtil;
import com.galdavia.util.SMALog;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.concurrent.TimeUnit;

public class TmpVoiceOverManger implements ExoPlayer.EventListener {
    BaseActivity activity;
    private COExoPlayer exoPlayer;
    /**
     * Mirrors the last value passed to setPlayWhenReady; the button click flips it.
     */
    private boolean isPlaying;
    FloatingActionButton btnPlay;
    private View voiceOverContainer;
    private SeekBar seekBar;
    private TextView mFileLengthTextView;
    // This is time elapsed
    private TextView mCurrentProgressTextView;

    /**
     * Clip length split for the length label; playVoiceOver resets both to 0 so the label reads
     * 00:00 until STATE_READY fills them in.
     */
    long minutes = 0;
    long seconds = 0;

    /**
     * The no-argument Handler binds to the looper of the thread that builds this object, so ticks
     * run there.
     */
    private Handler mHandler = new Handler();
    //Make sure you update Seekbar on UI thread
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // With no player the tick does not repost itself, which ends the loop.
            if (exoPlayer != null) {
                int mCurrentPosition = (int) exoPlayer.getCurrentPosition();
                seekBar.setProgress(mCurrentPosition);
                mCurrentProgressTextView.setText(DateTimeUtil.getTimeString(mCurrentPosition));
                // Reposts this same runnable one second later, so each tick schedules the next.
                updateSeekBar();
            }
        }
    };

    private TmpVoiceOverManger() {
    }

    /**
     * Greys out and disables both controls; prepareExoPlayerFromURL calls this and STATE_READY
     * undoes it through enablePlayButton.
     */
    private void disablePlayButton() {
        btnPlay.setEnabled(false);
        btnPlay.setAlpha(0.5f);
        btnPlay.setEnabled(false);
        seekBar.setEnabled(false);
        seekBar.setAlpha(0.5f);
        seekBar.setEnabled(false);
    }

    private void enablePlayButton() {
        btnPlay.setEnabled(true);
        btnPlay.setAlpha(1f);
        btnPlay.setEnabled(true);
        seekBar.setEnabled(true);
        seekBar.setAlpha(1f);
        seekBar.setEnabled(true);
    }

    private void initMediaControls() {
        initPlayButton();
    }

    private void initPlayButton() {
        voiceOverContainer.requestFocus();
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click requests the opposite of the current state.
                setPlayPause(!isPlaying);
            }
        });
    }

    /**
     * The listener is added before onStart so the state callbacks reach this object. Playback is
     * requested at once while the controls stay disabled until ready, and the tick loop is started
     * last.
     */
    private void prepareExoPlayerFromURL() {
        exoPlayer.addListener(this);
        exoPlayer.onStart();
        initMediaControls();
        setPlayPause(true);
        disablePlayButton();
        updateSeekBar();
    }

    /**
     * Does nothing without a player or button. The icon shows the action the next click performs:
     * the play arrow while paused and the pause icon while playing.
     */
    private void setPlayPause(boolean play) {
        if (exoPlayer == null || btnPlay == null) {
            return;
        }
        isPlaying = play;
        exoPlayer.setPlayWhenReady(isPlaying);
        if (!isPlaying) {
            btnPlay.setImageResource(R.drawable.ic_play_arrow_black_24dp);
        } else {
            btnPlay.setImageResource(R.drawable.ic_pause_black_24dp);
        }
    }

    private void updateSeekBar() {
        mHandler.postDelayed(mRunnable, 1000);
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        SMALog.i("onTimelineChanged");
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        SMALog.i("onTracksChanged");
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        SMALog.i("onLoadingChanged");
    }

    /**
     * Player state
     *
     * @param playbackState state
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        try {
            SMALog.i("onPlayerStateChanged: playWhenReady = " + String.valueOf(playWhenReady) + " playbackState = " + playbackState);
            switch (playbackState) {
                // At the end the player is paused and rewound to 0, so the next click replays from
                // the start.
                case ExoPlayer.STATE_ENDED:
                    if (exoPlayer != null) {
                        SMALog.i("Playback ended!");
                        setPlayPause(false);
                        exoPlayer.seekTo(0);
                    }
                    break;
                case ExoPlayer.STATE_READY:
                    if (exoPlayer != null) {
                        // Example: a duration of 125000 ms gives minutes = 2 and seconds = 125 -
                        // 120 = 5, so the label shows "02:05".
                        enablePlayButton();
                        // The seek bar runs over the clip in milliseconds; the length label shows it.
                        seekBar.setMax((int) exoPlayer.getDuration());
                        minutes = TimeUnit.MILLISECONDS.toMinutes(exoPlayer.getDuration());
                        seconds = TimeUnit.MILLISECONDS.toSeconds(exoPlayer.getDuration())
                                - TimeUnit.MINUTES.toSeconds(minutes);
                        mFileLengthTextView.setText(String.format("%02d:%02d", minutes, seconds));
                        SMALog.i("ExoPlayer ready! pos: " + exoPlayer.getCurrentPosition()
                                + " max: " + (int) exoPlayer.getDuration());
                    }
                    break;
                // Buffering and idle only log, and the controls keep their current state.
                case ExoPlayer.STATE_BUFFERING:
                    SMALog.i("Playback buffering!");
                    break;
                case ExoPlayer.STATE_IDLE:
                    SMALog.i("ExoPlayer idle!");
                    break;
            }
        } catch (Exception e) {
            // Any exception while updating the views is logged and not rethrown.
            SMALog.e(e);
        }
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        SMALog.i("onPositionDiscontinuity");
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // A playback error is only logged; the controls and isPlaying are left unchanged.
        SMALog.i("onPlaybackError: " + error.getMessage());
    }

    /**
     * The container passed in must hold the four views looked up here by id.
     */
    public TmpVoiceOverManger(BaseActivity activity, View rlVoiceOverView) {
        this.activity = activity;
        this.voiceOverContainer = rlVoiceOverView;
        btnPlay = rlVoiceOverView.findViewById(R.id.fab_play);
        seekBar = rlVoiceOverView.findViewById(R.id.seekbar);
        mFileLengthTextView = rlVoiceOverView.findViewById(R.id.file_length_text_view);
        mCurrentProgressTextView = rlVoiceOverView.findViewById(R.id.current_progress_text_view);
    }

    public void playVoiceOver(String locUrl) {
        // A null or empty URL only hides the panel; a player that is already running is left as it
        // is.
        if (TextUtils.isEmpty(locUrl)) {
            voiceOverContainer.setVisibility(View.GONE);
            return;
        }
        voiceOverContainer.setVisibility(View.VISIBLE);
        minutes = 0;
        seconds = 0;
        // Releases the previous clip's player and stops its tick before the new player replaces
        // it.
        stopVoiceOver();
        exoPlayer = new COExoPlayer(activity, locUrl);
        mFileLengthTextView.setText(String.format("%02d:%02d", minutes, seconds));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek. The tick's own setProgress calls arrive with fromUser
                // false, so they don't seek back into the player.
                if (exoPlayer != null && fromUser) {
                    exoPlayer.seekTo(progress);
                    mHandler.removeCallbacks(mRunnable);
                    mCurrentProgressTextView.setText(DateTimeUtil.getTimeString(exoPlayer.getCurrentPosition()));
                    updateSeekBar();
                } else if (exoPlayer == null && fromUser) {
                    exoPlayer = new COExoPlayer(activity, locUrl);
                    prepareExoPlayerFromURL();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (exoPlayer != null) {
                    // The tick is halted while the thumb is held so it cannot pull the bar back
                    // under the finger.
                    mHandler.removeCallbacks(mRunnable);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (exoPlayer != null) {
                    mHandler.removeCallbacks(mRunnable);
                    exoPlayer.seekTo(seekBar.getProgress());
                    // These locals shadow the length fields. For example, 75000 ms gives 1 minute
                    // and 75 - 60 = 15 seconds, which shows as "01:15".
                    long minutes = TimeUnit.MILLISECONDS.toMinutes(exoPlayer.getCurrentPosition());
                    long seconds = TimeUnit.MILLISECONDS.toSeconds(exoPlayer.getCurrentPosition()) -
                            TimeUnit.MINUTES.toSeconds(minutes);
                    mCurrentProgressTextView.setText(String.format("%02d:%02d", minutes, seconds));
                    updateSeekBar();
                }
            }
        });
        prepareExoPlayerFromURL();
    }

    /**
     * Pauses, releases and drops the player, and the tick loop ends with it. Does nothing if there
     * is no player or button.
     */
    public void stopVoiceOver() {
        if (btnPlay == null || exoPlayer == null) {
            return;
        }
        btnPlay.setImageResource(R.drawable.ic_play_arrow_black_24dp);
        exoPlayer.setPlayWhenReady(false);
        exoPlayer.removeListener(this);
        exoPlayer.release();
        isPlaying = false;
        exoPlayer = null;
        mHandler.removeCallbacks(mRunnable);
        exoPlayer = null;
        isPlaying = false;
        // The elapsed label and the bar are reset to zero, but the length label keeps the old
        // clip's value.
        mCurrentProgressTextView.setText(DateTimeUtil.getTimeString(0L));
        seekBar.setProgress(0);
    }
}
