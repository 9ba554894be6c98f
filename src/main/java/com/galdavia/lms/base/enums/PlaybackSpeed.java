package com.galdavia.lms.base.enums;

/**
 * Video playback speeds as shown in the settings sheet; getType() is the label that is listed and
 * stored in PREF_SELECTED_VIMEO_VIDEO_SPEED.
 */
public enum PlaybackSpeed {
    ZERO_PT_FIVE("0.5x"),
    NORMAL("Normal"),
    ONE_PT_TWO_FIVE("1.25x"),
    ONE_PT_FIVE("1.5x"),
    TWO("2x")
    ;
    final String id;

    PlaybackSpeed(String id) {
        this.id = id;
    }

    public String getType() {
        return id;
    }
}
