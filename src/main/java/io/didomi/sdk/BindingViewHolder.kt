package io.didomi.sdk

/**
 * Adds nothing to BaseBindingViewHolder. It only fixes the binding type.
 */
internal class BindingViewHolder(binding: ItemBinding) : BaseBindingViewHolder(binding)
