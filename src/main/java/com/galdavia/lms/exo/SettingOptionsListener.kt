package com.galdavia.lms.exo

/**
 * Receives the option tapped in a VideoOptionSelectionAdaptor list.
 */
interface SettingOptionsListener {
    fun onSettingOptionSelected(selected: String)
}
