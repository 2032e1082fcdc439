package accessibility

import android.view.View
import com.google.android.material.slider.Slider
import com.google.android.material.tabs.TabLayout
import fr.torrolix.midezo.clone.R
import fr.torrolix.midezo.clone.ui.accessibility.AccessibilityActivity
import supplier.AccessibilitySettings
import supplier.AccessibilitySettings.DisplayTheme

/** The slider's value (a percentage) becomes the screen's pending font size. */
class TextSizeSliderListener(private val activity: AccessibilityActivity, private val slider: Slider) : Slider.OnChangeListener {
    override fun onValueChange(slider: Slider, value: Float, fromUser: Boolean) {
        activity.fontSizeViewModel.mutableFontSize.value = value / 100f
    }
}

/** "Apply": the font size is saved and the app's screens are drawn again with it. */
class TextSizeClickListener(private val activity: AccessibilityActivity, private val fontSize: Float) : View.OnClickListener {
    override fun onClick(v: View) {
        AccessibilitySettings.saveFontSize(fontSize)
        activity.recreate()
    }
}

/** Names each theme's tab. */
class ThemeTabsBinder(private val activity: AccessibilityActivity) : (TabLayout.Tab, DisplayTheme) -> Unit {
    override fun invoke(tab: TabLayout.Tab, theme: DisplayTheme) {
        tab.text = activity.getString(
            when (theme) {
                DisplayTheme.DAY -> R.string.accessibility_theme_day
                DisplayTheme.NIGHT -> R.string.accessibility_theme_night
                DisplayTheme.SYSTEM -> R.string.accessibility_theme_system
            }
        )
    }
}
