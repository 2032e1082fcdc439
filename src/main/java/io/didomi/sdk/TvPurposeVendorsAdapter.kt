/*
 * RecyclerView adapter for the TV purpose-vendors list. Each item's typeId picks its holder, and
 * each item's id serves as a stable id. Only title and content items get data bound.
 */
package io.didomi.sdk

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

internal class TvPurposeVendorsAdapter(private val list: List<PurposeVendorsItem>) :
    RecyclerView.Adapter<TvPurposeVendorsViewHolder>() {

    init {
        // Stable ids require each item's id to be unique within the list.
        setHasStableIds(true)
    }

    override fun getItemCount(): Int = list.size

    override fun getItemId(position: Int): Long {
        return list[position].id
    }

    override fun getItemViewType(position: Int): Int {
        return list[position].typeId
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TvPurposeVendorsViewHolder {
        // Type codes 2, 0, 100 and 1 map to the content, placeholder, section and title holders.
        // Any other code throws.
        return when (viewType) {
            2 -> TextItemViewHolder2(
                TvVendorDescriptionBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            )
            0 -> PlaceholderViewHolder(
                ItemHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            )
            100 -> SectionViewHolder(
                TvVendorSectionBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            )
            1 -> PurposeVendorsTitleViewHolder(
                VendorAdditionalInfoTitleBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            )

            else -> throw ClassCastException("Unknown viewType $viewType")
        }
    }

    override fun onBindViewHolder(holder: TvPurposeVendorsViewHolder, position: Int) {
        // The casts assume an item's typeId matches its subclass: Title for 1 and Content for 2.
        // Placeholder and section holders receive no data.
        when (holder) {
            is PurposeVendorsTitleViewHolder -> {
                val title = list[position] as PurposeVendorsItem.Title
                holder.bindTitle(title)
            }
            is TextItemViewHolder2 -> {
                val item = list[position] as PurposeVendorsItem.Content
                holder.bind(item)
            }
            else -> {
                // Do nothing.
            }
        }
    }
}
