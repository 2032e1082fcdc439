/*
 * Hosts the TV preferences screen as an activity: a menu of tabs and buttons decides which
 * fragment fills the primary container, and back presses and back-stack changes decide whether the
 * menu or that content holds focus. onCreate must inject the dependencies before anything reads
 * the view models. It then prepares the purposes, wires each menu control and picks the starting
 * tab. Moving focus onto a tab loads its fragment while the menu stays usable, and a click or DPAD
 * right on the tab hands focus and screen-reader access to the content. Every caller of
 * updateMenuState also calls setPrimaryContainerAccessible with the opposite setting, so the menu
 * and the container swap screen-reader visibility together.
 */
package io.didomi.sdk.preferences.ctv

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.InsetDrawable
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.core.os.BundleCompat
import io.didomi.sdk.ActivityTvPreferencesDialogBinding
import io.didomi.sdk.ConfirmCallback
import io.didomi.sdk.ConsentController
import io.didomi.sdk.ContentReadyCallback
import io.didomi.sdk.Didomi
import io.didomi.sdk.FadingBackgroundFragment
import io.didomi.sdk.Log
import io.didomi.sdk.NavigationManager
import io.didomi.sdk.PreferencesMenuListener
import io.didomi.sdk.PreferencesViewModel
import io.didomi.sdk.PurposesViewModel
import io.didomi.sdk.R
import io.didomi.sdk.SubScreenType
import io.didomi.sdk.TvPreferencesBinding
import io.didomi.sdk.TvPurposesFragment
import io.didomi.sdk.TvVendorListFragment
import io.didomi.sdk.applyAccessibility
import io.didomi.sdk.isTouchExplorationActive
import io.didomi.sdk.setAccessibilityDetails
import javax.inject.Inject

/**
 * Activity showing the menu and its content.
 */
internal class TVPreferencesDialogActivity : FadingBackgroundFragment(), PreferencesMenuListener, ConfirmCallback {

    /**
     * Both are set in onCreate, and bindingMenu is bound to binding.root, so the two bindings
     * refer to one view tree.
     */
    private lateinit var binding: ActivityTvPreferencesDialogBinding
    private lateinit var bindingMenu: TvPreferencesBinding

    /**
     * Set by didomiComponent.inject in onCreate; because the property is lateinit, reading it
     * before that, or after onCreate returns early, throws.
     */
    @Inject
    lateinit var purposesModel: PurposesViewModel

    @Inject
    lateinit var vendorsModel: ConsentController

    @Inject
    lateinit var uiProvider: PreferencesViewModel

    @Inject
    lateinit var navigationManager: NavigationManager

    /**
     * Each click listener only forwards the click to the purposes view model.
     */
    private val saveClickListener = View.OnClickListener { purposesModel.onSaveChoices() }

    private val agreeAllListener = View.OnClickListener { purposesModel.onAgreeToAll() }

    private val disagreeAllListener = View.OnClickListener { purposesModel.onDisagreeToAll() }

