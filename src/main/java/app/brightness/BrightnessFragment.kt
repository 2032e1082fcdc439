/*
 * Shows a full-screen dialog for adjusting reading brightness and connects its controls to the
 * shared ArticleReaderState. onCreateView inflates the layout, looks up every required child view
 * and groups them into five binding holders. onViewCreated reads those holders, so it only does
 * anything after onCreateView has run. The step buttons and the seek bar write a requested
 * brightness into the state. Observers copy that request back into the seek bar and switch the
 * step buttons on or off from the current brightness. Apply and reset pass control to the state
 * and then close the dialog.
 */
package app.brightness

import app.reader.ArticleReaderState
import app.ui.binding.BrightnessBinding
import app.ui.binding.ControlsBinding
import app.ui.binding.FooterBinding
import app.ui.binding.OverlayBinding
import app.ui.binding.SeekBinding
import app.ui.insets.applyPadding
import app.ui.insets.doOnApplyInsets
import app.views.ViewLookup
import com.evdarix.onereader.utils.hide
import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.view.children
import androidx.core.view.updatePadding
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import fr.torrolix.corsematin.R

class BrightnessFragment : DialogFragment() {
    /**
     * The reader's state. The caller assigns it; a panel that the system recreates takes the
     * activity's own in onViewCreated.
     */
    lateinit var viewModel: ArticleReaderState

    /**
     * Each holder is null until onCreateView fills it, and every use in onViewCreated goes through
     * a null check or a safe call.
     */
    private var binding: BrightnessBinding? = null
    private var controlsBinding: ControlsBinding? = null
    private var overlayBinding: OverlayBinding? = null
    private var footerBinding: FooterBinding? = null
    private var seekBinding: SeekBinding? = null

