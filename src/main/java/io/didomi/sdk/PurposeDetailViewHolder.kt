/*
 * Declares a view holder over the header binding that adds nothing to its additional-info base
 * class.
 */
package io.didomi.sdk

internal class PurposeDetailViewHolder(binding: ItemHeaderBinding) : BaseAdditionalInfoViewHolder(binding)
