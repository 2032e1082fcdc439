/*
 * Holds the display theme as a StateFlow that starts at the default theme; setTheme publishes the
 * new value first, then saves it.
 */
package app.universe.controller

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import supplier.AccessibilitySettings
import supplier.AccessibilitySettings.DisplayTheme

/** The chosen display theme, saved as it is chosen. */
class AccessibilityStateViewModel(application: Application) : AndroidViewModel(application) {
    val mutableThemeFlow = MutableStateFlow(AccessibilitySettings.defaultTheme())
    val themeFlow: StateFlow<DisplayTheme> get() = mutableThemeFlow

    fun setTheme(theme: DisplayTheme) {
        // Setting an equal value emits nothing to collectors, yet the theme is still saved.
        mutableThemeFlow.value = theme
        AccessibilitySettings.saveTheme(theme)
    }
}
