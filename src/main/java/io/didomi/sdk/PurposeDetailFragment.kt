/*
 * Displays one purpose in a bottom sheet, with its description, legal text, illustrations, and
 * consent and legitimate-interest choices. show() passes the purpose as a parcelable argument, and
 * onViewCreated reads it back. It then selects that purpose in the shared PurposesViewModel,
 * refreshes the toggle states and takes a snapshot of the choices before binding each section.
 * Toggle changes go straight to the model, and refreshFooter shows or hides the save button after
 * each consent change. The save button and cancelling the sheet both run commitChanges, but the
 * close button only dismisses. onDestroyView clears the selection and the logo observers.
 */
package io.didomi.sdk

import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import io.didomi.sdk.models.InternalPurpose
import io.didomi.sdk.view.mobile.DidomiToggle
import javax.inject.Inject

internal class PurposeDetailFragment : DidomiBottomSheetDialog() {

    /**
     * Registered with the model's uiProvider at the end of onViewCreated and cancelled in
     * onDestroyView, so its registration only lasts as long as the view.
     */
    private val visibilityTracker = FragmentDismissHelper()

    @Inject
    lateinit var themeProvider: ThemeProvider

    @Inject
    lateinit var model: PurposesViewModel

    /**
     * Returns the injected provider, so it can only be called after onAttach has run injection.
     */
    override fun getConfig() = themeProvider

    /**
     * Set in onCreateView and nulled in onDestroyView. refreshFooter returns early while it is
     * null, so calls made after the view is gone do nothing.
     */
    private var binding : PurposeDetailBinding? = null

