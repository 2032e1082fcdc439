/*
 * Header row view holder that adds no binding logic of its own.
 */
package io.didomi.sdk

internal class PurposeHeaderViewHolder(
    binding: TvVendorAdditionalInfoHeaderBinding
) : BaseItemViewHolder(binding)
