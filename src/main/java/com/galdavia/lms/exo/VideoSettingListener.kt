package com.galdavia.lms.exo

/**
 * Told what VideoSettingBottomDialogFragment stored: a quality from VideoQuality or a speed label
 * from PlaybackSpeed.
 */
interface VideoSettingListener {
    fun onVideoQualityChange(quality: String)
    fun onVideoSpeedChange(speed: String)
}
