package io.didomi.sdk

/**
 * Adds nothing to BaseViewHolder2 beyond taking a SimpleItemBinding.
 */
class SimpleViewHolder(binding: SimpleItemBinding) : BaseViewHolder2(binding)
