package settings

import android.content.Context
import android.content.SharedPreferences
import holder.ApplicationHolder

/**
 * Where the user stands in the first-launch flow, and the display theme chosen for the app. Both
 * are kept in the app's preferences, so the next launch goes on from there.
 */
object LaunchSettings {

    enum class LaunchStep {
        FIRST_LAUNCH, SECOND_LAUNCH, THIRD_LAUNCH, FOURTH_LAUNCH;

        companion object {
            /** Every onboarding screen has been seen: the app opens on the main screen. */
            val ALL_SEEN = FOURTH_LAUNCH
        }
    }

    enum class ThemeMode { LIGHT, DARK, AUTO }

    private const val KEY_LAUNCH_STEP = "LaunchSettings.KEY_LAUNCH_STEP"
    private const val KEY_THEME_MODE = "LaunchSettings.KEY_THEME_MODE"

    private val preferences: SharedPreferences
        get() = ApplicationHolder.application.getSharedPreferences("launch_settings", Context.MODE_PRIVATE)

    /** The step to route to on this launch; a first launch when none was saved. */
    fun pendingStep(): LaunchStep =
        preferences.getString(KEY_LAUNCH_STEP, null)?.let { LaunchStep.valueOf(it) } ?: LaunchStep.FIRST_LAUNCH

    fun saveLaunchStep(step: LaunchStep) {
        preferences.edit().putString(KEY_LAUNCH_STEP, step.name).apply()
    }

    fun saveThemeMode(mode: ThemeMode) {
        preferences.edit().putString(KEY_THEME_MODE, mode.name).apply()
    }

    fun themeMode(): ThemeMode =
        preferences.getString(KEY_THEME_MODE, null)?.let { ThemeMode.valueOf(it) } ?: ThemeMode.AUTO
}
