/*
 * Wraps a header item binding as a view holder with no binding logic.
 */
package io.didomi.sdk

internal class TvFooterViewHolder(binding: ItemHeaderBinding) : BindingViewHolder(binding)
