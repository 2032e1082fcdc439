/*
 * Feeds a RecyclerView of vendors with four row kinds (header, bulk footer, vendor and index),
 * picked by each item's typeId, and sends row events to one MobileVendorCallback. Toggle listeners
 * created at bind time hold the adapter and call its public callback. Stable ids come from each
 * item's id, so the items list needs distinct ids. updateItems replaces the whole list, while
 * updateVendor patches single rows by adding an offset to the vendor's stored position.
 */
package io.didomi.sdk

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import io.didomi.sdk.VendorsListItem as VendorItem
import io.didomi.sdk.models.InternalVendor
import io.didomi.sdk.view.mobile.DidomiToggle

internal class MobileVendorAdapter(
    private val items: MutableList<VendorItem>,
    private val themeProvider: ThemeProvider,
    val callback: MobileVendorCallback
) : RecyclerView.Adapter<ThemedViewHolder>() {

    companion object {}

    init {
        // With stable ids, RecyclerView matches rows across full refreshes by getItemId, which
        // returns each item's id.
        setHasStableIds(true)
    }

    interface MobileVendorCallback {
        fun onUserInfoClicked()
        /**
         * The footer row's click calls this with no state (null), while BulkToggleListener passes
         * the toggle's new state.
         */
        fun onVendorBulkToggleChanged(state: DidomiToggle.State? = null)
        fun onVendorClicked(vendor: InternalVendor)
        fun onVendorToggled(vendor: InternalVendor, state: DidomiToggle.State)
        fun getDetailedInfo(vendor: InternalVendor): VendorItem.Vendor.DetailedInfo
    }

    override fun getItemCount(): Int = items.size

    override fun getItemId(position: Int): Long {
        return items[position].id
    }

    /**
     * typeId must be 0 to 3 to match onCreateViewHolder; any other value makes it throw.
     */
    override fun getItemViewType(position: Int): Int = items[position].typeId

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThemedViewHolder = when (viewType) {
        0 -> HeaderViewHolder(
            themeProvider,
            ItemVendorHeaderBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
        1 -> VendorFooterViewHolder(
            themeProvider,
            ItemVendorFooterBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
        2 -> VendorItemViewHolder2(
            themeProvider,
            ItemVendorBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
        3 -> IndexItemViewHolder(
            themeProvider,
            ItemVendorIndexBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
        else -> throw Throwable("viewType '$viewType' is unknown")
    }

    /**
     * Each item is cast to the subclass its holder expects, so typeId and item class must agree or
     * the cast throws ClassCastException.
     */
    override fun onBindViewHolder(holder: ThemedViewHolder, position: Int) {
        val item = items[position]
        if (holder is HeaderViewHolder) {
            holder.bindHeader(item as VendorItem.Header) {
                callback.onUserInfoClicked()
            }
        } else if (holder is VendorFooterViewHolder) {
            val bulkItem = (item as VendorItem.Bulk)
            holder.bindBulk(
                bulkItem,
                BulkToggleListener(
                    holder,
                    bulkItem,
                    this
                )
            )
            // Tapping the footer row outside its toggle rebinds the bulk item with the holder's
            // current state and notifies the callback without a state.
            holder.itemView.setOnClickListener {
                holder.bindBulkState(bulkItem, holder.state)
                callback.onVendorBulkToggleChanged()
            }
        } else if (holder is IndexItemViewHolder) {
            val indexItem = (item as VendorItem.Index)
            holder.bindIndex(indexItem)
            // The index row gets the callback only when isTouchExplorationActive() is false.
            if (!holder.itemView.context.isTouchExplorationActive()) {
                holder.setCallback(callback)
            }
        } else if (holder is VendorItemViewHolder2) {
            val vendorItem = (item as VendorItem.Vendor)
            holder.bindVendor(
                vendorItem,
                VendorToggleListener(
                    holder,
                    vendorItem,
                    this
                )
            ) {
                callback.getDetailedInfo(vendorItem.vendor)
            }
            // Which of the two holder methods attaches the vendor's click handling depends on
            // whether touch exploration is active.
            if (holder.itemView.context.isTouchExplorationActive()) {
                holder.bindClickListener(
                    vendorItem,
                    callback
                )
            } else {
                holder.setClickListener(
                    vendorItem,
                    callback
                )
            }
        }
    }

    /**
     * Set the [list] of [VendorItem] and notify the adapter dataset.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun updateItems(list: List<VendorItem>) {
        this.items.clear()
        this.items.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Update the vendor with the [vendor] if the vendor is present in the items list and notify
     * the adapter dataset for the position.
     * When a [bulk] item is given, it is updated too and the vendor position is shifted accordingly.
     */
    fun updateVendor(vendor: VendorItem.Vendor, bulk: VendorItem.Bulk?) {
        // The match is by vendor id, and the stored position field is read, not the index in
        // items. That position is turned into a row index by an offset: +1 without a bulk row, +2
        // with one.
        val position = (items.find {
            it is VendorItem.Vendor && it.vendor.id == vendor.vendor.id
        } as VendorItem.Vendor?)?.position
        if (position != null) {
            // Copies the found position into the new item so later updates of the same vendor use
            // the same position.
            vendor.position = position
            // Without a bulk item the offset is 1; e.g. stored position 0 writes items[1]. With a
            // bulk item, the bulk goes to items[1] and position 3 writes items[5].
            if (bulk == null) {
                items[position + 1] = vendor
                notifyItemChanged(position + 1)
            } else {
                items[1] = bulk
                notifyItemChanged(1)

                items[position + 2] = vendor
                notifyItemChanged(position + 2)
            }
        }
    }
}
