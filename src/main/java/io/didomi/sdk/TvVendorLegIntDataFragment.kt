/*
 * Shows the legitimate-interest section of a TV vendor's data-processing screen as a single switch
 * row tied to the shared model. onBindViews first inflates the switch stub, then fills the row
 * from model.legIntState; a click flips that state through toggleSwitch, which refreshes the
 * status label and accessibility data. Title and description text come from the model. onAttach
 * runs injection before the base attach, and focusItem picks the focus target by whether touch
 * exploration is on.
 */
package io.didomi.sdk

import android.content.Context
import android.view.KeyEvent
import android.view.View
import io.didomi.sdk.vendors.ctv.model.TVDataProcessingLegalType
import io.didomi.sdk.view.mobile.DidomiToggle

internal class TvVendorLegIntDataFragment : BaseDataProcessingItem() {

    override fun onBindViews() {
        binding?.viewStubSwitch?.run {
            // The listener runs inside inflate(), so switchBinding is already set when the
            // block below reads it.
            setOnInflateListener { _, view -> switchBinding = TvSwitchItemBinding.bind(view) }
            // The layout must be set before inflate, which uses it.
            layoutResource = R.layout.didomi_view_tv_item_switch
            inflate()
        }
        // Skipped when switchBinding was never set, for example when binding or its stub is null.
        switchBinding?.run {
            titleText.text = model.legitimateInterestLabel()
            subtitleText.visibility = View.GONE
            statusText.text = model.purposesStatusLabel(model.legIntState.value == DidomiToggle.State.ENABLED)
            root.applyAccessibility(model.legIntButton)
            root.setOnClickListener {
                toggleSwitch(this)
            }
            // Consumes left and right D-pad presses so they are not handled further; every other
            // key passes through.
            root.setOnKeyListener { view, keyCode, keyEvent ->
                keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
            }
            setHighlighterComponent(root)
        }
    }

    override fun updateTitle() {
        binding?.textCtvVendorDataSectionTitle?.text = model.purposeLegalDescription()
    }

    override fun updateDescription() {
        binding?.textCtvVendorDataDescription?.text = model.legIntPurposesText()
    }

    override val legalType = TVDataProcessingLegalType.LEGINT

    override fun onAttach(context: Context) {
        // Injects this fragment through the SDK component, when one exists, before the base attach
        // runs.
        Didomi.getInstance().component?.inject(this)
        super.onAttach(context)
    }

    override fun focusItem() {
        val binding = binding ?: return
        // With touch exploration on, the section title gets accessibility focus for the screen
        // reader; otherwise the switch row takes key focus.
        if (binding.root.context.isTouchExplorationActive()) {
            binding.textCtvVendorDataTitle.requestAccessibilityFocus()
        } else {
            switchBinding?.root?.requestFocus()
        }
    }

    private fun toggleSwitch(switchBinding: TvSwitchItemBinding) {
        // The new value is true unless the state is ENABLED now; a DISABLED or null state gives
        // true.
        val newStatus = model.legIntState.value != DidomiToggle.State.ENABLED
        model.setLegIntChecked(newStatus)
        switchBinding.statusText.text = model.purposesStatusLabel(newStatus)
        switchBinding.root.applyAccessibility(model.legIntButton)
    }
}
