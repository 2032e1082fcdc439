/*
 * Shows a single consent toggle on a TV screen. onBindViews inflates the switch layout into a view
 * stub and captures its binding through the inflate listener. It then fills the title and status
 * from the model and wires clicks to flip the vendor consent. focusItem sends focus to the title
 * when touch exploration is on, otherwise to the switch.
 */
package io.didomi.sdk

import android.content.Context
import android.view.KeyEvent
import android.view.View
import io.didomi.sdk.vendors.ctv.model.TVDataProcessingLegalType
import io.didomi.sdk.view.mobile.DidomiToggle

/**
 * A switch item
 */
internal class TvSwitchItem : BaseDataProcessingItem() {

    override val legalType = TVDataProcessingLegalType.CONSENT

    override fun onBindViews() {
        binding?.let { binding ->
            binding.viewStubSwitch?.apply {
                // The listener is set before inflate() so switchBinding is assigned before the
                // block below reads it; if the stub is null, switchBinding is left unchanged.
                setOnInflateListener { _, inflated ->
                    switchBinding = TvSwitchItemBinding.bind(inflated)
                }
                layoutResource = R.layout.didomi_view_tv_item_switch
                inflate()
            }
        }
        switchBinding?.apply {
            titleText.text = model.consentLabel()
            statusText.text = model.purposesStatusLabel(model.consentState.value == DidomiToggle.State.ENABLED)
            subtitleText.visibility = View.GONE
            root.applyAccessibility(model.consentToggleItem)
            root.setOnClickListener {
                // The new value is the inverse of the current state: ENABLED becomes unchecked,
                // and any other state becomes checked.
                val checked = model.consentState.value != DidomiToggle.State.ENABLED
                model.setVendorConsentChecked(checked)
                statusText.text = model.purposesStatusLabel(checked)
                root.applyAccessibility(model.consentToggleItem)
            }
            // Left and right keys are consumed so focus stays on the switch
            root.setOnKeyListener { _, keyCode, _ ->
                keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
            }
            setHighlighterComponent(root)
        }
    }

    override fun updateDescription() {
        binding?.textCtvVendorDataDescription?.text = model.purposesText()
    }

    override fun updateTitle() {
        // Upper-cased with the model's locale rather than the device default.
        binding?.textCtvVendorDataSectionTitle?.text = model.purposeLegalDescription().uppercase(model.currentLocale)
    }

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so injected members are already set during the
        // base attach.
        Didomi.getInstance().component?.inject(this)
        super.onAttach(context)
    }

    override fun focusItem() {
        binding?.let { binding ->
            if (binding.root.context.isTouchExplorationActive()) {
                binding.textCtvVendorDataTitle.requestAccessibilityFocus()
            } else {
                switchBinding?.let {
                    it.root?.requestFocus()
                }
            }
        }
    }

    companion object
}
