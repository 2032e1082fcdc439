package theme

import android.app.Activity
import androidx.appcompat.app.AppCompatDelegate

/** The day theme, at once. */
fun setUseDayMode(activity: Activity) = AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)

/** The night theme, at once. */
fun setUseNightMode(activity: Activity) = AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)

/** The system's theme, at once. */
fun followSystemTheme(activity: Activity) = AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
