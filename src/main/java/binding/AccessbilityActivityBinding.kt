/*
 * Inflates the accessibility layout and looks up its toolbar, theme tabs, font-size slider and
 * apply button once, holding them as typed fields. Screens call inflate, then use getRoot as their
 * content view.
 */
package binding

import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.viewbinding.ViewBinding
import com.google.android.material.button.MaterialButton
import com.google.android.material.slider.Slider
import com.google.android.material.tabs.TabLayout
import fr.torrolix.midezo.clone.R

/** The accessibility screen's views (layout accessibility_activity). */
class AccessbilityActivityBinding(
    private val rootView: View,
    val accessibilityActivityToolbar: Toolbar,
    val accessibilityActivityDisplayThemePicker: TabLayout,
    val accessibilityActivityFontSizeSlider: Slider,
    val accessibilityActivityApplyButton: MaterialButton,
) : ViewBinding {
    /**
     * The root of the inflated layout, as ViewBinding requires.
     */
    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater): AccessbilityActivityBinding {
            // With no parent and no attach, the caller decides where the root goes.
            val root = inflater.inflate(R.layout.accessibility_activity, null, false)
            // Each view's type is inferred from its constructor parameter. A missing id or a view
            // of another type fails here, at inflate time, rather than later.
            return AccessbilityActivityBinding(
                root,
                root.findViewById(R.id.accessibility_activity_toolbar),
                root.findViewById(R.id.accessibility_activity_theme_picker),
                root.findViewById(R.id.accessibility_activity_font_size_slider),
                root.findViewById(R.id.accessibility_activity_apply_button),
            )
        }
    }
}
