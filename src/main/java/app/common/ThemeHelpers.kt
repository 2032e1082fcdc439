package app.common

import android.app.UiModeManager

/** Keeps the app in day mode, whatever the system uses (Android 12 and later). */
object LightThemeHelper {
    fun apply(uiModeManager: UiModeManager) = uiModeManager.setApplicationNightMode(UiModeManager.MODE_NIGHT_NO)
}

/** Keeps the app in night mode, whatever the system uses (Android 12 and later). */
object DarkThemeHelper {
    fun apply(uiModeManager: UiModeManager) = uiModeManager.setApplicationNightMode(UiModeManager.MODE_NIGHT_YES)
}

/** Lets the app follow the system's day or night mode (Android 12 and later). */
object SystemThemeHelper {
    fun apply(uiModeManager: UiModeManager) = uiModeManager.setApplicationNightMode(UiModeManager.MODE_NIGHT_AUTO)
}
