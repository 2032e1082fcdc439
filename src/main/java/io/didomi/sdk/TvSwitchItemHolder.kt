/*
 * Header view holder that passes an ItemHeaderBinding to BaseHeaderViewHolder and adds nothing.
 */
package io.didomi.sdk

internal class TvSwitchItemHolder(binding: ItemHeaderBinding) : BaseHeaderViewHolder(binding)
