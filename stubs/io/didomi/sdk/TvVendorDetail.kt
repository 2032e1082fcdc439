// Stand-ins for the consent SDK's TV vendor detail list parts (not in the tree): the adapter
// TVVendorDetailAdapter (the ListItem2 rows of ConsentController.buildVendorDetailItems as text rows; a
// row that leads somewhere is focusable and its click goes to the detail screen's CategoryCallback),
// DeviceStorageContent.addDisclosuresItems (the vendor's storage disclosures put before the footer) and
// the TV lists' focus helpers (scroll to the first row a predicate picks, keep focus in the rows).
package io.didomi.sdk

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.didomi.sdk.ListItem2.ArrowLink.ActionType2

internal class TVVendorDetailAdapter(
    private val callback: CategoryCallback,
    private var items: List<ListItem2>
) : RecyclerView.Adapter<TVVendorDetailAdapter.RowHolder>() {

    interface CategoryCallback {
        fun onLegIntDataClick()
        fun onAdditionalDataClick()
        fun onConsentDataClick()
        fun onEssentialDataClick()
        fun onPrivacyClick()
        fun onIabClick()
        fun onDataCategoryClick(id: String)
        fun onLegIntClaimClick()
        fun onDisclosureSelected(index: Int)
        fun onVendorItemPosition(position: Int)
    }

    class RowHolder(val text: TextView) : RecyclerView.ViewHolder(text)

    init {
        setHasStableIds(true)
    }

    fun setItems(items: List<ListItem2>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun getItemId(position: Int) = items[position].id

    override fun getItemViewType(position: Int) = items[position].typeId

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowHolder {
        val padding = parent.resources.getDimensionPixelSize(R.dimen.didomi_tv_preferences_delta_scroll) / 3
        return RowHolder(TextView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setPadding(padding, padding, padding, padding)
        })
    }

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        val item = items[position]
        val (text, action) = when (item) {
            is ListItem2.Title -> item.title to null
            is ListItem2.Disclaimer -> item.label to null
            is ListItem2.SectionTitle -> item.text to null
            is ListItem2.Cookie -> item.text to null
            is ListItem2.DeviceStorageDisclosureTitle -> item.text to null
            is ListItem2.ArrowLink -> item.text to {
                when (item.actionType) {
                    ActionType2.Iab -> callback.onIabClick()
                    ActionType2.PrivacyPolicy -> callback.onPrivacyClick()
                    ActionType2.LegIntClaim -> callback.onLegIntClaimClick()
                    ActionType2.EssentialPurpose -> callback.onEssentialDataClick()
                    ActionType2.AdditionalDataProcessing -> callback.onAdditionalDataClick()
                }
            }
            is ListItem2.Consent -> "${item.text}\n${item.status}" to callback::onConsentDataClick
            is ListItem2.LegitimateInterest -> "${item.text}\n${item.status}" to callback::onLegIntDataClick
            is ListItem2.DataCategory -> item.text to { callback.onDataCategoryClick(item.elementId) }
            is ListItem2.DeviceStorageDisclosure -> item.text to { callback.onDisclosureSelected(item.index) }
            else -> "" to null
        }
        holder.text.apply {
            this.text = text
            isFocusable = action != null
            setOnClickListener(action?.let { { _: android.view.View -> it() } })
            setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) callback.onVendorItemPosition(holder.bindingAdapterPosition)
            }
        }
    }
}

internal fun DeviceStorageContent.addDisclosuresItems(
    items: List<ListItem2>,
    title: String,
    hasCookieSection: Boolean
): List<ListItem2> = items.dropLast(1) + buildListItems(title, hasCookieSection) + items.takeLast(1)

internal fun RecyclerView.scrollToItem(isTarget: (Int) -> Boolean) {
    post {
        val position = (0 until (adapter?.itemCount ?: 0)).firstOrNull(isTarget) ?: return@post
        scrollToPosition(position)
        post { findViewHolderForAdapterPosition(position)?.itemView?.requestFocus() }
    }
}

internal fun RecyclerView.configureFocus() {
    descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
}
