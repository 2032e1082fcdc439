/*
 * Wraps an ItemHeaderBinding in the generic binding view holder, adding nothing.
 */
package io.didomi.sdk

internal class SimpleBindingViewHolder(binding: ItemHeaderBinding) : BindingViewHolder2(binding)
