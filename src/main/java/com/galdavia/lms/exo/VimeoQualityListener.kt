package com.galdavia.lms.exo

/**
 * Told the video quality picked in QualitySelectionFragment, after it is stored.
 */
interface VimeoQualityListener {
    fun onQualityChange(quality: String)
}