    override fun getTheme(): Int = R.style.FullScreenDialogStyle

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        super.onCreateDialog(savedInstanceState).apply {
            // The theme style also serves as the window animation style; if the dialog has no
            // window yet, nothing is set.
            window?.attributes?.windowAnimations = R.style.FullScreenDialogStyle
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_brightness, container, false)
        // A missing required view stops creation with a NullPointerException that names the
        // resource, and each lookup below does the same.
        val closeView = ViewLookup.findChildViewById<View>(R.id.brightness_close, view)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.brightness_close))
        // The root of fragment_brightness must be a ConstraintLayout or this cast throws; all five
        // holders share it as their root.
        val layout = view as ConstraintLayout
        binding = BrightnessBinding(closeView, layout, layout)

        val seekBackground = ViewLookup.findChildViewById<View>(R.id.brightness_seek_background, layout)
            ?: throw NullPointerException("Missing required view with ID: " + layout.resources.getResourceName(R.id.brightness_seek_background))
        val seekStartIcon = ViewLookup.findChildViewById<AppCompatImageView>(R.id.brightness_seek_start_icon, layout)
            ?: throw NullPointerException("Missing required view with ID: " + layout.resources.getResourceName(R.id.brightness_seek_start_icon))
        val seekEndIcon = ViewLookup.findChildViewById<AppCompatImageView>(R.id.brightness_seek_end_icon, layout)
            ?: throw NullPointerException("Missing required view with ID: " + layout.resources.getResourceName(R.id.brightness_seek_end_icon))
        val seekBar = ViewLookup.findChildViewById<SeekBar>(R.id.brightness_seek_bar, layout)
            ?: throw NullPointerException("Missing required view with ID: " + layout.resources.getResourceName(R.id.brightness_seek_bar))
        seekBinding = SeekBinding(layout, seekBackground, seekStartIcon, seekEndIcon, seekBar)

        val controlsBackground = ViewLookup.findChildViewById<View>(R.id.brightness_controls_background, layout)
            ?: throw NullPointerException("Missing required view with ID: " + layout.resources.getResourceName(R.id.brightness_controls_background))
        val controlsIcon = ViewLookup.findChildViewById<AppCompatImageView>(R.id.brightness_controls_icon, layout)
            ?: throw NullPointerException("Missing required view with ID: " + layout.resources.getResourceName(R.id.brightness_controls_icon))
        val decreaseButton = ViewLookup.findChildViewById<AppCompatImageView>(R.id.brightness_decrease, layout)
            ?: throw NullPointerException("Missing required view with ID: " + layout.resources.getResourceName(R.id.brightness_decrease))
        val increaseButton = ViewLookup.findChildViewById<AppCompatImageView>(R.id.brightness_increase, layout)
            ?: throw NullPointerException("Missing required view with ID: " + layout.resources.getResourceName(R.id.brightness_increase))
        controlsBinding = ControlsBinding(layout, controlsBackground, controlsIcon, decreaseButton, increaseButton)

        val footerBackground = ViewLookup.findChildViewById<View>(R.id.brightness_footer_background, layout)
            ?: throw NullPointerException("Missing required view with ID: " + layout.resources.getResourceName(R.id.brightness_footer_background))
        val resetButton = ViewLookup.findChildViewById<AppCompatImageView>(R.id.brightness_reset, layout)
            ?: throw NullPointerException("Missing required view with ID: " + layout.resources.getResourceName(R.id.brightness_reset))
        val applyButton = ViewLookup.findChildViewById<AppCompatImageView>(R.id.brightness_apply, layout)
            ?: throw NullPointerException("Missing required view with ID: " + layout.resources.getResourceName(R.id.brightness_apply))
        val footerDivider = ViewLookup.findChildViewById<View>(R.id.brightness_footer_divider, layout)
            ?: throw NullPointerException("Missing required view with ID: " + layout.resources.getResourceName(R.id.brightness_footer_divider))
        footerBinding = FooterBinding(layout, footerBackground, resetButton, applyButton, footerDivider)

        val backButton = ViewLookup.findChildViewById<AppCompatImageView>(R.id.brightness_back, layout)
            ?: throw NullPointerException("Missing required view with ID: " + layout.resources.getResourceName(R.id.brightness_back))
        val overlayBackground = ViewLookup.findChildViewById<View>(R.id.brightness_overlay_background, layout)
            ?: throw NullPointerException("Missing required view with ID: " + layout.resources.getResourceName(R.id.brightness_overlay_background))
        val overlayGroup = ViewLookup.findChildViewById<Group>(R.id.brightness_overlay_group, layout)
            ?: throw NullPointerException("Missing required view with ID: " + layout.resources.getResourceName(R.id.brightness_overlay_group))
        val permissionButton = ViewLookup.findChildViewById<AppCompatImageView>(R.id.brightness_overlay_permission, layout)
            ?: throw NullPointerException("Missing required view with ID: " + layout.resources.getResourceName(R.id.brightness_overlay_permission))
        val constantLightButton = ViewLookup.findChildViewById<AppCompatImageView>(R.id.brightness_constant_light, layout)
            ?: throw NullPointerException("Missing required view with ID: " + layout.resources.getResourceName(R.id.brightness_constant_light))
        overlayBinding = OverlayBinding(layout, backButton, overlayBackground, overlayGroup, permissionButton, constantLightButton)

        // This is the same object as the inflated view, only cast.
        return layout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // If onCreateView produced no binding, nothing in the dialog is wired.
        val brightnessBinding = binding ?: return
        if (!::viewModel.isInitialized) viewModel = ViewModelProvider(requireActivity())[ArticleReaderState::class.java]
        // Left and right insets go to every direct child, while the bottom inset goes to the root.
        doOnApplyInsets(brightnessBinding.root) { insets ->
            for (child in brightnessBinding.root.children) {
                applyPadding(child, insets.left, insets.right)
            }
            // seekBinding.root is the whole ConstraintLayout from onCreateView, so the bottom
            // padding applies to the entire panel.
            seekBinding?.root?.updatePadding(bottom = insets.bottom)
        }

        viewModel.currentBrightness.observe(viewLifecycleOwner) { top ->
            if (top != null) {
                // For example, 81 enables decrease and disables increase, while 80 does the
                // opposite; a null value leaves both buttons as they were.
                val increased = top > 80
                controlsBinding?.decreaseButton?.isEnabled = increased
                controlsBinding?.increaseButton?.isEnabled = !increased
            }
        }

        controlsBinding?.decreaseButton?.setOnClickListener {
            val current = viewModel.currentBrightness.value
            if (current == null) return@setOnClickListener
            // This writes the request, not the current value, and steps down by 80 with 0 as the
            // floor: 50 becomes 0 and 200 becomes 120.
            viewModel.requestedBrightness.value = maxOf(0, current - 80)
        }

        controlsBinding?.increaseButton?.setOnClickListener {
            val value = viewModel.currentBrightness.value
            if (value == null) return@setOnClickListener
            // Steps up by 80 with 255 as the ceiling, so 200 becomes 255 and 100 becomes 180.
            viewModel.requestedBrightness.value = minOf(255, value + 80)
        }

        // Setting progress from code reports fromUser as false to the seek bar listener, so this
        // update does not feed back into requestedBrightness.
        viewModel.requestedBrightness.observe(viewLifecycleOwner) { top ->
            if (top != null) seekBinding?.seekBar?.progress = top
        }

        footerBinding?.applyButton?.setOnClickListener {
            // The state applies the brightness before the dialog closes.
            viewModel.applyBrightness()
            dismiss()
        }

        footerBinding?.resetButton?.setOnClickListener {
            // Reset is handed to the state before the dialog closes, just as apply is.
            viewModel.resetBrightness()
            dismiss()
        }

        // Below API 28 the overlay controls are hidden by calling hide() on their group.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            overlayBinding?.overlayGroup?.hide()
        }

        viewModel.overlayPermission.observe(viewLifecycleOwner) { granted ->
            overlayBinding?.constantLightButton?.isEnabled = granted
        }

        overlayBinding?.permissionButton?.setOnClickListener { viewModel.displayOverlayPermissionRequest() }
        overlayBinding?.constantLightButton?.setOnClickListener { viewModel.turnOnConstantLightUpChoice() }
        overlayBinding?.backButton?.setOnClickListener { dismiss() }

        // -1 means no brightness has been chosen yet, so start from the system setting
        if (viewModel.customBrightness == -1) {
            // This reads the system value straight into the bar without writing
            // requestedBrightness. getInt without a default throws SettingNotFoundException if the
            // setting is absent.
            seekBinding?.seekBar?.progress = Settings.System.getInt(
                requireContext().contentResolver,
                Settings.System.SCREEN_BRIGHTNESS
            )
        }

        seekBinding?.seekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Only user drags update the request, so the progress set from code above does not
                // trigger it.
                if (fromUser) viewModel.requestedBrightness.value = progress
            }

            // No action is needed when touch tracking starts or stops; the interface simply
            // requires these methods.
            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }
        })

        // Closing discards any unapplied request without calling apply or reset.
        brightnessBinding.closeView.setOnClickListener { dismiss() }
    }
}
