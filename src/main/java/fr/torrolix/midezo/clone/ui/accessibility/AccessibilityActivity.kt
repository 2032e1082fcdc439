/*
 * Shows an accessibility settings screen where the user picks a display theme from tabs and a text
 * scale from a slider. Selecting a tab applies day, night or system mode at once and stores the
 * theme in AccessibilityStateViewModel. The scale held in FontSizeViewModel's state flow is
 * collected into the slider, shown in percent, and into the apply button's listener. Pressing back
 * resets both the theme and the scale to their defaults and reselects the default tab before
 * leaving.
 */
package fr.torrolix.midezo.clone.ui.accessibility

import accessibility.TextSizeClickListener
import accessibility.TextSizeSliderListener
import accessibility.ThemeTabsBinder
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.MutableCreationExtras
import binding.AccessbilityActivityBinding
import com.google.android.material.tabs.TabLayout
import app.universe.controller.AccessibilityStateViewModel
import app.common.ViewModelFactories as ViewModelFactory
import deeplink.launchOnStarted
import deeplink.setup
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import supplier.AccessibilitySettings
import supplier.AccessibilitySettings.DisplayTheme
import theme.followSystemTheme
import theme.setUseDayMode
import theme.setUseNightMode
import app.tracking.TrackerManager
import screen.BaseActivity

class AccessibilityActivity : BaseActivity(), TabLayout.OnTabSelectedListener {

    /**
     * Built on first access through ViewModelFactory, with the application put into the creation
     * extras under the AndroidViewModelFactory key.
     */
    private val viewModel: AccessibilityStateViewModel by lazy {
        val extras = MutableCreationExtras()
        extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] = application
        ViewModelFactory.create(AccessibilityStateViewModel::class.java, extras)
    }
    internal val fontSizeViewModel: FontSizeViewModel by viewModels()


    override fun onTabSelected(tab: TabLayout.Tab?) {
        if (tab == null) return

        // The tab position indexes DisplayTheme.values(), so the tab order must match the enum's
        // declaration order, as set up in onCreate. For example, position 1 maps to the second
        // constant.
        val displayTheme = DisplayTheme.values()[tab.position]

        when (displayTheme) {
            DisplayTheme.DAY -> setUseDayMode(this)
            DisplayTheme.NIGHT -> setUseNightMode(this)
            DisplayTheme.SYSTEM -> followSystemTheme(this)
        }

        viewModel.setTheme(displayTheme)
    }

    override fun onTabReselected(tab: TabLayout.Tab?) = Unit

    override fun onTabUnselected(tab: TabLayout.Tab?) = Unit

    override fun onBackPressed() {
        // Resetting the font flow also pushes the default scale back to the slider through
        // onFontSizeUpdate while collection is running.
        viewModel.mutableThemeFlow.update { AccessibilitySettings.defaultTheme() }
        fontSizeViewModel.mutableFontSize.value = AccessibilitySettings.defaultFontSize()

        val defaultTab = binding.accessibilityActivityDisplayThemePicker.getTabAt(AccessibilitySettings.defaultTheme().ordinal)
        // If the picker has no tab at the default theme's ordinal, super.onBackPressed is not
        // called and the screen stays open.
        if (defaultTab != null) {
            binding.accessibilityActivityDisplayThemePicker.selectTab(defaultTab, true)
            super.onBackPressed()
        }
    }

    private lateinit var binding: AccessbilityActivityBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = AccessbilityActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Each scale emitted by the state flow, starting with its current value, is passed to
        // onFontSizeUpdate.
        launchOnStarted {
            fontSizeViewModel.fontSizeFlow.collect(::onFontSizeUpdate)
        }

        binding.accessibilityActivityToolbar.setNavigationOnClickListener { finish() }

        // The stored theme is read once here and used to preselect its tab by ordinal.
        val activeTheme = viewModel.themeFlow.value

        binding.accessibilityActivityDisplayThemePicker.setup(
            this,
            DisplayTheme.values().toList(),
            ThemeTabsBinder(this)
        )

        val targetTab = binding.accessibilityActivityDisplayThemePicker.getTabAt(activeTheme.ordinal)
        if (targetTab != null) {
            binding.accessibilityActivityDisplayThemePicker.selectTab(targetTab, true)
        }


        binding.accessibilityActivityFontSizeSlider.apply {
            // The range runs from 75 to 140 in steps of 5, which gives 14 positions. The formatter
            // labels a value of 115f as "115%".
            stepSize = STEP_SIZE
            valueFrom = MIN_VALUE_FROM
            valueTo = MAX_VALUE_TO
            setLabelFormatter { value -> "${value.toInt()}%" }
            addOnChangeListener(TextSizeSliderListener(this@AccessibilityActivity, binding.accessibilityActivityFontSizeSlider))
        }
    }

    // Font size scale (1.0 = 100 %) mirrored on the slider, which works in percent.
    private fun onFontSizeUpdate(fontSize: Float) {
        // The scale is turned into a percent and clamped to the slider range. For example, 1.5
        // becomes 150 and is clamped to 140, while 0.5 becomes 50 and is raised to 75.
        binding.accessibilityActivityFontSizeSlider.value = (fontSize * 100).coerceIn(
            binding.accessibilityActivityFontSizeSlider.valueFrom,
            binding.accessibilityActivityFontSizeSlider.valueTo
        )
        // The listener is replaced on every emission, so the button always carries the latest
        // scale as emitted, before clamping.
        binding.accessibilityActivityApplyButton.setOnClickListener(TextSizeClickListener(this, fontSize))
    }

    override fun onResume() {
        super.onResume()
        TrackerManager.tracker.trackAccessibility()
    }

    class FontSizeViewModel : ViewModel() {
        /**
         * Starts at the default scale on every new ViewModel.
         */
        val mutableFontSize: MutableStateFlow<Float> = MutableStateFlow(AccessibilitySettings.defaultFontSize())
        val fontSizeFlow: StateFlow<Float> = mutableFontSize.asStateFlow()
    }

    companion object {
        private const val STEP_SIZE = 5f
        private const val MAX_VALUE_TO = 140f
        private const val MIN_VALUE_FROM = 75f
        const val initialTab = 0
    }
}
