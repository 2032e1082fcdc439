package app.ui.binding

import android.view.View
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.viewbinding.ViewBinding

/** The reader's brightness panel (fragment_brightness): its close zone over the panel. */
class BrightnessBinding(val closeView: View, private val rootView: ConstraintLayout, val container: ConstraintLayout) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}

/** The brightness slider between its two icons. */
class SeekBinding(
    private val rootView: ConstraintLayout,
    val background: View,
    val startIcon: AppCompatImageView,
    val endIcon: AppCompatImageView,
    val seekBar: SeekBar,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}

/** The darker / lighter steps. */
class ControlsBinding(
    private val rootView: ConstraintLayout,
    val background: View,
    val icon: AppCompatImageView,
    val decreaseButton: AppCompatImageView,
    val increaseButton: AppCompatImageView,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}

/** Reset and apply. */
class FooterBinding(
    private val rootView: ConstraintLayout,
    val background: View,
    val resetButton: AppCompatImageView,
    val applyButton: AppCompatImageView,
    val divider: View,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}

/** Back, and keeping the screen lit (which asks for the overlay permission first). */
class OverlayBinding(
    private val rootView: ConstraintLayout,
    val backButton: AppCompatImageView,
    val background: View,
    val overlayGroup: Group,
    val permissionButton: AppCompatImageView,
    val constantLightButton: AppCompatImageView,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
