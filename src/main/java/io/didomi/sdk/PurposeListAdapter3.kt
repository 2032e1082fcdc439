/*
 * Adapts a mutable list of BulkItemModels for a RecyclerView driven by a D-pad, picking a layout
 * and holder from each item's typeId and wiring click, focus and key listeners while binding.
 * Every user action ends in a Callback call: focus reports the bound position, left releases
 * report onLeftKeyPressed, and clicks or right releases report a purpose, a bulk toggle, a data
 * processing toggle or a back action. The list is shared state: the update methods overwrite
 * entries in place and notify those positions so they are rebound with fresh listeners.
 * refreshItem sends a payload so that the partial bind only moves focus to the row.
 */
package io.didomi.sdk

import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

internal class PurposeListAdapter3(
    private val callback: Callback,
    private val items: MutableList<BulkItemModels>
) : RecyclerView.Adapter<BaseViewHolder2>() {

    init {
        // Stable ids let RecyclerView keep views tied to items across change notifications, so
        // each item's id has to stay fixed and differ from the ids of the other items.
        setHasStableIds(true)
    }

    interface Callback {
        fun onDataProcessingToggled(index: Int, dataProcessing: DescribedEntity)
        fun onLeftKeyPressed()
        fun onItemFocused(position: Int)
        fun onPurposeItemClicked(purposeListItem: BulkItemModels)
        fun onBulkToggled(isChecked: Boolean)
        fun onBackPressed()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemId(position: Int): Long {
        return items[position].id
    }

    override fun getItemViewType(position: Int): Int {
        // The type id selects the holder in onCreateViewHolder, so it must equal one of the TYPE_
        // constants in the companion object.
        return items[position].typeId
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder2 {
        val inflater = LayoutInflater.from(parent.context)
        // Category and purpose rows inflate the same TvPurposeItemBinding layout but get different
        // holders, which matters because onBindViewHolder dispatches on the holder class.
        return when (viewType) {
            TYPE_LOGO -> {
                val binding = TvPurposeHeaderBinding.inflate(inflater, parent, false)
                HeaderViewHolder2(binding)
            }
            TYPE_TITLE -> {
                val binding = TvPurposeTitleBinding.inflate(inflater, parent, false)
                TitleViewHolder4(binding)
            }
            TYPE_SIMPLE -> {
                val binding = TvPurposeSimpleBinding.inflate(inflater, parent, false)
                SimpleViewHolder(binding)
            }
            TYPE_DESCRIPTION -> {
                val binding = TvPurposeDescriptionBinding.inflate(inflater, parent, false)
                DescriptionViewHolder2(binding)
            }
            TYPE_BULK -> {
                val binding = TvPurposeBulkHolderBinding.inflate(inflater, parent, false)
                BulkViewHolder(binding)
            }
            TYPE_SECTION -> {
                val binding = TextViewBinding.inflate(inflater, parent, false)
                SectionTitleViewHolder(binding)
            }
            TYPE_CATEGORY -> {
                val binding = TvPurposeItemBinding.inflate(inflater, parent, false)
                CategoryViewHolder(binding)
            }
            TYPE_PURPOSE -> {
                val binding = TvPurposeItemBinding.inflate(inflater, parent, false)
                PurposeItemViewHolder(binding)
            }
            TYPE_ADDITIONAL_HEADER -> {
                val binding = TvPurposeDataProcessingHeaderBinding.inflate(inflater, parent, false)
                HeaderViewHolder3(binding)
            }
            TYPE_ADDITIONAL_ITEM -> {
                val binding = TvPurposeTextItemBinding.inflate(inflater, parent, false)
                TextItemViewHolder(binding)
            }
            TYPE_SDK_STORAGE_DISCLOSURE_ITEM -> {
                val binding = TvPurposeSdkStorageDisclosureItemBinding.inflate(inflater, parent, false)
                ItemViewHolder(binding)
            }
            TYPE_SDK_STORAGE_DISCLOSURE_HEADER -> {
                val binding = ItemHeaderBinding.inflate(inflater, parent, false)
                LogoViewHolder(binding)
            }
            else -> {
                // Any typeId outside the constants ends here, so a model with an unmapped type
                // fails when its view is created rather than when it is bound.
                throw ClassCastException("Unknown viewType $viewType")
            }
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder2, position: Int) {
        // Each branch casts items[position] to the model subclass expected for that holder, so a
        // typeId that does not agree with the item's class throws ClassCastException.
        if (holder is TitleViewHolder4) {
            // Title rows get only the shared left key listener and no focus listener, so focusing
            // them does not call onItemFocused.
            val vh = holder as TitleViewHolder4?
            vh?.itemView?.setOnKeyListener(keyListener)
            vh?.bindTitle(items[position] as BulkItemModels.Title)
        } else if (holder is DescriptionViewHolder2) {
            (holder as? DescriptionViewHolder2)?.bindDescription(items[position] as BulkItemModels.Description)
        } else if (holder is SectionTitleViewHolder) {
            (holder as? SectionTitleViewHolder)?.bind(items[position] as BulkItemModels.Section)
        } else if (holder is BulkViewHolder) {
            // Listeners capture position at bind time, and onItemFocused receives that value until
            // the row is rebound by a notify call.
            val vh = holder as BulkViewHolder?
            vh?.itemView?.setOnFocusChangeListener { v, hasFocus ->
                onBulkFocusChanged(position, v, hasFocus)
            }
            vh?.itemView?.setOnKeyListener(keyListener)
            val bulkItem = items[position] as BulkItemModels.Bulk
            // The bound reference sends the checked state straight to the callback, so the holder
            // decides when a toggle happens.
            vh?.bind(bulkItem, callback::onBulkToggled)
        } else if (holder is CategoryViewHolder) {
            val categoryItem = items[position] as BulkItemModels.Category
            val vh = holder as CategoryViewHolder?
            vh?.itemView?.setOnFocusChangeListener { v, hasFocus ->
                onCategoryFocusChanged(position, v, hasFocus)
            }
            vh?.itemView?.setOnKeyListener(keyListener)
            // The click lambda captures categoryItem, so after updateCategory replaces the entry
            // it is the notifyItemChanged rebind that gives the lambda the new item.
            vh?.bind(categoryItem) {
                callback.onPurposeItemClicked(categoryItem)
            }
        } else if (holder is PurposeItemViewHolder) {
            val purposeItem = items[position] as BulkItemModels.Purpose
            val vh = holder as PurposeItemViewHolder?
            vh?.itemView?.setOnFocusChangeListener { v, hasFocus ->
                onPurposeFocusChanged(position, v, hasFocus)
            }
            vh?.itemView?.setOnKeyListener(keyListener)
            vh?.bindPurpose(purposeItem) {
                callback.onPurposeItemClicked(purposeItem)
            }
        } else if (holder is HeaderViewHolder3) {
            (holder as? HeaderViewHolder3?)?.bindHeader(items[position] as BulkItemModels.AdditionalDataProcessingHeader)
        } else if (holder is TextItemViewHolder) {
            // Additional data processing rows report their own index and entity on click, not the
            // adapter position.
            val item = items[position] as BulkItemModels.AdditionalDataProcessingItem
            val v = holder.itemView
            v.setOnClickListener { _ ->
                callback.onDataProcessingToggled(item.index, item.dataProcessing)
            }
            v.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                onPositionFocusChanged(position, v, hasFocus)
            }
            // onKeyNavigated runs with v as receiver, so a right release calls v.callOnClick and
            // fires the click listener set above, which reports onDataProcessingToggled.
            v.setOnKeyListener { view, keyCode, event ->
                v.onKeyNavigated(view, keyCode, event)
            }
            holder.bind(item)
        } else if (holder is ItemViewHolder) {
            val item = items[position] as BulkItemModels.SdkStorageDisclosureItem
            val v = holder.itemView

            // Click listener for each item
            v.setOnClickListener { view ->
                onBackPressed(view)
            }

            // Focus listener for each item
            v.setOnFocusChangeListener { _, hasFocus ->
                onItemFocusChanged(position, v, hasFocus)
            }
            // Here the same right release triggers the click listener above, which ends in
            // callback.onBackPressed.
            v.setOnKeyListener { view, keyCode, event ->
                v.onKeyNavigated(view, keyCode, event)
            }

            //Bind the data disclosure item
            holder.bind(item)
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder2, position: Int, payloads: MutableList<Any>) {
        // refreshItem passes a payload, so this branch only requests focus and keeps the listeners
        // from the last full bind; post defers the request until after the current bind pass. If
        // RecyclerView delivers the change with no payloads, the full bind runs instead and no
        // focus is requested.
        if (!payloads.isEmpty()) {
            holder.itemView.post { requestViewFocus(holder.itemView) }
        } else {
            onBindViewHolder(holder, position)
        }
    }

    fun updateCategory(categoryItem: BulkItemModels.Category) {
        // Only the first Category whose category equals the new one is replaced; with no match
        // nothing changes and nothing is notified. Example: for [Title, Bulk, Category(a),
        // Category(b)] and a new Category(b), index 3 is replaced and notifyItemChanged(3) rebinds
        // it.
        var indexOfCategory = -1
        for (i in items.indices) {
            if ((items[i] as? BulkItemModels.Category)?.category == categoryItem.category) {
                indexOfCategory = i
                break
            }
        }
        if (indexOfCategory >= 0) {
            items[indexOfCategory] = categoryItem
            notifyItemChanged(indexOfCategory)
        }
    }

    fun updatePurpose(purposeItem: BulkItemModels.Purpose) {
        var indexOfPurpose = -1
        for (i in items.indices) {
            // Matching uses equality of the purpose field, so the new item replaces the old one
            // even if its other fields differ.
            if ((items[i] as? BulkItemModels.Purpose)?.purpose == purposeItem.purpose) {
                indexOfPurpose = i
                break
            }
        }
        if (indexOfPurpose >= 0) {
            items[indexOfPurpose] = purposeItem
            notifyItemChanged(indexOfPurpose)
        }
    }

    /**
     * The new categories overwrite consecutive positions from the first Category onward, whatever
     * those entries hold, so they must come in list order; an entry past the end of items throws
     * IndexOutOfBoundsException. Example: first Category at 4 and three new items write positions
     * 4, 5 and 6, then notifyItemRangeChanged(4, 3).
     */
    fun updateCategories(categoryItemList: List<BulkItemModels.Category>) {
        var indexOfFirstCategory = -1
        for (i in items.indices) {
            if (items[i] is BulkItemModels.Category) {
                indexOfFirstCategory = i
                break
            }
        }
        if (indexOfFirstCategory >= 0) {
            categoryItemList.forEachIndexed { index, categoryItem ->
                items[index + indexOfFirstCategory] = categoryItem
            }
            notifyItemRangeChanged(indexOfFirstCategory, categoryItemList.size)
        }
    }

    /**
     * Same scheme as updateCategories, starting at the first Purpose entry; an empty list writes
     * nothing and notifies a range of zero items.
     */
    fun updatePurposeItems(purposeItemList: List<BulkItemModels.Purpose>) {
        var indexOfFirstPurpose = -1
        for (i in items.indices) {
            if (items[i] is BulkItemModels.Purpose) {
                indexOfFirstPurpose = i
                break
            }
        }
        if (indexOfFirstPurpose >= 0) {
            purposeItemList.forEachIndexed { index, purposeItem ->
                items[index + indexOfFirstPurpose] = purposeItem
            }
            notifyItemRangeChanged(indexOfFirstPurpose, purposeItemList.size)
        }
    }

    /**
     * The first Bulk entry is replaced no matter its content, so only the first bulk row in the
     * list is ever updated.
     */
    fun updateBulk(bulkItem: BulkItemModels.Bulk) {
        var indexOfBulk = -1
        for (i in items.indices) {
            if (items[i] is BulkItemModels.Bulk) {
                indexOfBulk = i
                break
            }
        }
        if (indexOfBulk >= 0) {
            items[indexOfBulk] = bulkItem
            notifyItemChanged(indexOfBulk)
        }
    }

    fun refreshItem(position: Int) {
        // The payload value is not read; any non-empty payload list sends the rebind to the
        // focus-only branch of the three-argument onBindViewHolder.
        notifyItemChanged(position, true)
    }

    /**
     * One listener instance is shared by title, bulk, category and purpose rows, and it consumes
     * no key other than left.
     */
    private val keyListener = View.OnKeyListener { v, keyCode, event ->
        onLeftKeyPressed(v, keyCode, event)
    }

    /**
     * Focus listener for Bulk items
     */
    private fun onBulkFocusChanged(position: Int, view: View, hasFocus: Boolean) {
        if (hasFocus) {
            callback.onItemFocused(position)
        }
    }

    /**
     * Focus listener for Category items
     */
    private fun onCategoryFocusChanged(position: Int, view: View, hasFocus: Boolean) {
        if (hasFocus) {
            callback.onItemFocused(position)
        }
    }

    /**
     * Focus listener for Purpose Item
     */
    private fun onPurposeFocusChanged(position: Int, view: View, hasFocus: Boolean) {
        if (hasFocus) {
            callback.onItemFocused(position)
        }
    }

    /**
     * Focus listener for additional data processing items
     */
    private fun onPositionFocusChanged(position: Int, view: View, hasFocus: Boolean) {
        if (hasFocus) {
            callback.onItemFocused(position)
        }
    }

    /**
     * Focus listener for SDK storage disclosure items
     */
    private fun onItemFocusChanged(position: Int, view: View, hasFocus: Boolean) {
        if (hasFocus) {
            callback.onItemFocused(position)
        }
    }

    /**
     * Left is consumed on both ACTION_DOWN and ACTION_UP, but the callback runs only on
     * ACTION_UP, which is once for a full press. Every other key returns false and keeps its default
     * handling.
     */
    private fun onLeftKeyPressed(v: View, keyCode: Int, event: KeyEvent): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_DPAD_LEFT -> {
                if (event.action == KeyEvent.ACTION_UP) callback.onLeftKeyPressed()
                true
            }
            else -> false
        }
    }

    private fun requestViewFocus(view: View) {
        // Explicitly request focus on the item view
        view.requestFocus()
    }

    /**
     * D-pad handling for clickable items: left notifies the callback,
     * right clicks the item once the key is released.
     */
    private fun View.onKeyNavigated(view: View, keyCode: Int, event: KeyEvent): Boolean {
        // Left is consumed on every event, as in onLeftKeyPressed, and the callback also fires
        // only on the release.
        when (keyCode) {
            KeyEvent.KEYCODE_DPAD_LEFT -> {
                if (event.action == KeyEvent.ACTION_UP) callback.onLeftKeyPressed()
                return true
            }
            // A right ACTION_DOWN is not consumed and falls through to false, so default handling
            // still sees it; only the release clicks.
            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                if (event.action == KeyEvent.ACTION_UP) {
                    // Call the onClick logic
                    callOnClick()
                    return true
                }
            }
        }
        return false
    }

    /**
     * The view is ignored; any click on an SDK storage disclosure row reports back to the
     * callback.
     */
    private fun onBackPressed(view: View) {
        callback.onBackPressed()
    }

    /**
     * The values are compared with each item's typeId, so they must agree with the numbers the
     * models report; their numeric order differs from their declaration order.
     */
    companion object {
        private const val TYPE_LOGO = 0
        private const val TYPE_TITLE = 2
        private const val TYPE_SIMPLE = 1
        private const val TYPE_DESCRIPTION = 3
        private const val TYPE_BULK = 6
        private const val TYPE_CATEGORY = 7
        private const val TYPE_PURPOSE = 8
        private const val TYPE_SECTION = 5
        private const val TYPE_ADDITIONAL_HEADER = 9
        private const val TYPE_ADDITIONAL_ITEM = 10
        private const val TYPE_SDK_STORAGE_DISCLOSURE_ITEM = 11
        private const val TYPE_SDK_STORAGE_DISCLOSURE_HEADER = 12
    }

}
