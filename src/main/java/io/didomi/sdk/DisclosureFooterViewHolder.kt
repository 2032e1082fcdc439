/*
 * Footer row holder that adds nothing to ItemBindingViewHolder.
 */
package io.didomi.sdk

internal class DisclosureFooterViewHolder(binding: ItemHeaderBinding) :
    ItemBindingViewHolder(binding)
