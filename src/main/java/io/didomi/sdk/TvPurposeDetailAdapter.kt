package io.didomi.sdk

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

internal class TvPurposeDetailAdapter(
    private val callback: Listener,
    private val items: MutableList<AdditionalInfoItem>
) : RecyclerView.Adapter<BaseBindingViewHolder>() {

    init {
        // Stable ids come from each item's id, so ids must be unique within the list.
        setHasStableIds(true)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemId(position: Int): Long {
        return items[position].id
    }

    override fun getItemViewType(position: Int): Int {
        // typeId must match a case in onCreateViewHolder, and the item's class must match that
        // case's holder.
        return items[position].typeId
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseBindingViewHolder {
        return when (viewType) {
            1 -> {
                BindingViewHolder(
                    TvPurposeDetailHeaderBinding.inflate(
                        LayoutInflater.from(
                            parent.context
                        ), parent, false
                    )
                )
            }
            2 -> {
                TitleViewHolder2(
                    TitleItemBinding.inflate(
                        LayoutInflater.from(
                            parent.context
                        ), parent, false
                    )
                )
            }
            3 -> {
                DisclaimerViewHolder(
                    TvPurposeDetailDisclaimerBinding.inflate(
                        LayoutInflater.from(
                            parent.context
                        ), parent, false
                    )
                )
            }
            4 -> {

                LinkViewHolder(
                    TvPurposeDetailArrowLinkBinding.inflate(
                        LayoutInflater.from(
                            parent.context
                        ), parent, false
                    )
                )
            }
            5 -> {
                TitleViewHolder(
                    TvPurposeDetailSectionTitleBinding.inflate(
                        LayoutInflater.from(
                            parent.context
                        ), parent, false
                    )
                )
            }
            6 -> {
                ConsentSwitchViewHolder(
                    TvPurposeDetailConsentBinding.inflate(
                        LayoutInflater.from(
                            parent.context
                        ), parent, false
                    )
                )
            }
            8 -> {
                // Header rows have no branch in onBindViewHolder, so they receive no item data.
                BindingViewHolder(
                    ItemHeaderBinding.inflate(
                        LayoutInflater.from(
                            parent.context
                        ), parent, false
                    )
                )
            }
            else -> {
                // Any typeId without a case, including 7, fails here when its row is created.
                throw ClassCastException("Unknown viewType $viewType")
            }
        }
    }

    override fun onBindViewHolder(holder: BaseBindingViewHolder, position: Int) {
        // Each branch casts the item to the subtype its holder expects, so a typeId paired with
        // the wrong item class throws ClassCastException.
        when (holder) {
            is TitleViewHolder2 -> {
                holder.bind(items[position] as AdditionalInfoItem.Title)
            }
            is DisclaimerViewHolder -> {
                holder.bindDisclaimer(items[position] as AdditionalInfoItem.Disclaimer)
            }
            is LinkViewHolder -> {
                holder.bind(callback, items[position] as AdditionalInfoItem.ArrowLink)
                // The listener captures the position at bind time and is replaced on every full
                // rebind.
                holder.itemView.setOnFocusChangeListener { _, hasFocus ->
                    if (hasFocus) {
                        callback.onItemFocused(position)
                    }
                }
            }
            is TitleViewHolder -> {
                holder.bindTitle(items[position] as AdditionalInfoItem.SectionTitle)
            }
            is ConsentSwitchViewHolder -> {
                holder.bind(items[position] as AdditionalInfoItem.StatusSwitch, callback)
                holder.itemView.setOnFocusChangeListener { _, hasFocus ->
                    if (hasFocus) {
                        callback.onItemFocused(position)
                    }
                }
            }
        }
    }

    override fun onBindViewHolder(holder: BaseBindingViewHolder, position: Int, payloads: List<Any>) {
        // A non-empty payload, as sent by refreshItem, skips rebinding and only restores focus to
        // the row.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            // Move the focus back onto the updated item
            holder.itemView.apply {
                // post defers requestFocus until the change has been applied to the view.
                post { requestFocus() }
            }
        }
    }

    interface Listener {
        fun onTap()
        fun onStatusChanged(isChecked: Boolean)
        fun onItemFocused(position: Int)
        fun onSwitchChanged(isChecked: Boolean)
    }

    fun updateStatus(status: AdditionalInfoItem.StatusSwitch) {
        // Only the first switch with the same forConsent flag is replaced; nothing happens when
        // there is none.
        val position = items.indexOfFirst { it is AdditionalInfoItem.StatusSwitch && it.forConsent == status.forConsent }
        if (position != -1) {
            items[position] = status
            // Sends no payload, so the switch row gets a full rebind with the new status.
            notifyItemChanged(position)
        }
    }

    fun refreshItem(position: Int) {
        // The payload routes this through the partial bind, which moves focus back without
        // rebinding the data.
        notifyItemChanged(position, true)
    }
}
