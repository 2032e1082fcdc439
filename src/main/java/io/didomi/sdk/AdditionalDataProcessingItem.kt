/*
 * A TV detail section for the ADDITIONAL legal type. It is injected from the Didomi singleton on
 * attach. Its title is the model's additional data processing label in upper case, and its
 * description is model.specialPurposesText().
 */
package io.didomi.sdk

import android.content.Context
import io.didomi.sdk.vendors.ctv.model.TVDataProcessingLegalType

internal class AdditionalDataProcessingItem : BaseDataProcessingItem() {
    override val legalType: TVDataProcessingLegalType = TVDataProcessingLegalType.ADDITIONAL

    override fun onAttach(context: Context) {
        Didomi.getInstance().component?.inject(this)
        super.onAttach(context)
    }

    override fun onBindViews() {
    }

    override fun updateDescription() {
        binding?.textCtvVendorDataDescription?.text = model.specialPurposesText()
    }

    override fun updateTitle() {
        // Upper-cases with model.currentLocale, so the casing follows the SDK's language and not
        // the device default.
        binding?.textCtvVendorDataSectionTitle?.text = model.additionalDataProcessingLabel.uppercase(model.currentLocale)
    }

    companion object
}