    companion object {
        fun show(fragmentManager: FragmentManager,
                 purpose: InternalPurpose) {
            // The fixed tag stops a second copy from stacking when show() is called twice. In that
            // case the call only logs a warning.
            if (fragmentManager.findFragmentByTag("PurposeDetailFragment") == null) {
                val dialogFragment = PurposeDetailFragment()
                dialogFragment.arguments = Bundle().apply {
                    putParcelable("purpose", purpose)
                }
                dialogFragment.show(fragmentManager,
                    "PurposeDetailFragment")
            } else {
                Log.w("Fragment with tag 'PurposeDetailFragment' is already present")
            }
        }
    }

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so the lateinit fields are filled before any later
        // lifecycle callback reads them.
        getComponentOrDismiss()?.inject(this)
        super.onAttach(context)
    }

    override fun onCancel(dialog: DialogInterface) {
        // Commit consents
        commitChanges()

        super.onCancel(dialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return PurposeDetailBinding.inflate(inflater, container, false).also { binding = it }.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Undoes the registration made at the end of onViewCreated.
        visibilityTracker.cancel()

        // The logo observers are bound to the view lifecycle that is ending here. Clearing
        // selectedPurpose leaves the shared model with no selected purpose.
        model.logoProvider.removeObservers(viewLifecycleOwner)
        model.selectedPurpose.value = null

        // Drops the view references. Any later refreshFooter call then returns without touching
        // views.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Scroll back to the top
        binding?.scrollView?.scrollTo(0, 0)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Get the current purpose from the fragment arguments
        val purpose = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On API 33 and above, the typed overload is used. Older versions fall back to the
            // deprecated untyped call.
            arguments?.getParcelable("purpose", InternalPurpose::class.java)
        } else {
            @Suppress("DEPRECATION") arguments?.getParcelable("purpose")
        }) ?: run {
            // Close the PurposeDetailFragment if the purpose is null
            Log.e("Purpose not initialized, abort.")
            // Dismiss and return, so nothing below runs with a missing purpose and the model's
            // selection is left untouched.
            dismiss()
            return
        }

        // This must come first, because the later "selected purpose" getters (legal description,
        // illustrations, essential, chosen) read whatever purpose is selected here.
        model.selectPurpose(purpose)
        model.refreshToggleStates(purpose)
        // This runs after the toggle states are refreshed, so the snapshot holds this purpose's
        // current choices.
        model.snapshotPurposeChoices()

        binding?.run {
            // Close
            closeButton.apply {
                applyAccessibility(model.getClosePurposeAccessibility())
                ButtonIconStyler.applyTint(this, themeProvider.iconTint)
                setOnClickListener { onBackClick(it) }
            }

            // Logo
            headerView.bind(model.logoProvider, viewLifecycleOwner, model.getTitle())

            // Title
            titleText.apply {
                applyTheme(themeProvider.textStyles.title)
                text = model.getPurposeName(purpose)
            }

            // Description
            descriptionText.apply {
                // A description made only of whitespace counts as blank, so the text view is
                // hidden rather than shown empty.
                if (purpose.description.isNotBlank()) {
                    applyTheme(themeProvider.textStyles.body)
                    text = model.getPurposeDescription(purpose)
                    visibility = View.VISIBLE
                } else {
                    visibility = View.GONE
                }
            }

            // Legal Description
            descriptionLegalText.apply {
                if (model.hasSelectedPurposeLegalDescription()) {
                    applyTheme(themeProvider.textStyles.body)
                    text = model.getSelectedPurposeLegalDescription()
                    visibility = View.VISIBLE
                } else {
                    visibility = View.GONE
                }
            }

            // Illustrations
            val illustrations = model.getSelectedPurposeIllustrations()
            // With no illustrations, the whole block is hidden. Otherwise at most two are shown.
            // For example, with three illustrations the first two appear and the third is ignored.
            if (illustrations.isEmpty()) {
                illustrationsView.root.visibility = View.GONE
            } else {
                with (illustrationsView) {
                    textPurposeIllustrationsHeader.apply {
                        text = model.getIllustrationsExplanation()
                        applyTheme(themeProvider.textStyles.body)
                    }
                    textPurposeIllustration1.apply {
                        text = illustrations.first()
                        applyTheme(themeProvider.textStyles.body)
                    }
                    // The divider only separates two illustrations. With exactly one, both the
                    // divider and the second text are hidden.
                    if (illustrations.size > 1) {
                        textPurposeIllustration2.apply {
                            text = illustrations[1]
                            applyTheme(themeProvider.textStyles.body)
                        }
                        viewPurposeIllustrationsDivider.apply {
                            setBackgroundColor(themeProvider.dividerColor)
                        }
                    } else {
                        viewPurposeIllustrationsDivider.visibility = View.GONE
                        textPurposeIllustration2.visibility = View.GONE
                    }
                    root.apply {
                        background = themeProvider.illustrationBackground
                        visibility = View.VISIBLE
                    }
                }
            }

            // Consent
            if (model.hasSelectedPurposeConsent()) {
                // The consent section is only bound when the selected purpose has consent.
                // Otherwise its root stays hidden.
                bindConsentChoices(consentView, purpose)
            } else {
                consentView.root.visibility = View.GONE
            }

            // Legitimate Interest
            if (model.hasSelectedPurposeLegInt()) {
                // The legitimate-interest section is bound in the same way, and only when the
                // purpose has a legitimate-interest basis.
                bindLegitimateInterestChoices(legitimateInterestView, purpose)
            } else {
                legitimateInterestView.root.visibility = View.GONE
            }

            // Save button
            saveButton.apply {
                setDescriptionText(model.getDisabledSaveButtonDescription())

                saveButton?.apply {
                    applyTheme(themeProvider.textStyles.button)
                    applyAccessibility(model.getSaveVendorAccessibility())
                    text = model.getSaveLabel()
                    // Saving commits through onCloseClick. The view from onViewCreated is passed
                    // along but is not used there.
                    setOnClickListener { onCloseClick(view) }
                }
                logoImage?.apply {
                    visibility = if (model.shouldHideLogo(false)) {
                        View.GONE
                    } else View.VISIBLE
                }

                // We are displaying a save button
                setup(displaySaveButton = true, displayDescriptionText = false, displayLogo = false)
            }

            // Bottom Divider
            DividerStyler.applyStyle(bottomDivider, themeProvider)

            // Called once after all sections are bound, so the footer matches the toggle states
            // loaded above.
            refreshFooter()
        }

        // Registered last, after the view is fully bound.
        visibilityTracker.registerForPreferencesState(this, model.uiProvider)
    }

    private fun commitChanges() {
        // Pushes the purpose choices to vendors first, then refreshes the footer so the save
        // button reflects the committed state.
        model.updateVendorsFromPurposes()
        refreshFooter()
    }

    private fun refreshFooter() {
        // Returns when there is no view, for example if a commit happens after onDestroyView.
        with(binding?: return) {
            // Essential purposes offer no choice, so the divider and save button are hidden.
            // Otherwise the save button's state depends on whether a choice has been made for the
            // selected purpose.
            if (model.isSelectedPurposeEssential()) {
                bottomDivider.visibility = View.GONE
                saveButton.visibility = View.GONE
            } else {
                bottomDivider.visibility = View.VISIBLE
                saveButton.apply {
                    visibility = View.VISIBLE
                    if (model.isSelectedPurposeChosen()) {
                        showSaveButton()
                    } else {
                        hideSaveButton()
                    }
                }
            }
        }
    }

    private fun bindConsentChoices(binding: PurposeSectionBinding, purpose: InternalPurpose) {
        binding.toggle.apply {
            applyAccessibility(model.getConsentToggleAccessibility())
            // A null state from the model falls back to UNKNOWN. The consent toggle keeps its
            // middle state, unlike the legitimate-interest toggle.
            state = model.consentToggleState.value ?: DidomiToggle.State.UNKNOWN
            setCallback(object : DidomiToggle.OnStateChangeListener {
                override fun onStateChanged(toggle: DidomiToggle, state: DidomiToggle.State) {
                    model.onConsentStateChanged(purpose, state)
                    // A consent change can change whether the purpose counts as chosen, so the
                    // footer is refreshed on every change.
                    refreshFooter()
                    applyAccessibilityState(model.getConsentToggleAccessibility())
                }
            })
        }
        binding.descriptionText.apply {
            applyTheme(themeProvider.textStyles.body)
            text = model.getConsentLabel()
        }
        // The partners link is only shown when the model returns a label. The pair's first value
        // is the visible text and its second is the accessibility data.
        model.getConsentPartnersLabel(purpose)?.let { partnersLink ->
            binding.button.apply {
                applyAccessibility(partnersLink.second)
                applyTheme(themeProvider.textStyles.link)
                text = partnersLink.first
                setOnClickListener { onConsentClick(purpose) }
                visibility = View.VISIBLE
            }
        }
        binding.root.visibility = View.VISIBLE
        DividerStyler.applyStyle(binding.viewPurposeChoiceDivider, themeProvider)
    }

    private fun bindLegitimateInterestChoices(binding: PurposeSectionBinding, purpose: InternalPurpose) {
        binding.toggle.apply {
            applyAccessibility(model.getLegIntToggleAccessibility())
            // Without a middle state, this toggle only moves between ENABLED and DISABLED,
            // matching the two states set below.
            hasMiddleState = false
            state = if (model.isLegIntAccepted(purpose)) {
                DidomiToggle.State.ENABLED
            } else {
                DidomiToggle.State.DISABLED
            }
            setCallback(object : DidomiToggle.OnStateChangeListener {
                override fun onStateChanged(toggle: DidomiToggle, state: DidomiToggle.State) {
                    // Unlike consent changes, legitimate-interest changes do not refresh the
                    // footer.
                    model.onLegIntStateChanged(purpose, state)
                    applyAccessibilityState(model.getLegIntToggleAccessibility())
                }
            })
        }
        binding.descriptionText.apply {
            applyTheme(themeProvider.textStyles.body)
            text = model.getLegitimateInterestLabel()
        }
        model.getLegIntPartnersLabel(purpose)?.let { partnersLink ->
            binding.button.apply {
                applyAccessibility(partnersLink.second)
                applyTheme(themeProvider.textStyles.link)
                text = partnersLink.first
                setOnClickListener { onLegitimateInterestClick(purpose) }
                visibility = View.VISIBLE
            }
        }
        binding.root.visibility = View.VISIBLE
        DividerStyler.applyStyle(binding.viewPurposeChoiceDivider, themeProvider)
    }

    private fun onLegitimateInterestClick(purpose: InternalPurpose) {
        // Opens the vendor list for this purpose in the parent fragment manager, filtered to the
        // legitimate-interest category.
        PurposeVendorsFragment.show(parentFragmentManager, purpose, PurposeCategoryType.PurposeLI)
    }

    private fun onConsentClick(purpose: InternalPurpose) {
        // Opens the same vendor list, filtered to the consent category.
        PurposeVendorsFragment.show(parentFragmentManager, purpose, PurposeCategoryType.PurposeConsent)
    }

    private fun onCloseClick(view: View) {
        commitChanges()
        dismiss()
    }

    /**
     * The view argument is only there to fit the click listener and is not read.
     */
    @Suppress("UNUSED_PARAMETER")
    private fun onBackClick(view: View) {
        // Dismisses without calling commitChanges.
        dismiss()
    }
}
