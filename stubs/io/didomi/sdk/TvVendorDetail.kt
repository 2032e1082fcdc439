// Stand-ins for the consent SDK's TV vendor list parts (not in the tree): the vendors tab's adapter
// VendorListAdapter with its VendorListAdapterListener (the ListItem4 rows of ConsentController.listItems:
// sections and user information in the tree's holders, the others as text rows; user information, all
// partners and vendor rows are focusable and clickable, D-pad left goes back to the menu), the vendor
// detail's adapter TVVendorDetailAdapter (the ListItem2 rows of ConsentController.buildVendorDetailItems: the
// vendor's title, section titles, storage titles, cookie, consent, link and data category rows in the tree's
// holders, the others as text rows; a row that leads somewhere is focusable and its click goes to the detail's CategoryCallback),
// DeviceStorageContent.addDisclosuresItems (the vendor's storage disclosures put before the footer) and
// the TV lists' focus helpers (scroll to the first row a predicate picks, keep focus in the rows).
package io.didomi.sdk

import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.didomi.sdk.models.InternalVendor

internal class TVVendorDetailAdapter(
    private val callback: CategoryCallback,
    private var items: List<ListItem2>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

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

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            ListItem2.SectionTitle.TYPE -> PurposeTitleViewHolder(TvVendorDetailSectionTitleBinding.inflate(inflater, parent, false))
            ListItem2.DeviceStorageDisclosureTitle.TYPE ->
                DeviceStorageTitleViewHolder(TvVendorDetailSectionTitleBinding.inflate(inflater, parent, false))
            ListItem2.Cookie.TYPE -> CookieViewHolder(TvVendorDetailCookieBinding.inflate(inflater, parent, false))
            ListItem2.Title.TYPE -> DisclaimerViewHolder2(TvVendorDetailDisclaimerBinding.inflate(inflater, parent, false))
            ListItem2.Consent.TYPE -> ConsentItemViewHolder(ConsentItemBinding.inflate(inflater, parent, false))
            ListItem2.DataCategory.TYPE -> DataCategoryViewHolder(CategoryItemBinding.inflate(inflater, parent, false))
            ListItem2.ArrowLink.TYPE -> LinkViewHolder2(CategoryItemBinding.inflate(inflater, parent, false))
            else -> TvTextRowHolder(textRow(parent))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        when (holder) {
            is PurposeTitleViewHolder -> return holder.bindTitle(item as ListItem2.SectionTitle)
            is DeviceStorageTitleViewHolder -> return holder.bindDeviceStorageDisclosureTitle(item as ListItem2.DeviceStorageDisclosureTitle)
            is CookieViewHolder -> return holder.bind(item as ListItem2.Cookie)
            is DisclaimerViewHolder2 -> return holder.bindDisclaimer(item as ListItem2.Title)
        }
        if (holder !is TvTextRowHolder) {
            holder.itemView.setOnFocusChangeListener { _, hasFocus -> if (hasFocus) callback.onVendorItemPosition(holder.bindingAdapterPosition) }
            return when (holder) {
                is ConsentItemViewHolder -> holder.bind(item as ListItem2.Consent, callback)
                is LinkViewHolder2 -> holder.bind(callback, item as ListItem2.ArrowLink)
                else -> (holder as DataCategoryViewHolder).bind(item as ListItem2.DataCategory, callback)
            }
        }
        val (text, action) = when (item) {
            is ListItem2.Disclaimer -> item.label to null
            is ListItem2.LegitimateInterest -> "${item.text}\n${item.status}" to callback::onLegIntDataClick
            is ListItem2.DeviceStorageDisclosure -> item.text to { callback.onDisclosureSelected(item.index) }
            else -> "" to null
        }
        (holder as TvTextRowHolder).bind(text, action) { callback.onVendorItemPosition(it) }
    }
}

internal interface VendorListAdapterListener {
    fun onUserInformationClicked()
    fun onAllVendorsToggled(isEnabled: Boolean)
    fun onVendorSelected(vendor: InternalVendor)
    fun onConnectivityChanged()
    fun onItemFocused(position: Int)
}

internal class VendorListAdapter(
    private val listener: VendorListAdapterListener,
    private var items: List<ListItem4>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    init {
        setHasStableIds(true)
    }

    fun submitItems(items: List<ListItem4>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun getItemId(position: Int) = items[position].itemId

    override fun getItemViewType(position: Int) = items[position].typeId

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = when (viewType) {
        4 -> SectionViewHolder(TvVendorSectionBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        5 -> UserInformationViewHolder(TvVendorDescriptionBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            .also { it.root.isFocusable = true })
        else -> TvTextRowHolder(textRow(parent))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        if (holder is SectionViewHolder) return holder.bindSection(item as ListItem4.Section)
        if (holder is UserInformationViewHolder) {
            return holder.bindUserInformation(item as ListItem4.UserInformation, listener::onUserInformationClicked)
        }
        val (text, action) = when (item) {
            is ListItem4.Title -> item.text to null
            is ListItem4.Description -> item.text to null
            is ListItem4.Bulk -> "${item.title}\n${item.status}" to { listener.onAllVendorsToggled(!item.isChecked) }
            is ListItem4.Vendor -> "${item.title}\n${item.status}" to { listener.onVendorSelected(item.vendor) }
            else -> "" to null
        }
        (holder as TvTextRowHolder).bind(text, action, listener::onItemFocused)
        holder.itemView.setOnKeyListener { _, keyCode, event ->
            (keyCode == KeyEvent.KEYCODE_DPAD_LEFT).also {
                if (it && event.action == KeyEvent.ACTION_UP) listener.onConnectivityChanged()
            }
        }
    }
}

internal class TvTextRowHolder(private val text: TextView) : RecyclerView.ViewHolder(text) {
    fun bind(label: CharSequence, action: (() -> Unit)?, onFocused: (Int) -> Unit) = text.run {
        this.text = label
        isFocusable = action != null
        setOnClickListener(action?.let { { _: View -> it() } })
        setOnFocusChangeListener { _, hasFocus -> if (hasFocus) onFocused(bindingAdapterPosition) }
    }
}

private fun textRow(parent: ViewGroup): TextView {
    val padding = parent.resources.getDimensionPixelSize(R.dimen.didomi_tv_preferences_delta_scroll) / 3
    return TextView(parent.context).apply {
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setPadding(padding, padding, padding, padding)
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
        post {
            (position until (adapter?.itemCount ?: 0)).firstNotNullOfOrNull {
                findViewHolderForAdapterPosition(it)?.itemView?.takeIf { row -> row.isFocusable }
            }?.requestFocus()
        }
    }
}

internal fun RecyclerView.configureFocus() {
    descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
}
