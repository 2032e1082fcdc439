package supplier

import android.content.Context
import android.content.res.Configuration
import holder.ApplicationHolder
import settings.LaunchSettings

/**
 * The reader's display choices: the theme, kept as the launch settings' theme mode that the
 * launch screen applies, and the font size (a scale, 0.75 to 1.40) that every screen applies.
 */
object AccessibilitySettings {

    enum class DisplayTheme { DAY, NIGHT, SYSTEM }

    private const val KEY_FONT_SIZE = "AccessibilitySettings.KEY_FONT_SIZE"

    private val preferences
        get() = ApplicationHolder.application.getSharedPreferences("accessibility_settings", Context.MODE_PRIVATE)

    /** The theme in force: the one saved, else the system's. */
    fun defaultTheme(): DisplayTheme = when (LaunchSettings.themeMode()) {
        LaunchSettings.ThemeMode.LIGHT -> DisplayTheme.DAY
        LaunchSettings.ThemeMode.DARK -> DisplayTheme.NIGHT
        LaunchSettings.ThemeMode.AUTO -> DisplayTheme.SYSTEM
    }

    fun saveTheme(theme: DisplayTheme) = LaunchSettings.saveThemeMode(
        when (theme) {
            DisplayTheme.DAY -> LaunchSettings.ThemeMode.LIGHT
            DisplayTheme.NIGHT -> LaunchSettings.ThemeMode.DARK
            DisplayTheme.SYSTEM -> LaunchSettings.ThemeMode.AUTO
        }
    )

    /** The font size in force: the one saved, else 1 (100 %). */
    fun defaultFontSize(): Float = preferences.getFloat(KEY_FONT_SIZE, 1f)

    fun saveFontSize(size: Float) {
        preferences.edit().putFloat(KEY_FONT_SIZE, size.coerceIn(0.75f, 1.40f)).apply()
    }

    /** [base] with the saved font size applied over the system's. */
    fun wrap(base: Context): Context {
        val size = base.getSharedPreferences("accessibility_settings", Context.MODE_PRIVATE).getFloat(KEY_FONT_SIZE, 1f)
        if (size == 1f) return base
        val configuration = Configuration(base.resources.configuration)
        configuration.fontScale = configuration.fontScale * size
        return base.createConfigurationContext(configuration)
    }
}
