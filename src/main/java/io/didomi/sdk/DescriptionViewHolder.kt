/*
 * Binds an additional description into the root text view and sets its accessibility details. On
 * API 26 and above it also applies Api26TextViewHelper to the view.
 */
package io.didomi.sdk

import android.os.Build
import compat.Api26TextViewHelper

internal class DescriptionViewHolder(private val binding: TvPurposeAdditionalInfoDescriptionBinding) : BaseBindingViewHolder(binding) {
    fun bindDescription(description: DetailItem.AdditionalDescription) {
        binding.root.apply {
            setAccessibilityDetails(description.text)
            text = description.text
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Api26TextViewHelper.configure(binding.root)
            }
        }
    }
}
