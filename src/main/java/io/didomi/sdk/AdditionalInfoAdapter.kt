package io.didomi.sdk

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

internal class AdditionalInfoAdapter(
    private val callback: AdapterCallback,
    private val items: List<DetailItem>,
) : RecyclerView.Adapter<BaseBindingViewHolder>() {

    init {
        // Ids come from each item's id, so the list must not hold two items with equal ids.
        // RecyclerView rejects this call once observers are registered.
        setHasStableIds(true)
    }

    override fun getItemCount() = items.size
    override fun getItemId(position: Int) = items[position].id
    /**
     * The type ids must match the cases handled in onCreateViewHolder, or it throws.
     */
    override fun getItemViewType(position: Int) = items[position].typeId

    /**
     * Based on a given [PurposeCategoryType] we need to notify the list which section should be notified
     * for data changes.
     *
     * If [infoType] is null, the first vendors count item is notified.
     */
    fun notifyItemChangedForType(infoType: PurposeCategoryType?) {
        // With a null infoType, any VendorsCount item matches; indexOfFirst gives -1 when none
        // does.
        val i = items.indexOfFirst {
            it is DetailItem.VendorsCount && (infoType == null || it.type == infoType)
        }

        // The non-empty payload sends the bind to the partial path, which only restores focus and
        // keeps the bound content.
        notifyItemChanged(i, true)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseBindingViewHolder = when (viewType) {
        100 -> {
            ItemBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            ).let { BindingViewHolder(it) }
        }

        3 -> DescriptionViewHolder(
            TvPurposeAdditionalInfoDescriptionBinding.inflate(
                LayoutInflater.from(
                    parent.context
                ), parent, false
            )
        )

        1 -> TitleViewHolder3(
            TvPurposeAdditionalInfoTitleBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
        )

        2 -> VendorSubtitleViewHolder(
            TvPurposeAdditionalInfoSubtitleBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
        )

        4 -> VendorsCountViewHolder(
            PurposeAdditionalInfoVendorsCountBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
        )

        0 -> DisclosureHeaderViewHolder(
            ItemHeaderBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )

        else -> throw ClassCastException("Unknown viewType $viewType")
    }

    /**
     * This method provides us with the ability to use payloads in case we would like to by-pass the
     * normal onBindViewHolder implementation.
     *
     * If no payloads are supplied, there's no need to skip this method or over-ride same method that
     * calls it, since no additional handling needs to take place and the default implementation will
     * suffice.
     *
     * [payloads] - list of objects used to notify partial changes
     */
    override fun onBindViewHolder(holder: BaseBindingViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
            return
        }

        // Partial update: only give the focus back to the updated item
        val view = holder.itemView
        // Posting defers the focus request until after the pending layout pass.
        view.post { view.requestFocus() }
    }

    override fun onBindViewHolder(holder: BaseBindingViewHolder, position: Int) {
        // Each cast relies on the view type having produced the matching holder class. Holders of
        // other classes are not bound here.
        when (holder) {
            is DescriptionViewHolder -> {
                val description = items[position] as DetailItem.AdditionalDescription
                holder.bindDescription(description)
            }

            is TitleViewHolder3 -> {
                val title = items[position] as DetailItem.Title
                holder.bindTitle(title)
            }

            is VendorSubtitleViewHolder -> {
                val subtitle = items[position] as DetailItem.Subtitle
                holder.bindSubtitle(subtitle)
            }

            is VendorsCountViewHolder -> {
                val vendorsCount = items[position] as DetailItem.VendorsCount
                holder.bind(callback, position, vendorsCount)
            }
        }
    }

    interface AdapterCallback {
        fun onItemClicked(position: Int)
        fun onListTypeSelected(listType: PurposeCategoryType)
    }
}
