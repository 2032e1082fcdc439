/*
 * A view holder for the footer binding, with no members of its own.
 */
package io.didomi.sdk

internal class FooterViewHolder(binding: FooterItemBinding) : BindingViewHolder(binding)
