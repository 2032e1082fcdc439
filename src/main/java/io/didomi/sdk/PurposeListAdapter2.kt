/*
 * RecyclerView adapter that shows a fixed list of vendor entries, each inflated into a
 * VendorItemBinding and bound by a themed VendorViewHolder.
 */
package io.didomi.sdk

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

internal class PurposeListAdapter2(
  private val list: List<PurposeVendorDisplay>,
  private val themeProvider: ThemeProvider
) : RecyclerView.Adapter<VendorViewHolder>() {

  init {
    // Stable ids come from each entry's id, so ids must be unique within the list for rows to be
    // matched correctly across updates.
    setHasStableIds(true)
  }

  override fun getItemCount(): Int = list.size

  override fun getItemId(position: Int): Long = list[position].id

  override fun onBindViewHolder(holder: VendorViewHolder, position: Int) {
    holder.bind(list[position])
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VendorViewHolder {
    return VendorItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
      .let { VendorViewHolder(it, themeProvider) }
  }
}
