/*
 * Renders the notification settings from items, mapping each ListItem subclass to a view type and
 * a layout. The header is a vertical LinearLayout built in code that holds two switches: push
 * on/off, and subscribe-all, which is disabled while push is off. Each tag row is one switch whose
 * enabled state comes from its item. Every switch reports changes through one of the constructor's
 * three handlers, and the adapter never edits items itself.
 */
package notifications.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.midezo.kmm.logic.user.PushTagEntity
import fr.torrolix.midezo.clone.R

/**
 * The notifications settings: push on/off and "all" in the header, a title, one switch per tag,
 * a separator. Whoever edits [items] notifies the adapter.
 */
class NotificationsAdapter(
    private val activateHandler: (Boolean) -> Unit,
    private val allActivationHandler: (Boolean) -> Unit,
    private val tagClickHandler: (PushTagEntity, Boolean) -> Unit,
) : RecyclerView.Adapter<NotificationsAdapter.Holder>() {

    sealed class ListItem {
        data class HeaderWrapper(val isNotificationsActivated: Boolean, val isNotificationsSubscribed: Boolean) : ListItem()
        class TitleWrapper : ListItem()
        data class TagWrapper(val entity: PushTagEntity, val isActivated: Boolean, val isEnabled: Boolean) : ListItem()
        class SeparatorWrapper : ListItem()
    }

    val items = mutableListOf<ListItem>()

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    override fun getItemCount() = items.size

    /**
     * ListItem is sealed, so this when covers every row kind without an else branch.
     */
    override fun getItemViewType(position: Int) = when (items[position]) {
        is ListItem.HeaderWrapper -> TYPE_HEADER
        is ListItem.TitleWrapper -> TYPE_TITLE
        is ListItem.TagWrapper -> TYPE_TAG
        is ListItem.SeparatorWrapper -> TYPE_SEPARATOR
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val inflater = LayoutInflater.from(parent.context)
        return Holder(when (viewType) {
            // Building the header in code puts the push switch at child 0 and subscribe-all at
            // child 1, the indexes onBindViewHolder reads.
            TYPE_HEADER -> android.widget.LinearLayout(parent.context).apply {
                orientation = android.widget.LinearLayout.VERTICAL
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                addView(inflater.inflate(R.layout.notifications_switch_item, this, false))
                addView(inflater.inflate(R.layout.notifications_switch_item, this, false))
            }
            TYPE_TITLE -> inflater.inflate(R.layout.notifications_title_item, parent, false)
            TYPE_TAG -> inflater.inflate(R.layout.notifications_switch_item, parent, false)
            else -> inflater.inflate(R.layout.notifications_separator_item, parent, false)
        })
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        when (val item = items[position]) {
            is ListItem.HeaderWrapper -> {
                // The children's order matches the order of the two addView calls in
                // onCreateViewHolder.
                val group = holder.itemView as ViewGroup
                (group.getChildAt(0) as SwitchCompat).bind(R.string.notifications_push, item.isNotificationsActivated, true, activateHandler)
                (group.getChildAt(1) as SwitchCompat).bind(R.string.notifications_all, item.isNotificationsSubscribed, item.isNotificationsActivated, allActivationHandler)
            }
            is ListItem.TagWrapper -> (holder.itemView as SwitchCompat).apply {
                // The listener is removed before isChecked is set, because otherwise a recycled
                // row's old listener would fire and report a change the user never made.
                setOnCheckedChangeListener(null)
                text = item.entity.label
                isChecked = item.isActivated
                isEnabled = item.isEnabled
                // The new listener captures this row's entity, so a toggle reports the tag now
                // shown.
                setOnCheckedChangeListener { _, checked -> tagClickHandler(item.entity, checked) }
            }
            else -> Unit
        }
    }

    /**
     * Applies the same detach, set and reattach order to the two header switches.
     */
    private fun SwitchCompat.bind(label: Int, checked: Boolean, enabled: Boolean, handler: (Boolean) -> Unit) {
        setOnCheckedChangeListener(null)
        setText(label)
        isChecked = checked
        isEnabled = enabled
        setOnCheckedChangeListener { _, on -> handler(on) }
    }

    /**
     * These values are the view types; they must stay distinct for getItemViewType and
     * onCreateViewHolder to agree.
     */
    private companion object {
        const val TYPE_HEADER = 0
        const val TYPE_TITLE = 1
        const val TYPE_TAG = 2
        const val TYPE_SEPARATOR = 3
    }
}
