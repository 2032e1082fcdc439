/*
 * Drives a focus-based TV vendor list: items of eight kinds are mapped to view holders by typeId,
 * and focus, key and click events on interactive rows go to a TvVendorCallback. A change sent with
 * a payload, as notifyPositionChanged sends, does not rebind the row but moves focus to it.
 * updateBulk, updateVendor and updateVendors replace items in place and notify only the changed
 * rows, so list length and order stay fixed. Title, vendor, bulk and user-information rows share
 * one key listener that captures D-pad left.
 */
package io.didomi.sdk

import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import io.didomi.sdk.models.InternalVendor

class TvVendorAdapter(
    private val callback: TvVendorCallback,
    private val items: MutableList<TVVendorItem>
) : RecyclerView.Adapter<BaseViewHolder>() {

    init {
        // getItemId returns each item's itemId, so items need distinct itemIds for RecyclerView to
        // match rows across changes.
        setHasStableIds(true)
    }

    interface TvVendorCallback {
        fun onItemFocused(position: Int)
        fun onBulkToggled(isChecked: Boolean)
        fun onVendorClicked(vendor: InternalVendor)
        fun onUserInformationClicked()
        fun onLeftKeyPressed()
    }

    override fun getItemCount(): Int = items.size

    override fun getItemId(position: Int): Long = items[position].itemId

    override fun getItemViewType(position: Int): Int = items[position].typeId

    /**
     * typeId must be 1 to 8; 0 or any other value throws ClassCastException here.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return when (viewType) {
            1 -> TvPurposeViewHolder(
                TvPurposeBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
            2 -> TitleItemViewHolder(
                TitleItemBinding2.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
            3 -> DescriptionViewHolder3(
                TvVendorDescriptionBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
            4 -> SectionViewHolder(
                TvVendorSectionBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
            5 -> UserInformationViewHolder(
                UserInformationItemBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
            6 -> TvBulkViewHolder(
                TvVendorBulkHolderBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
            7 -> VendorViewHolder2(
                TvVendorItemBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
            8 -> TvSwitchItemHolder(
                ItemHeaderBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
            else -> throw ClassCastException("Unknown viewType $viewType")
        }
    }

    /**
     * Any non-empty payload list is taken as a focus request, whatever it holds, and the row keeps
     * its earlier binding. Posting runs requestFocus later on the view's message queue, after this
     * bind call has returned.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            holder.itemView.post {
                holder.itemView.requestFocus()
            }
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        when (holder) {
            is TitleItemViewHolder -> {
                // Title rows take part in D-pad left handling but report no focus changes.
                holder.itemView.setOnKeyListener(keyListener)
                holder.bindTitle(items[position] as TVVendorItem.Title)
            }
            is DescriptionViewHolder3 -> {
                holder.bind(items[position] as TVVendorItem.Description)
            }
            is SectionViewHolder -> {
                holder.bindSection(items[position] as TVVendorItem.Section)
            }
            is VendorViewHolder2 -> {
                val item = items[position] as TVVendorItem.Vendor
                // The callback receives the position captured when this row was bound, each time
                // the row gains focus.
                holder.itemView.setOnFocusChangeListener { _, hasFocus ->
                    if (hasFocus) {
                        callback.onItemFocused(position)
                    }
                }
                holder.itemView.setOnKeyListener(keyListener)
                // Clicking the row hands the vendor model, not the list item, to the callback.
                holder.bind(item) {
                    callback.onVendorClicked(item.vendor)
                }
            }
            is TvBulkViewHolder -> {
                holder.itemView.setOnFocusChangeListener { _, hasFocus ->
                    if (hasFocus) {
                        callback.onItemFocused(position)
                    }
                }
                holder.itemView.setOnKeyListener(keyListener)
                // The holder's enabled flag is passed straight through as the bulk toggle's
                // checked state.
                holder.bind(items[position] as TVVendorItem.Bulk) { enabled ->
                    callback.onBulkToggled(enabled)
                }
            }
            is UserInformationViewHolder -> {
                val item = items[position] as TVVendorItem.UserInformation
                holder.itemView.setOnFocusChangeListener { _, hasFocus ->
                    if (hasFocus) {
                        callback.onItemFocused(position)
                    }
                }
                holder.itemView.setOnKeyListener(keyListener)
                // The user-information row reports clicks with no data; the callback decides what
                // to show.
                holder.bindUserInformation(item) {
                    callback.onUserInformationClicked()
                }
            }
        }
    }

    /**
     * The true payload sends this row down the partial bind path, so it gains focus rather than
     * being rebound.
     */
    fun notifyPositionChanged(position: Int) {
        notifyItemChanged(position, true)
    }

    fun updateBulk(bulk: TVVendorItem.Bulk) {
        // Only the first Bulk item is replaced; if there is none, nothing changes and nothing is
        // notified.
        val position = items.indexOfFirst { it is TVVendorItem.Bulk }
        if (position >= 0) {
            items[position] = bulk
            notifyItemChanged(position)
        }
    }

    fun updateVendor(vendorItem: TVVendorItem.Vendor) {
        // Rows are matched by the vendor model's equals, not by position; with no match the call
        // does nothing.
        val position = items.indexOfFirst { (it as? TVVendorItem.Vendor)?.vendor == vendorItem.vendor }
        if (position >= 0) {
            items[position] = vendorItem
            notifyItemChanged(position)
        }
    }

    /**
     * Overwrites consecutive rows starting at the first vendor row, whatever their type. E.g.
     * first vendor at index 4 and three items: items[4], items[5] and items[6] are replaced, then
     * rows 4 to 6 are notified. A list reaching past the end of items throws
     * IndexOutOfBoundsException.
     */
    fun updateVendors(vendorItemList: List<TVVendorItem.Vendor>) {
        val firstVendorPosition = items.indexOfFirst { it is TVVendorItem.Vendor }
        if (firstVendorPosition >= 0) {
            vendorItemList.forEachIndexed { index, vendorItem ->
                items[index + firstVendorPosition] = vendorItem
            }
            notifyItemRangeChanged(firstVendorPosition, vendorItemList.size)
        }
    }

    /**
     * Only D-pad left is consumed, on key down and key up alike; the callback runs on key down only.
     * Other keys return false, so default focus navigation still runs.
     */
    private val keyListener = View.OnKeyListener { _, keyCode, event ->
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            if (event.action == KeyEvent.ACTION_DOWN) {
                callback.onLeftKeyPressed()
            }
            true
        } else {
            false
        }
    }
}
