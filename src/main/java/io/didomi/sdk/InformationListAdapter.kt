/*
 * Shows ListItem entries in a RecyclerView and picks each row's view holder from the item's
 * typeId. RecyclerView asks getItemViewType, then calls onCreateViewHolder with that type, then
 * onBindViewHolder, so every typeId must be 0, 1, 2 or 100. Any other type throws.
 */
package io.didomi.sdk

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

internal class InformationListAdapter(private val items: List<ListItem>) : RecyclerView.Adapter<BaseAdditionalInfoViewHolder>() {

    init {
        // Stable ids let RecyclerView match rows across data changes by itemId, so item ids should
        // not repeat within the list.
        setHasStableIds(true)
    }

    override fun getItemCount() = items.size

    override fun getItemId(position: Int) = items[position].itemId

    override fun getItemViewType(position: Int) = items[position].typeId

    override fun onBindViewHolder(holder: BaseAdditionalInfoViewHolder, position: Int) {
        // Each item is cast to the subclass that its holder expects, so an item whose typeId
        // disagrees with its class fails here with ClassCastException.
        when (holder) {
            is UserInformationViewHolder2 -> holder.bind(items[position] as ListItem.Item)
            is InformationTitleViewHolder -> holder.bind(items[position] as ListItem.Title)
        }
    }

    /**
     * Types 0 and 100 both inflate the same header layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseAdditionalInfoViewHolder = when (viewType) {
        0 -> {
            val binding = ItemHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            PurposeDetailViewHolder(binding)
        }

        1 -> {
            val binding = VendorAdditionalInfoTitleBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            InformationTitleViewHolder(binding)
        }

        2 -> {
            val binding = TvUserInformationItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            UserInformationViewHolder2(binding)
        }

        100 -> {
            val binding = ItemHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            PurposeDetailViewHolder(binding)
        }

        else -> throw ClassCastException("Unknown viewType ".plus(viewType))
    }
}
