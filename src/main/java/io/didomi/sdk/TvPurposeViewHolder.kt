/*
 * Declares a TV purpose row holder that only wraps a TvPurposeItemBinding.
 */
package io.didomi.sdk

internal class TvPurposeViewHolder(binding: TvPurposeItemBinding) : BaseViewHolder(binding)
