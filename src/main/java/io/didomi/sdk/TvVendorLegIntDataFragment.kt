package io.didomi.sdk

import android.content.Context
import android.view.KeyEvent
import android.view.View
import io.didomi.sdk.vendors.ctv.model.TVDataProcessingLegalType
import io.didomi.sdk.view.mobile.DidomiToggle

class TvVendorLegIntDataFragment : BaseDataProcessingItem() {

    override fun bindViews() {
        dataProcessingBinding?.switchStub?.run {
            // The listener runs inside inflate(), so switchItemBinding is already set when the
            // block below reads it.
            setOnInflateListener { _, view -> switchItemBinding = TvSwitchItemBinding.bind(view) }
            layoutResource = R.layout.didomi_view_tv_item_switch
            inflate()
        }
        switchItemBinding?.run {
            titleText.text = controller.title
            subtitleText.visibility = View.GONE
            statusText.text = controller.statusLabel(controller.toggle.state == DidomiToggle.State.ENABLED)
            root.applyAccessibility(controller.accessibility)
            root.setOnClickListener {
                toggleSwitch(this)
            }
            // Consumes left and right D-pad keys so focus cannot move sideways off the switch;
            // other keys pass through.
            root.setOnKeyListener { view, keyCode, keyEvent ->
                keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
            }
            prepareFocus(root)
        }
    }

    override fun updateHeader() {
        dataProcessingBinding?.header?.text = controller.header
    }

    override fun updateDescription() {
        dataProcessingBinding?.description?.text = controller.label.uppercase(controller.locale)
    }

    override val legalType = TVDataProcessingLegalType.LEGINT

    /**
     * Inject before super.onAttach so injected fields are set before the base class's attach
     * handling runs.
     */
    override fun onAttach(context: Context) {
        Didomi.getInstance().component?.inject(this)
        super.onAttach(context)
    }

    override fun updateFocus() {
        val binding = dataProcessingBinding ?: return
        // Under touch exploration the title gets accessibility focus; otherwise the switch takes
        // focus for D-pad use.
        if (binding.root.context.isTouchExplorationActive()) {
            binding.vendorDataTitle.requestAccessibilityFocus()
        } else {
            switchItemBinding?.root?.requestFocus()
        }
    }

    private fun toggleSwitch(switchBinding: TvSwitchItemBinding) {
        // Any state other than ENABLED flips to enabled, so the new status is the inverse of
        // "currently enabled".
        val newStatus = controller.toggle.state != DidomiToggle.State.ENABLED
        controller.updateEnabled(newStatus)
        switchBinding.statusText.text = controller.statusLabel(newStatus)
        switchBinding.root.applyAccessibility(controller.accessibility)
    }
}
