/*
 * Backs a RecyclerView of consent purposes with a mutable list of Identified items, mapping each
 * item type to a view type and a matching view holder. Stable IDs come from each item's id.
 * updatePurposeState, updateCategoryState and updateItems change the shared list in place, then
 * notify with the changed item as payload so the payload bind overload can rebind purpose toggles.
 * User actions go back through PurposeListCallback, which is handed to the holders.
 */
package io.didomi.sdk

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import io.didomi.sdk.view.mobile.DidomiToggle

internal class PurposeListAdapter(
    private val list: MutableList<Identified>,
    private val themeProvider: ThemeProvider,
    private val callback: PurposeListCallback
) : RecyclerView.Adapter<ThemedViewHolder2>() {

    // Position of the first purpose item in the list
    private val headerCount by lazy {
        // Computed once on first use, so later list changes do not move it; it is -1 when there is
        // no PurposeDisplayItem. With a header at 0 and a bulk action at 1 it is 2.
        list.indexOfFirst { it is PurposeDisplayItem }
    }

    init {
        // Stable IDs tie views to getItemId across updates, so item ids need to be unique within
        // the list.
        setHasStableIds(true)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun getItemId(position: Int): Long {
        return list[position].id
    }

    override fun getItemViewType(position: Int): Int {
        // Purposes and categories share one row layout; this when covers every ItemType, so a new
        // type needs a view type here and a holder in onCreateViewHolder.
        return when (list[position].type) {
            Identified.ItemType.Purpose,
            Identified.ItemType.Category -> TYPE_PURPOSE_ITEM
            Identified.ItemType.BulkAction -> TYPE_BULK_ACTION
            Identified.ItemType.Header -> TYPE_DESCRIPTION
            Identified.ItemType.CategoryHeader -> TYPE_CATEGORY_HEADER
            Identified.ItemType.AdditionalDataProcessing -> TYPE_DATA_PROCESSING
            Identified.ItemType.SdkStorageDisclosure -> TYPE_STORAGE_DISCLOSURE
            Identified.ItemType.VendorButton -> TYPE_VENDOR_BUTTON
        }
    }

    fun updatePurposeState(
        purposeId: String,
        state: DidomiToggle.State,
        bulkActionState: DidomiToggle.State,
        accessibilityAnnounceState: Boolean = false
    ) {
        // Only the first Purpose item with this dataId changes; if none matches, only the bulk
        // toggle is refreshed.
        list.filterIsInstance<PurposeDisplayItem>()
            .firstOrNull { it.type == Identified.ItemType.Purpose && it.dataId == purposeId }?.let {
                val index = list.indexOf(it)
                it.state = state
                it.setAnnounceState(accessibilityAnnounceState)
                notifyItemChanged(index, it)
            }

        updateBulkActionState(bulkActionState)
    }

    fun updateCategoryState(
        purposeId: String,
        state: DidomiToggle.State,
        bulkActionState: DidomiToggle.State,
        accessibilityAnnounceState: Boolean = false
    ) {
        // Same flow as updatePurposeState, but matching Category items.
        list.filterIsInstance<PurposeDisplayItem>()
            .firstOrNull { it.type == Identified.ItemType.Category && it.dataId == purposeId }?.let {
                val index = list.indexOf(it)
                it.state = state
                it.setAnnounceState(accessibilityAnnounceState)
                notifyItemChanged(index, it)
            }

        updateBulkActionState(bulkActionState)
    }

    private fun updateBulkActionState(state: DidomiToggle.State) {
        // Only the first bulk action item is updated; a list without one is left as is.
        list.filterIsInstance<PurposeDisplayBulkAction>().firstOrNull()?.let {
            val index = list.indexOf(it)
            it.state = state

            notifyItemChanged(index, it)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThemedViewHolder2 {
        val layoutInflater = LayoutInflater.from(parent.context)

        // viewType comes from getItemViewType, so the else branch is hit only by a value outside
        // the TYPE_ constants.
        return when (viewType) {
            TYPE_DESCRIPTION -> TvDescriptionViewHolder(
                TvDescriptionBinding.inflate(layoutInflater, parent, false),
                themeProvider
            )
            TYPE_CATEGORY_HEADER -> CategoryHeaderViewHolder(
                CategoryHeaderBinding.inflate(layoutInflater, parent, false),
                themeProvider
            )
            TYPE_BULK_ACTION -> BulkToggleViewHolder(
                PurposeBulkActionBinding.inflate(
                    layoutInflater, parent, false
                ), callback, themeProvider
            )
            TYPE_PURPOSE_ITEM -> PurposeToggleViewHolder(
                PurposeItemBinding.inflate(layoutInflater, parent, false),
                callback,
                themeProvider
            )
            TYPE_DATA_PROCESSING -> VendorItemViewHolder(
                AdditionalDataProcessingBinding.inflate(layoutInflater, parent, false),
                callback,
                themeProvider
            )
            TYPE_STORAGE_DISCLOSURE -> ActionButtonViewHolder(
                ButtonItemBinding.inflate(layoutInflater, parent, false),
                callback,
                themeProvider
            )
            TYPE_VENDOR_BUTTON -> ButtonItemViewHolder(
                ButtonItemBinding.inflate(layoutInflater, parent, false), themeProvider
            )
            else -> throw Throwable("Unknown viewType ($viewType)")
        }
    }

    /**
     * Each holder casts its item to a fixed class, so an item whose type and class disagree throws
     * ClassCastException. Purpose rows get an index counted from the first purpose: position 5
     * with headerCount 2 gives 3.
     */
    override fun onBindViewHolder(holder: ThemedViewHolder2, position: Int) {
        when (holder) {
            is TvDescriptionViewHolder -> holder.bind(list[position] as PurposeDisplayHeader)
            is CategoryHeaderViewHolder -> holder.bind(list[position] as PurposeDisplayCategoryHeader)
            is BulkToggleViewHolder -> holder.bind(list[position] as PurposeDisplayBulkAction)
            is PurposeToggleViewHolder -> holder.bind(
                list[position] as PurposeDisplayItem,
                position - headerCount
            )
            is VendorItemViewHolder -> holder.bindAdditionalDataProcessing(list[position] as PurposeDisplayAdditionalDataProcessing)
            is ActionButtonViewHolder -> holder.bind(list[position] as PurposeDisplaySdkStorageDisclosure)
            is ButtonItemViewHolder -> {
                val footer = list[position] as IdentifiedSdk
                holder.bindButton(footer)
                // A new listener replaces the old one on each bind; only a PurposeFooterVendor
                // footer calls onFooterClick.
                holder.itemView.setOnClickListener {
                    holder.itemView.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
                    if (footer is PurposeFooterVendor) {
                        callback.onFooterClick()
                    }
                }
            }
        }
    }

    override fun onBindViewHolder(
        holder: ThemedViewHolder2,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Empty payloads mean a full rebind through the two-argument overload.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            // The payload is the item object given to notifyItemChanged, so first() carries its
            // updated state; other holders fall back to a full bind.
            when (holder) {
                is PurposeToggleViewHolder -> holder.bind(payloads.first() as PurposeDisplayItem)
                else -> super.onBindViewHolder(holder, position, payloads)
            }
        }
    }

    interface PurposeListCallback {
        fun onItemClick(type: Identified.ItemType, id: String)
        fun onItemToggle(type: Identified.ItemType, id: String, state: DidomiToggle.State)
        fun onBulkActionToggle(state: DidomiToggle.State?)
        fun onDataProcessingChange(dataProcessing: ConsentItem)
        fun onFooterClick()
        fun onBulkActionClick()
    }

    /**
     * Every DisplayItem is dropped and the new items go in at index 1, after the first remaining
     * entry; addAll needs at least one entry left in the list.
     */
    fun updateItems(list: List<Identified>) {
        // Remove all existing ones
        val itemsToDelete = this.list.filterIsInstance<DisplayItem>()
        this.list.removeAll(itemsToDelete.toList())
        this.list.addAll(1, list)

        // Refresh all
        val itemsToInsert = this.list.filterIsInstance<DisplayItem>()
        // Each new DisplayItem is notified as changed at its current index, with the item as
        // payload.
        itemsToInsert.forEach { item ->
            notifyItemChanged(this.list.indexOf(item), item)
        }
    }

    companion object {
        /**
         * View type ids returned by getItemViewType and switched on in onCreateViewHolder.
         */
        private const val TYPE_DESCRIPTION = 0
        private const val TYPE_CATEGORY_HEADER = 1
        private const val TYPE_BULK_ACTION = 2
        private const val TYPE_PURPOSE_ITEM = 3
        private const val TYPE_DATA_PROCESSING = 4
        private const val TYPE_STORAGE_DISCLOSURE = 5
        private const val TYPE_VENDOR_BUTTON = 6
    }
}
