/*
 * Builds a SimpleExoPlayer for a single link. The same bandwidth meter goes to both the player and
 * the application's data source factory, which a ProgressiveMediaSource factory uses to load the
 * link. Nothing is loaded until onStart, which sets and prepares the media item on its first call
 * and prepares again whenever the player has dropped back to idle. The other methods pass straight
 * through to the player. Once released, the final player cannot be replaced, so a new COExoPlayer
 * is needed.
 */
package com.galdavia.lms.exo;

import android.content.Context;
import android.net.Uri;
import android.view.SurfaceView;

import com.galdavia.lms.base.application.SMAApplication;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

/**
 * One ExoPlayer playing one link (a file path or an http(s) URL). HTTP requests go through the
 * application's data source factory, which carries the CDN cookie.
 */
public class COExoPlayer {

    private final SimpleExoPlayer player;
    private final String url;
    /**
     * Set on the first onStart and never cleared, so the media item is given to the player only
     * once.
     */
    private boolean prepared;

    public COExoPlayer(Context context, String url) {
        this.url = url;
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter.Builder(context).build();
        // The cast requires the application object to be an SMAApplication; any other application
        // class throws ClassCastException here.
        SMAApplication application = (SMAApplication) context.getApplicationContext();
        player = new SimpleExoPlayer.Builder(context)
                .setBandwidthMeter(bandwidthMeter)
                .setMediaSourceFactory(new ProgressiveMediaSource.Factory(
                        application.buildDataSourceFactory(bandwidthMeter)))
                .build();
    }

    public void addListener(Player.EventListener listener) {
        player.addListener(listener);
    }

    public void removeListener(Player.EventListener listener) {
        player.removeListener(listener);
    }

    /** Shows the video on this surface. */
    public void setVideoSurfaceView(SurfaceView surfaceView) {
        player.setVideoSurfaceView(surfaceView);
    }

    /** Loads the link (once) and starts playing. */
    public void onStart() {
        if (!prepared) {
            player.setMediaItem(MediaItem.fromUri(Uri.parse(url)));
            player.prepare();
            prepared = true;
        } else if (player.getPlaybackState() == Player.STATE_IDLE) {
            player.prepare();
        }
        player.setPlayWhenReady(true);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        player.setPlayWhenReady(playWhenReady);
    }

    public boolean getPlayWhenReady() {
        return player.getPlayWhenReady();
    }

    public void setPlaybackSpeed(float speed) {
        player.setPlaybackSpeed(speed);
    }

    public void seekTo(long positionMs) {
        player.seekTo(positionMs);
    }

    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    /**
     * Until the media is known, ExoPlayer returns C.TIME_UNSET, a negative value, so callers must
     * check for a positive result.
     */
    public long getDuration() {
        return player.getDuration();
    }

    public void release() {
        player.release();
    }
}
