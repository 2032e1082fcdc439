/*
 * A view holder around the TV purpose header binding, adding no members.
 */
package io.didomi.sdk

internal class HeaderViewHolder2(binding: TvPurposeHeaderBinding) : BaseBindingViewHolder(binding)
