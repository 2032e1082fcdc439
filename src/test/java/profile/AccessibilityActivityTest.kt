package profile

import android.os.Looper
import androidx.appcompat.app.AppCompatDelegate
import com.google.android.material.slider.Slider
import com.google.android.material.tabs.TabLayout
import fr.torrolix.midezo.clone.R
import fr.torrolix.midezo.clone.ui.accessibility.AccessibilityActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import settings.LaunchSettings

/** The theme and the font size chosen on the accessibility screen are kept and applied by the app's screens. */
@RunWith(RobolectricTestRunner::class)
class AccessibilityActivityTest {

    /** AppCompat keeps the screens of earlier tests as active; a theme change would recreate them. */
    @org.junit.Before
    fun forgetEarlierScreens() {
        val field = AppCompatDelegate::class.java.getDeclaredField("sActivityDelegates")
        field.isAccessible = true
        (field.get(null) as MutableCollection<*>).clear()
    }

    /** The night mode is static: later tests start from the default again. */
    @org.junit.After
    fun restoreTheDefaultTheme() {
        forgetEarlierScreens()
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED)
    }

    private fun open() = Robolectric.buildActivity(AccessibilityActivity::class.java).setup().get()

    @Test
    fun theThemeAndTheFontSizeAreKeptAndApplied() {
        val activity = open()
        val tabs = activity.findViewById<TabLayout>(R.id.accessibility_activity_theme_picker)
        assertEquals(3, tabs.tabCount)
        tabs.selectTab(tabs.getTabAt(1))
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        assertEquals(LaunchSettings.ThemeMode.DARK, LaunchSettings.themeMode())

        activity.findViewById<Slider>(R.id.accessibility_activity_font_size_slider).value = 120f
        shadowOf(Looper.getMainLooper()).idle()
        activity.findViewById<android.view.View>(R.id.accessibility_activity_apply_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // As after a restart: a new screen opens on the saved theme, drawn at 120 %.
        val again = open()
        assertEquals(1, again.findViewById<TabLayout>(R.id.accessibility_activity_theme_picker).selectedTabPosition)
        // "Nuit" draws the screen with the night theme.
        assertFalse(again.obtainStyledAttributes(intArrayOf(androidx.appcompat.R.attr.isLightTheme)).getBoolean(0, true))
        assertEquals(1.2f, again.resources.configuration.fontScale, 0.001f)
        assertEquals(120f, again.findViewById<Slider>(R.id.accessibility_activity_font_size_slider).value, 0.01f)
    }
}
