package io.didomi.sdk

import android.content.Context
import io.didomi.sdk.vendors.ctv.model.TVDataProcessingLegalType

internal class AdditionalDataProcessingItem : BaseDataProcessingItem() {
    override val legalType: TVDataProcessingLegalType = TVDataProcessingLegalType.ADDITIONAL

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so model is set before the base class uses it.
        Didomi.getInstance().component?.inject(this)
        super.onAttach(context)
    }

    /**
     * Left empty, so this item shows no toggles.
     */
    override fun setupToggles() {
    }

    override fun setupFooterText() {
        binding?.textFooter?.text = model.footerText
    }

    override fun setupHeaderText() {
        // Uppercasing uses the model locale, so locale-specific casing rules apply.
        binding?.textHeader?.text = model.headerTitle.uppercase(model.locale)
    }

    companion object
}
