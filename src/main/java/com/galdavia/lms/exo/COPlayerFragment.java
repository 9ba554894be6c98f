/*
 * Reads its arguments in onViewCreated, builds a COExoPlayer for the link, or the Vimeo video's
 * link when none is given, and wires the play button, seek bar and settings sheet to it. A
 * one-second tick on the main looper refreshes the seek bar and time labels while a player exists.
 * The tick is stopped while the user drags the bar, so the drag is not overwritten. The fragment
 * hears end and error from the player, and speed and quality choices from the sheet through
 * VideoSettingListener. A quality change swaps in a new player at the same position; pausing the
 * page pauses playback, and destroying the view releases the player.
 */
package com.galdavia.lms.exo;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.galdavia.lms.R;
import com.galdavia.lms.base.enums.PlaybackSpeed;
import com.galdavia.lms.db.VimeoVideo;
import com.galdavia.lms.ombook.manager.VimeoBaseManager;
import com.galdavia.util.SMAPreference;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;

/**
 * The app's media player: plays the "KEY_OMBOOK_URL" link (audio when "IS_MP3", else video on a
 * surface) with play/pause, a seek bar and the elapsed and total time. "KEY_TITLE" is shown above;
 * "KEY_VIMEO_VIDEO" is the resolved Vimeo video the link came from. Inline players ("IS_INLINE")
 * sit in a page; a full-screen one fills its own screen. The settings button opens the quality
 * (Vimeo only) and speed sheet; the speed chosen there is kept and given to every player.
 */
public class COPlayerFragment extends Fragment implements Player.EventListener, VideoSettingListener {

    /**
     * Null before createPlayer, after an empty link and after onDestroyView, which is why the tick
     * and the listeners check it.
     */
    private COExoPlayer player;
    /**
     * Non-null only for a Vimeo source. It decides whether the sheet offers quality and is
     * replaced after a quality switch, so the next comparison uses the current file.
     */
    private VimeoVideo vimeoVideo;
    private SurfaceView surfaceView;
    private boolean isMp3;
    private ImageView btnPlay;
    private SeekBar seekBar;
    private TextView tvPosition;
    private TextView tvDuration;
    private TextView tvError;
    /**
     * Bound to the main looper, so the tick runs on the UI thread and may touch the views
     * directly.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reposts itself every 1000 ms only while player is non-null, so the loop ends once the player
     * is gone.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (player != null) {
                updateProgress();
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_co_player, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments every key reads as null or false, so the empty-link path shows the
        // error.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        String url = args.getString("KEY_OMBOOK_URL");
        vimeoVideo = (VimeoVideo) args.getSerializable("KEY_VIMEO_VIDEO");
        String title = args.getString("KEY_TITLE");
        isMp3 = args.getBoolean("IS_MP3");

        TextView tvTitle = view.findViewById(R.id.tvPlayerTitle);
        surfaceView = view.findViewById(R.id.playerSurface);
        btnPlay = view.findViewById(R.id.btnPlayPause);
        seekBar = view.findViewById(R.id.playerSeekBar);
        tvPosition = view.findViewById(R.id.tvPlayerPosition);
        tvDuration = view.findViewById(R.id.tvPlayerDuration);
        tvError = view.findViewById(R.id.tvPlayerError);
        view.findViewById(R.id.btnPlayerSettings).setOnClickListener(v -> {
            VideoSettingBottomDialogFragment sheet = VideoSettingBottomDialogFragment.newInstance(vimeoVideo != null);
            sheet.setVideoSettingListener(this);
            sheet.show(getChildFragmentManager(), VideoSettingBottomDialogFragment.class.getName());
        });

        tvTitle.setText(TextUtils.isEmpty(title) ? "" : title);
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        surfaceView.setVisibility(isMp3 ? View.GONE : View.VISIBLE);
        if (TextUtils.isEmpty(url) && vimeoVideo != null) {
            url = vimeoVideo.getLink();
        }
        if (TextUtils.isEmpty(url)) {
            showError(getString(R.string.invalid_url));
            // Returns before the play, seek and tick wiring, so player stays null and
            // onVideoSpeedChange and onVideoQualityChange do nothing.
            return;
        }
        createPlayer(url);
        btnPlay.setOnClickListener(v -> {
            if (player == null) {
                return;
            }
            // Toggles on what the player was asked to do, not on whether sound is playing. While
            // buffering, getPlayWhenReady is already true, so a tap pauses.
            boolean play = !player.getPlayWhenReady();
            if (play) {
                // Uses onStart rather than setPlayWhenReady(true), so a player left idle by an
                // error is prepared again first.
                player.onStart();
            } else {
                player.setPlayWhenReady(false);
            }
            updatePlayButton(play);
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // The tick's setProgress also calls this with fromUser false; only real drags
                // seek, otherwise each tick would seek back.
                if (fromUser && player != null) {
                    player.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                handler.removeCallbacks(tick);
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // The tick was removed when the drag began, so posting it again restarts one loop
                // rather than stacking a second.
                handler.post(tick);
            }
        });
        player.onStart();
        updatePlayButton(true);
        handler.post(tick);
    }

    private void createPlayer(String url) {
        player = new COExoPlayer(requireContext(), url);
        if (!isMp3) {
            player.setVideoSurfaceView(surfaceView);
        }
        player.addListener(this);
        // The saved speed label, Normal by default, applies to every new player, including one
        // rebuilt after a quality change.
        player.setPlaybackSpeed(speedOf(SMAPreference.getFromPref("PREF_SELECTED_VIMEO_VIDEO_SPEED", PlaybackSpeed.NORMAL.getType())));
    }

    /** The rate of a speed label of PlaybackSpeed ("Normal" is 1, "1.5x" is 1.5). */
    private static float speedOf(String label) {
        // No label or Normal gives 1. Otherwise the label is parsed with its x removed, so "1.5x"
        // gives 1.5; an unparsable label falls back to 1.
        if (TextUtils.isEmpty(label) || PlaybackSpeed.NORMAL.getType().equalsIgnoreCase(label)) {
            return 1f;
        }
        try {
            return Float.parseFloat(label.replace("x", ""));
        } catch (NumberFormatException e) {
            return 1f;
        }
    }

