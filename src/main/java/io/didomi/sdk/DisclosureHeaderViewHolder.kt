/*
 * Header row holder that adds nothing to BaseBindingViewHolder.
 */
package io.didomi.sdk

internal class DisclosureHeaderViewHolder(binding: ItemHeaderBinding) :
    BaseBindingViewHolder(binding)
