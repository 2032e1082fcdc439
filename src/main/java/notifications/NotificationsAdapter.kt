/*
 * Shows the entries of items as RecyclerView rows, one row per entry. Each entry's viewType picks
 * the layout and holder built in onCreateViewHolder, and onBindViewHolder hands the entry to that
 * holder's bind. Stable ids are on, so getItemId must give an entry the same id across updates.
 * The three listeners go to the header holders, and tag rows get a TagChangeCallback built with
 * this adapter.
 */
package notifications

import Qc.z_2

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.materialswitch.MaterialSwitch
import com.midezo.kmm.logic.user.PushTagEntity

import databinding.HeaderCustomBinding
import databinding.SectionTitleBinding
import databinding.SwitchItemBinding

import fr.torrolix.midezo.clone.R
import fr.torrolix.midezo.clone.ui.notifications.NotificationsActivity

import holders.FooterViewHolder
import holders.HeaderCustomViewHolder
import holders.HeaderViewHolder
import holders.NotificationViewHolder
import holders.TagViewHolder
import holders.TitleViewHolder

import utils.CollectionUtils
import views.ViewFinder
import widgets.SwitchRowBinding

import java.util.ArrayList

class NotificationsAdapter constructor(
    val headerListener: NotificationsActivity.a,
    val tagListener: NotificationsActivity.b,
    val settingsListener: NotificationsActivity.c
) : RecyclerView.Adapter<NotificationViewHolder>() {

    /**
     * Holds the rows in display order; callers change it directly, so they must also send the
     * matching notify calls.
     */
    val items: ArrayList<ViewItem<*>> = ArrayList()

    init {
        // Set in init, before any observer registers, because RecyclerView rejects this change
        // once an observer exists.
        setHasStableIds(true)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemId(position: Int): Long {
        val item = CollectionUtils.getOrNull(position, items)

        // Headers get fixed negative ids and an IntWrapper its own data, so IntWrapper(5, 12)
        // gives 5. A tag gets the hash of its entity id, a footer its instance hash, and an
        // out-of-range position gives -1.
        val id = when (item) {
            is ViewItem.HeaderWrapper -> -2
            is ViewItem.HeaderCustomWrapper -> -3
            is ViewItem.IntWrapper -> item.data
            is ViewItem.TagWrapper -> item.data.id.hashCode()
            is ViewItem.FooterWrapper -> item.hashCode()
            else -> -1
        }
        return id.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        // Unlike getItemId and onBindViewHolder, this indexes directly and throws for a position
        // outside items.
        return items[position].viewType
    }

    override fun onBindViewHolder(holder: NotificationViewHolder, position: Int) {
        // A position with no entry skips binding, and the holder keeps whatever it showed before.
        holder.bind(CollectionUtils.getOrNull(position, items) ?: return)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotificationViewHolder {
        // Any viewType other than 2, 10, 11, 12 or 13 throws IllegalArgumentException, so an
        // IntWrapper must carry one of these.
        when (viewType) {
            10 -> {
                val view = LayoutInflater.from(parent.context).inflate(2131624338, parent, false)
                // missingId is moved forward before each lookup, so the exception names the first
                // required child that is absent.
                var missingId = 2131428346
                if ((ViewFinder.findChildViewById(2131428346, view) as ConstraintLayout?) != null) {
                    missingId = 2131428347
                    val materialSwitch = ViewFinder.findChildViewById(2131428347, view) as MaterialSwitch?
                    if (materialSwitch != null) {
                        missingId = 2131428348
                        if ((ViewFinder.findChildViewById(2131428348, view) as TextView?) != null) {
                            // Only the switch and the root go into the binding; the other two
                            // children are checked but not kept. The root cast fails if the layout
                            // root is not a ConstraintLayout.
                            val binding = SwitchRowBinding(2, materialSwitch, view as ConstraintLayout)
                            return HeaderViewHolder(binding, headerListener, tagListener)
                        }
                    }
                }
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
            }
            11 -> {
                val view = LayoutInflater.from(parent.context).inflate(2131624339, parent, false)
                var missingId = 2131427837
                if ((ViewFinder.findChildViewById(2131427837, view) as TextView?) != null) {
                    missingId = 2131428480
                    val materialSwitch = ViewFinder.findChildViewById(2131428480, view) as MaterialSwitch?
                    if (materialSwitch != null) {
                        val binding = HeaderCustomBinding(view as ConstraintLayout, materialSwitch)
                        return HeaderCustomViewHolder(binding, tagListener)
                    }
                }
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
            }
            12 -> {
                val binding = SectionTitleBinding.inflate(LayoutInflater.from(parent.context), parent)
                return TitleViewHolder(binding)
            }
            13 -> {
                val view = LayoutInflater.from(parent.context).inflate(2131624343, parent, false)
                // Only the title child is required; the holder receives the whole root.
                if (ViewFinder.findChildViewById(R.id.article_block_item_title, view) == null) {
                    throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.article_block_item_title))
                }
                return FooterViewHolder(view as ConstraintLayout)
            }
            2 -> {
                val view = LayoutInflater.from(parent.context).inflate(2131624340, parent, false)
                val materialSwitch = ViewFinder.findChildViewById(2131428481, view) as MaterialSwitch?
                if (materialSwitch == null) {
                    throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131428481))
                }
                val binding = SwitchItemBinding(view as ConstraintLayout, materialSwitch, 1)
                // Each tag holder gets its own TagChangeCallback, built with this adapter.
                return TagViewHolder(binding, TagChangeCallback(this))
            }
            else -> throw IllegalArgumentException("Unknown view type $viewType")
        }
    }

    // viewType: 2 tag, 10 header, 11 custom header, 13 footer; IntWrapper carries its own type
    sealed class ViewItem<T>(open val data: T, val viewType: Int) {

        /**
         * As a data class, two tags are equal only when the entity, checked and enabled all match;
         * the view type is always 2.
         */
        data class TagWrapper(
            override val data: PushTagEntity,
            val checked: Boolean,
            val enabled : Boolean,
        ) : ViewItem<PushTagEntity>(data, 2)

        /**
         * Not a data class: equality is by instance, and getItemId uses the instance hash, so each
         * new footer gets a new id.
         */
        class FooterWrapper: ViewItem<z_2>(z_2, 13)
        data class HeaderWrapper(val isBatchEnabled: Boolean, val areAllEnabled: Boolean) : ViewItem<z_2>(z_2, 10)
        data class HeaderCustomWrapper(val isBatchEnabled: Boolean, val areAllEnabled: Boolean) : ViewItem<z_2>(z_2, 11)

        /**
         * A plain class whose view type is chosen by the caller; its Int data also serves as its
         * stable id.
         */
        class IntWrapper(name: Int, viewType: Int) : ViewItem<Int>(name, viewType)
    }

}
