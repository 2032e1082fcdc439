/*
 * Lists newsletter preferences, one switch per row. The caller fills the public items list, and
 * each row is bound from its entity. A switch change hands that row's entity to the callback. The
 * adapter never changes an entity's enabled value itself, so the caller must update items and
 * notify the adapter for a row to keep its new state when it is bound again.
 */
package app.newsletter.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.midezo.kmm.logic.user.NewsletterPreferenceEntity
import fr.torrolix.midezo.clone.R

/** The newsletters, one row each with its switch; a tap on the switch goes to [onSwitchChanged]. */
class NewsletterAdapter(private val onSwitchChanged: (NewsletterPreferenceEntity) -> Unit) : RecyclerView.Adapter<NewsletterAdapter.Holder>() {

    sealed interface Item {
        data class NewsletterItem(val entity: NewsletterPreferenceEntity) : Item
    }

    /**
     * Filled from outside; the adapter observes nothing, so a change shows only after a notify
     * call.
     */
    val items = mutableListOf<Item>()

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.newsletter_item_title)
        val switch: SwitchCompat = view.findViewById(R.id.newsletter_item_switch)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.newsletter_item, parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // Every item must be a NewsletterItem, or this cast throws.
        val entity = (items[position] as Item.NewsletterItem).entity
        holder.title.text = entity.title
        // The listener is cleared first so that setting isChecked on a recycled row does not fire
        // the previous row's callback.
        holder.switch.setOnCheckedChangeListener(null)
        // A null enabled shows the switch as off.
        holder.switch.isChecked = entity.enabled == true
        // The entity handed over is the one bound here, without the new checked state.
        holder.switch.setOnCheckedChangeListener { _, _ -> onSwitchChanged(entity) }
    }
}
