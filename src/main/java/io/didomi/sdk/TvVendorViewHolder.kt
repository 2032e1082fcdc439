/*
 * Vendor row holder for TV lists, with all behavior inherited from TvListViewHolder.
 */
package io.didomi.sdk

internal class TvVendorViewHolder(binding: TvVendorBinding) : TvListViewHolder(binding)