    @Override
    public void onVideoSpeedChange(@NonNull String speed) {
        if (player != null) {
            player.setPlaybackSpeed(speedOf(speed));
        }
    }

    /** A Vimeo video plays on from where it was in the file of the quality chosen. */
    @Override
    public void onVideoQualityChange(@NonNull String quality) {
        if (player == null || vimeoVideo == null) {
            return;
        }
        VimeoVideo chosen = VimeoBaseManager.getVimeoVideo(vimeoVideo.getVideoid());
        // An empty link, or the same link as now, leaves the running player untouched.
        if (chosen == null || TextUtils.isEmpty(chosen.getLink()) || chosen.getLink().equals(vimeoVideo.getLink())) {
            return;
        }
        long position = player.getCurrentPosition();
        // The listener is removed before release, so the old player reports no end or error into
        // this fragment.
        player.removeListener(this);
        player.release();
        vimeoVideo = chosen;
        createPlayer(chosen.getLink());
        // Started first: loading the new file resets the position, so the seek comes after it.
        player.onStart();
        player.seekTo(position);
        updatePlayButton(true);
    }

    private void updateProgress() {
        long duration = player.getDuration();
        long position = player.getCurrentPosition();
        // Duration stays negative until known, so the bar's max and the total are set only once it
        // is positive. The bar counts milliseconds, so one hour is 3,600,000 steps.
        if (duration > 0) {
            seekBar.setMax((int) duration);
            tvDuration.setText(formatTime(duration));
        }
        seekBar.setProgress((int) position);
        tvPosition.setText(formatTime(position));
    }

    /** mm:ss of a time in milliseconds. */
    private static String formatTime(long millis) {
        // Minutes do not roll over into hours: 3,725,000 ms is 3725 s, shown as 62:05.
        long seconds = millis / 1000;
        return String.format(java.util.Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }

    private void updatePlayButton(boolean playing) {
        btnPlay.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    private void showError(String message) {
        tvError.setVisibility(View.VISIBLE);
        tvError.setText(message);
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        // At the end playback is paused and rewound, so the next play tap starts from 0 instead of
        // ending again at once.
        if (state == Player.STATE_ENDED && player != null) {
            player.setPlayWhenReady(false);
            player.seekTo(0);
            updatePlayButton(false);
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        showError(error.getMessage() == null ? getString(R.string.error_in_loading) : error.getMessage());
        updatePlayButton(false);
    }

    /** Pauses playback (the page holding the player was left). */
    public void onPauseVideo() {
        if (player != null) {
            player.setPlayWhenReady(false);
            if (btnPlay != null) {
                updatePlayButton(false);
            }
        }
    }

    /** Back from the host screen: playback stops before the screen closes. */
    public void onBackPressed() {
        onPauseVideo();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses but does not release, so coming back leaves the video paused until play is
        // tapped.
        onPauseVideo();
    }

    @Override
    public void onDestroyView() {
        // The tick is removed first, so no queued run reaches the released player or the destroyed
        // views.
        handler.removeCallbacks(tick);
        if (player != null) {
            player.removeListener(this);
            player.release();
            player = null;
        }
        super.onDestroyView();
    }
}