    /**
     * Computed once, on first use in showInitialView. It is true only when the launching intent
     * carries SubScreenType.Vendors under OPEN_SUBSCREEN; with no extras the value is null, which
     * compares unequal, so the screen starts on purposes.
     */
    private val openVendorsOnStart by lazy {
        val openSubScreen = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On API 33 and later the typed BundleCompat lookup is used.
            intent?.extras?.let { BundleCompat.getSerializable(it, "OPEN_SUBSCREEN", SubScreenType::class.java) }
        } else {
            // Older releases read the raw value; the equality check below works for either branch
            // because it compares against the enum constant.
            intent?.extras?.get("OPEN_SUBSCREEN")
        }
        openSubScreen == SubScreenType.Vendors
    }

    /**
     * Enabled from the start, so this callback handles every back press itself instead of the
     * default behavior.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // More than one fragment means a screen was pushed over the tab content, so back pops
            // it. If that leaves the manager empty, the activity finishes.
            if (supportFragmentManager.fragments.size > 1) {
                // RESET BACK FLOW
                supportFragmentManager.popBackStackImmediate()
                finishIfNoFragments()
            } else {
                // On TV and screen reader on, focus is handled by the activity (cursor
                // follows the user's action), we need to restore focus when back is pressed.
                val parent = currentFocus?.parent
                // With a screen reader active and focus outside the menu, back returns focus to
                // the menu tab that matches the visible content instead of closing.
                if (parent != binding.menu.root && this@TVPreferencesDialogActivity.isTouchExplorationActive()) {
                    if (supportFragmentManager.findFragmentByTag("io.didomi.dialog.VENDORS")?.isVisible == true) {
                        onConfirm()
                    } else {
                        focusPurposesMenu()
                    }
                } else if (supportFragmentManager.findFragmentByTag("io.didomi.dialog.VENDORS")?.isVisible == true) {
                    // Focus on purposes button
                    bindingMenu.tabPurposeButton.apply {
                        // Focusability is set again because focusVendors, through updateMenuState,
                        // made this tab unfocusable while the vendor content held focus.
                        isFocusable = true
                        isFocusableInTouchMode = true
                        requestFocus()
                    }
                } else {
                    navigationManager.closePreferences()
                }
            }
        }
    }

    /**
     * Focusing the tab previews the purposes fragment while the menu stays active; a click or DPAD
     * right then moves focus into that content.
     */
    private fun setupPurposesTab() {
        val tabPurposeButton = bindingMenu.tabPurposeButton
        tabPurposeButton.applyAccessibility(purposesModel.getPurposesTabDescription())
        tabPurposeButton.setOnClickListener { focusPurposes() }
        tabPurposeButton.setOnKeyListener { _, keyCode, event ->
            // Avoid focusing on fragment content on key right press
            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    // The click fires only on key up, while both down and up are consumed, so one
                    // press gives one click and focus never moves right by default.
                    if (event.action == KeyEvent.ACTION_UP) tabPurposeButton.performClick()
                    true
                }
                else -> false
            }
        }
        // Skipped when the tab is already activated, so focus returning to the current tab does
        // not reload it.
        tabPurposeButton.setOnFocusChangeListener { v, hasFocus -> if (hasFocus && v?.isActivated != true) showPurposes() }
        tabPurposeButton.text = purposesModel.getPurposesTabText()
    }

    private fun setupSaveButton() {
        bindingMenu.saveButton.apply {
            applyAccessibility(purposesModel.getSaveDataProcessingAccessibility())
            setOnClickListener(saveClickListener)
            text = purposesModel.getSaveButtonLabel()
        }
    }

    private fun setupVendorsTab() {
        val tabVendorButton = bindingMenu.tabVendorButton

        // When the vendor list is disabled, the tab is hidden and gets no listeners.
        // setMenuEnabled and updateMenuState also check isVendorListEnabled, so it never becomes
        // enabled, activated or focusable.
        if (!vendorsModel.isVendorListEnabled()) {
            tabVendorButton.visibility = View.GONE
            return
        }

        tabVendorButton.applyAccessibility(vendorsModel.managePartnersAccessibility())
        tabVendorButton.setOnClickListener { focusVendors() }
        tabVendorButton.setOnKeyListener { _, keyCode, event ->
            // Avoid focusing on fragment content on key right press
            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    if (event.action == KeyEvent.ACTION_UP) tabVendorButton.performClick()
                    true
                }
                else -> false
            }
        }
        tabVendorButton.visibility = View.VISIBLE
        tabVendorButton.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus && v?.isActivated != true) {
                showVendors()
            }
        }
        tabVendorButton.text = vendorsModel.ourPartnersLabel()
    }

    /**
     * Called right after an immediate pop, so the fragment list already reflects the removal.
     */
    private fun finishIfNoFragments() {
        if (supportFragmentManager.fragments.isEmpty()) {
            finish()
        }
    }

    /**
     * Hands focus to the purposes content: the menu is hidden from screen readers and the tab
     * loses focus before the fragment is told its content is ready. If no fragment has that tag,
     * the safe cast yields null and nothing is notified.
     */
    private fun focusPurposes() {
        updateMenuState(menuIsAccessible = false, purposeTabIsActivated = true, vendorTabIsActivated = false)
        setPrimaryContainerAccessible(true)
        bindingMenu.tabPurposeButton.clearFocus()
        val fragment = supportFragmentManager.findFragmentByTag("TVPurposesFragment")
        (fragment as? TvPurposesFragment)?.onContentReady()
    }

    private fun focusVendors() {
        if (vendorsModel.isVendorListEnabled()) {
            updateMenuState(menuIsAccessible = false, purposeTabIsActivated = false, vendorTabIsActivated = true)
            setPrimaryContainerAccessible(true)
            bindingMenu.tabVendorButton.clearFocus()
            val fragment = supportFragmentManager.findFragmentByTag("io.didomi.dialog.VENDORS")
            (fragment as? TvVendorListFragment)?.onContentReady()
        }
    }

    /**
     * The last fragment in the manager is treated as the top one. Fragments that implement
     * ContentReadyCallback place focus themselves; any other fragment gets focus on its root view,
     * which must be a ViewGroup or the cast throws.
     */
    private fun focusTopFragment() {
        val topFragment = supportFragmentManager.fragments.lastOrNull() ?: return

        if (topFragment is ContentReadyCallback) {
            topFragment.onContentReady()
        } else {
            (topFragment.view as ViewGroup).apply {
                descendantFocusability = ViewGroup.FOCUS_BEFORE_DESCENDANTS
                requestFocus()
            }
        }
    }

    private fun setupDisagreeAllButton() {
        with(bindingMenu.disagreeButton) {
            if (!purposesModel.shouldShowDisagreeButton(true)) {
                visibility = View.GONE
            } else {
                setAccessibilityDetails(purposesModel.getDisagreeToAllLabel(), purposesModel.getRefuseDataProcessingLabel())
                setOnClickListener(disagreeAllListener)
                visibility = View.VISIBLE
                text = purposesModel.getDisagreeToAllLabel()
            }
        }
    }

    /**
     * Runs on every back-stack change. Example: a screen pushed over the tab fragment makes two
     * fragments, so the menu is disabled, the background shown, and the container hidden after 300
     * ms. Popping back to one fragment shows the container at once and re-enables the menu after
     * the same 300 ms. Either way, focus moves to the top fragment on the next posted frame.
     */
    private fun navigateBack() {
        if (supportFragmentManager.fragments.size > 1) {
            // Temporarily disable the menu as it can be accessed.
            // Wait a bit to avoid the fragment transition to conflict with the background update
            // and be displayed correctly on TV
            setMenuEnabled(enabled = false)
            showBackground()
            binding.root.postDelayed(
                {
                    binding.containerPrimary.visibility = View.GONE
                },
                300L
            )
        } else {
            // Wait a bit to avoid the fragment transition to conflict with the background update
            // and be displayed correctly on TV
            binding.root.postDelayed(
                {
                    setMenuEnabled(enabled = true)
                },
                300L
            )
            binding.containerPrimary.visibility = View.VISIBLE
            hideBackground()
        }
        // Wait for the transition to occur before focusing on fragment
        binding.root.post { focusTopFragment() }
    }

    private fun showInitialView() {
        // Vendors open first only when both requested and enabled. onConfirm then focuses the
        // vendor tab, whose focus listener loads the vendor fragment.
        if (openVendorsOnStart && vendorsModel.isVendorListEnabled()) {
            onConfirm()
        } else {
            focusPurposesMenu()
        }
    }

    private fun showPurposes() {
        if (isFinishing) return

        updateMenuState(menuIsAccessible = true, purposeTabIsActivated = true, vendorTabIsActivated = false)
        // While a tab is only previewed, the menu stays accessible and the container's content is
        // hidden from screen readers.
        setPrimaryContainerAccessible(canFocus = false)
        // Do not refresh the fragment if it is already opened
        if (supportFragmentManager.findFragmentByTag("TVPurposesFragment")?.isVisible == true) return
        purposesModel.onPurposesViewed()
        supportFragmentManager.beginTransaction().apply {
            // replace removes whatever fragment is in the primary container. The transaction is
            // not added to the back stack, so switching tabs never triggers navigateBack.
            replace(R.id.container_ctv_preferences_primary, TvPurposesFragment(), "TVPurposesFragment")
            commit()
        }
    }

    private fun showVendors() {
        // Returns early while finishing, so focus changes during teardown do not start a
        // transaction.
        if (!vendorsModel.isVendorListEnabled() || isFinishing) return

        updateMenuState(menuIsAccessible = true, purposeTabIsActivated = false, vendorTabIsActivated = true)
        setPrimaryContainerAccessible(canFocus = false)
        // Do not refresh the fragment if it is already opened
        if (supportFragmentManager.findFragmentByTag("io.didomi.dialog.VENDORS")?.isVisible == true) return
        vendorsModel.onViewVendorsClicked()
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.container_ctv_preferences_primary, TvVendorListFragment(), "io.didomi.dialog.VENDORS")
            commit()
        }
    }

    private fun setupAgreeAllButton() {
        with(bindingMenu.agreeButton) {
            if (!purposesModel.shouldShowDisagreeButton(true)) {
                visibility = View.GONE
            } else {
                setAccessibilityDetails(purposesModel.getAgreeToAllLabel(), purposesModel.getAcceptDataProcessingLabel())
                setOnClickListener(agreeAllListener)
                visibility = View.VISIBLE
                text = purposesModel.getAgreeToAllLabel()
            }
        }
    }

    /**
     * Example: with menuIsAccessible false and the vendor tab activated, the purposes tab becomes
     * unfocusable (false || !true) while the vendor tab stays focusable (false || !false). DPAD
     * therefore cannot jump from the content to the other tab.
     */
    private fun updateMenuState(menuIsAccessible: Boolean, purposeTabIsActivated: Boolean, vendorTabIsActivated: Boolean) {
        val menuAccessibility = if (menuIsAccessible) {
            View.IMPORTANT_FOR_ACCESSIBILITY_AUTO
        } else {
            View.IMPORTANT_FOR_ACCESSIBILITY_NO
        }

        val isVendorsEnabled = vendorsModel.isVendorListEnabled()

        bindingMenu.tabPurposeButton.isActivated = purposeTabIsActivated
        bindingMenu.tabPurposeButton.isFocusable = menuIsAccessible || !vendorTabIsActivated
        bindingMenu.tabPurposeButton.isFocusableInTouchMode = menuIsAccessible || !vendorTabIsActivated
        bindingMenu.tabVendorButton.isActivated = isVendorsEnabled && vendorTabIsActivated
        bindingMenu.tabVendorButton.isFocusable = isVendorsEnabled && (menuIsAccessible || !purposeTabIsActivated)
        bindingMenu.tabVendorButton.isFocusableInTouchMode = isVendorsEnabled && (menuIsAccessible || !purposeTabIsActivated)
        bindingMenu.tabPurposeButton.importantForAccessibility = menuAccessibility
        bindingMenu.tabVendorButton.importantForAccessibility = if (isVendorsEnabled) {
            menuAccessibility
        } else {
            View.IMPORTANT_FOR_ACCESSIBILITY_NO
        }
        bindingMenu.saveButton.importantForAccessibility = menuAccessibility
        bindingMenu.agreeButton.importantForAccessibility = menuAccessibility
        bindingMenu.disagreeButton.importantForAccessibility = menuAccessibility
        binding.menu.root.importantForAccessibility = menuAccessibility
    }

    /**
     * The vendor tab stays disabled whenever the vendor list is off, whatever the enabled argument
     * says.
     */
    private fun setMenuEnabled(enabled: Boolean) {
        bindingMenu.tabPurposeButton.isEnabled = enabled
        bindingMenu.tabVendorButton.isEnabled = vendorsModel.isVendorListEnabled() && enabled
        bindingMenu.saveButton.isEnabled = enabled
        bindingMenu.agreeButton.isEnabled = enabled
        bindingMenu.disagreeButton.isEnabled = enabled
    }

    /**
     * NO_HIDE_DESCENDANTS hides the whole fragment subtree from screen readers, not only the
     * container itself.
     */
    private fun setPrimaryContainerAccessible(canFocus: Boolean) {
        binding.containerPrimary.importantForAccessibility = if (canFocus) {
            View.IMPORTANT_FOR_ACCESSIBILITY_AUTO
        } else {
            View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
        }
    }

    // PreferencesMenuListener IMPLEMENTATION

    override fun focusPurposesMenu() {
        // Focus is requested before the tab is marked activated. When focus actually moves, the
        // focus listener still sees the tab inactive and loads the purposes fragment.
        bindingMenu.tabPurposeButton.requestFocus()
        updateMenuState(menuIsAccessible = true, purposeTabIsActivated = true, vendorTabIsActivated = false)
        setPrimaryContainerAccessible(false)
    }

    override fun closePreferences() {
        finish()
    }

    // ConfirmCallback IMPLEMENTATION

    override fun onConfirm() {
        // Same order as focusPurposesMenu: focus first, so the vendor tab's listener runs
        // showVendors before updateMenuState marks the tab activated.
        bindingMenu.tabVendorButton.requestFocus()
        updateMenuState(menuIsAccessible = true, purposeTabIsActivated = false, vendorTabIsActivated = true)
        setPrimaryContainerAccessible(false)
    }

    override fun onCancel() {
        finish()
    }

    // LIFECYCLE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTvPreferencesDialogBinding.inflate(layoutInflater)
        bindingMenu = TvPreferencesBinding.bind(binding.root)

        // Inject dependencies into this activity
        val didomiComponent = Didomi.getInstance().component
        // Without a component nothing is injected, so the activity finishes before any injected
        // field is read. onDestroy guards uiProvider for this case.
        if (didomiComponent == null) {
            Log.w("Didomi SDK is not correctly initialized, preferences cannot be displayed")
            finish()
            return
        }

        didomiComponent.inject(this)

        // The TV background color, wrapped in a zero-inset InsetDrawable, becomes the window
        // background.
        window.setBackgroundDrawable(
            InsetDrawable(
                ColorDrawable(
                    ContextCompat.getColor(this, R.color.didomi_tv_background_a)
                ),
                0, 0, 0, 0
            )
        )

        setContentView(binding.root)

        // The background view is assigned to the inherited background property, which
        // showBackground and hideBackground in navigateBack work on.
        background = binding.background

        onBackPressedDispatcher.addCallback(this, backPressedCallback)

        // Only back-stack changes reach this listener; the tab replace transactions do not.
        supportFragmentManager.addOnBackStackChangedListener { navigateBack() }

        // User choices and purposes are prepared before the setup calls read labels and before
        // showInitialView loads the first fragment.
        purposesModel.initUserChoices()
        purposesModel.preparePurposes()
        setupPurposesTab()
        setupVendorsTab()
        setupAgreeAllButton()
        setupDisagreeAllButton()
        setupSaveButton()
        showInitialView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the focus listeners keeps focus changes during teardown from calling
        // showPurposes or showVendors.
        bindingMenu.tabPurposeButton.onFocusChangeListener = null
        bindingMenu.tabVendorButton.onFocusChangeListener = null
        // uiProvider stays uninitialized when onCreate returned early, and reading it then would
        // throw.
        if (::uiProvider.isInitialized) {
            uiProvider.hidePreferences()
        }
    }

    override fun onStart() {
        super.onStart()

        // On each start, the window's layout attributes are set to fill the screen in both width
        // and height.
        window.attributes.apply {
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.MATCH_PARENT
        }
    }
    companion object {
        // The screen's own click lambdas under the names the app's merged click handlers call; which of
        // its clicks each one is is not shown, so no body is written (like the stand-in rl.f).
        @JvmStatic external fun r(activity: TVPreferencesDialogActivity, view: View?)
        @JvmStatic external fun x(activity: TVPreferencesDialogActivity, view: View?)
        @JvmStatic external fun n(activity: TVPreferencesDialogActivity, view: View?)
    }
}
