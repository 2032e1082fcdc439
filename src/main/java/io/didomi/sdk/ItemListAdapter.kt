/*
 * Adapter that shows a fixed list of disclosure items through DisclosureViewHolder and reports row
 * clicks back to the listener as list indexes.
 */
package io.didomi.sdk

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

internal class ItemListAdapter(
    private val callback: ItemClickListener,
    private val list: List<DeviceStorageDisclosureItem>,
    private val themeProvider: ThemeProvider
) : RecyclerView.Adapter<DisclosureViewHolder>() {

    init {
        // Stable ids come from each item's id in getItemId, so item ids must be unique within the
        // list for RecyclerView to track rows correctly.
        setHasStableIds(true)
    }

    internal interface ItemClickListener {
        fun onItemClick(index: Int)
    }

    override fun getItemCount(): Int = list.size

    override fun getItemId(position: Int): Long = list[position].id

    override fun onBindViewHolder(holder: DisclosureViewHolder, position: Int) {
        holder.bind(list[position])
        // The position is captured at bind time. Since the list never changes here, it stays equal
        // to the item's index in the list.
        holder.itemView.setOnClickListener { callback.onItemClick(position) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DisclosureViewHolder =
        DisclosureViewHolder(
            DisclosureItemBinding.inflate(LayoutInflater.from(parent.context), parent, false),
            themeProvider
        )
}
