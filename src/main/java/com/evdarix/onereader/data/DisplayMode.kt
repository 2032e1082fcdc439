/*
 * Maps each reader display mode to an AppCompatDelegate night-mode setting, and picks the starting
 * mode from whether the reader settings enable automatic display mode.
 */
package com.evdarix.onereader.data

import androidx.appcompat.app.AppCompatDelegate
import com.evdarix.onereader.data.session.ReaderSettings

enum class DisplayMode(val config: Int) {
    DARK(AppCompatDelegate.MODE_NIGHT_YES),
    LIGHT(AppCompatDelegate.MODE_NIGHT_NO),
    AUTO(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);

    companion object {
        fun defaultFrom(readerSettings: ReaderSettings): DisplayMode =
            when (readerSettings.shouldEnableAutoDisplayMode) {
                true -> AUTO
                else -> LIGHT
            }
    }
}
