/*
 * A RecyclerView adapter that shows a mixed list of ActionEvent rows: titles, a horizontal strip
 * of city chips, header and section rows, single cities and expandable topic groups.
 * getItemViewType maps each event subtype to a number, and onCreateViewHolder builds the holder
 * for that number. Each holder's bind fills views only when the item has the subtype it expects.
 * Clicks on cities and topics go to listener objects built from the adapter and the clicked item.
 */
package app.ui.topic

import android.content.res.ColorStateList
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.audio.holder.ActionClickListener
import app.audio.holder.PlaylistClickListener
import app.city.TopicSelectHandler
import app.ui.binding.CityListBinding
import app.ui.binding.TagItemBinding
import app.ui.binding.TitleBinding
import app.ui.binding.TopicGroupBinding
import app.ui.binding.TopicItemBinding
import com.midezo.kmm.logic.topic.TopicEntity
import fr.torrolix.midezo.R
import fr.torrolix.midezo.clone.utils.PrioritySwipeRecyclerView
import ui.ViewFinder
import ui.ViewInflater

/**
 * The listener is handed to the city chip strip's holder and its chip adapter.
 */
class TopicAdapter(
    val listener: TopicSelectHandler,
    val helper: TopicHelper
) : RecyclerView.Adapter<TopicAdapter.BaseViewHolder>() {

    /**
     * The backing list that every adapter method reads. Each entry's subtype decides both its view
     * type and its id, and callers who change the list must notify the adapter.
     */
    val items = ArrayList<ActionEvent>()

    init {
        // Stable ids must be enabled before any observer registers. Once enabled, getItemId must
        // return the same id for the same logical row.
        setHasStableIds(true)
    }

    override fun getItemCount(): Int = items.size

    /**
     * Ids come from hash codes, so two titles with equal text, or two topics with equal labels,
     * share an id. The fixed constants assume at most one CityList, Header and Section row each.
     */
    override fun getItemId(position: Int): Long {
        return when (val item = items[position]) {
            is ActionEvent.Title -> item.text.hashCode()
            // Single sections use fixed ids
            is ActionEvent.CityList -> 1802881794
            is ActionEvent.Header -> -1444404809
            is ActionEvent.Section -> 722743651
            is ActionEvent.City -> item.pair.first.id.hashCode()
            is ActionEvent.Topic -> item.label.hashCode()
        }.toLong()
    }

    /**
     * These numbers must match the cases in onCreateViewHolder, where any unmatched number throws
     * IllegalArgumentException.
     */
    override fun getItemViewType(position: Int): Int = when (items[position]) {
        is ActionEvent.Title -> 1
        is ActionEvent.CityList -> 2
        is ActionEvent.Header -> 3
        is ActionEvent.Section -> 4
        is ActionEvent.City -> 5
        is ActionEvent.Topic -> 6
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // The holder ignores an item that is not of its own subtype.
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // Layouts are inflated and their required child views looked up; a missing one fails with its resource name
        return when (viewType) {
            6 -> {
                // The topic group layout needs an arrow, a child list, a button and a title, which
                // are wrapped into the TopicGroupBinding the holder uses.
                val view = ViewInflater.inflate(parent, 2131624481, parent, false)
                val arrow = ViewFinder.find(2131427719, view) as ImageView?
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131427719))
                val list = ViewFinder.find(2131427721, view) as LinearLayoutCompat?
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131427721))
                val button = ViewFinder.find(2131428567, view) as ConstraintLayout?
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131428567))
                val title = ViewFinder.find(2131429183, view) as AppCompatTextView?
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131429183))
                TopicViewHolder(TopicGroupBinding(view as ConstraintLayout, arrow, list, button, title))
            }
            5 -> CityViewHolder(TopicItemBinding.inflate(LayoutInflater.from(parent.context), parent))
            4 -> {
                val view = ViewInflater.inflate(parent, 2131624484, parent, false)
                // The title is only checked for presence, and the section holder keeps just the
                // root view.
                ViewFinder.find(2131429183, view) as AppCompatTextView?
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131429183))
                SectionViewHolder(view as ConstraintLayout)
            }
            3 -> {
                // The header layout has no required children, so only a null root is rejected.
                val view = ViewInflater.inflate(parent, 2131624483, parent, false)
                    ?: throw NullPointerException("rootView")
                HeaderViewHolder(view as ConstraintLayout)
            }
            2 -> {
                val view = ViewInflater.inflate(parent, 2131624482, parent, false)
                    ?: throw NullPointerException("rootView")
                // The root of this layout is itself the chip strip's RecyclerView.
                CityListViewHolder(CityListBinding(view as PrioritySwipeRecyclerView), listener)
            }
            1 -> {
                val view = ViewInflater.inflate(parent, 2131624485, parent, false)
                val title = ViewFinder.find(2131429183, view) as AppCompatTextView?
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131429183))
                TitleViewHolder(TitleBinding(view as ConstraintLayout, title, 1))
            }
            else -> throw IllegalArgumentException("Unknown view type: $viewType")
        }
    }

    abstract class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Each subclass checks the item's subtype itself, so a mismatched item leaves the views
         * unchanged.
         */
        abstract fun bind(item: ActionEvent)
    }

    inner class TitleViewHolder(
        val binding: TitleBinding
    ) : BaseViewHolder(binding.root as ConstraintLayout) {
        override fun bind(item: ActionEvent) {
            if (item is ActionEvent.Title) {
                binding.title.text = item.text
            }
        }
    }

    inner class CityListViewHolder(
        val binding: CityListBinding,
        val cityClickListener: TopicSelectHandler
    ) : BaseViewHolder(binding.root) {

        /**
         * The chip strip's scroll position, saved when scrolling stops and restored on the next
         * bind so that a rebound strip keeps its place.
         */
        var savedScrollState: Parcelable? = null
        override fun bind(item: ActionEvent) {
            if (item is ActionEvent.CityList) {
                // Setup RecyclerView for cities
                binding.root.apply {
                    // A new chip adapter is set on each bind, which resets the strip's content, so
                    // the saved position is restored right after.
                    adapter = CityChipAdapter(item.cities, cityClickListener)
                    val layoutManager = layoutManager
                    // The restore runs only when a layout manager is attached; the takeIf check
                    // happens before the non-null assertion.
                    savedScrollState?.takeIf { layoutManager != null }?.let { layoutManager!!.onRestoreInstanceState(it) }
                    addOnScrollListener(object : androidx.recyclerview.widget.RecyclerView.OnScrollListener() {
                        override fun onScrollStateChanged(recyclerView: androidx.recyclerview.widget.RecyclerView, newState: Int) {
                            super.onScrollStateChanged(recyclerView, newState)
                            if (newState == androidx.recyclerview.widget.RecyclerView.SCROLL_STATE_IDLE) {
                                // Saving only at SCROLL_STATE_IDLE records the resting position
                                // rather than each intermediate scroll step.
                                savedScrollState = layoutManager?.onSaveInstanceState()
                            }
                        }
                    })
                }
            }
        }

        /**
         * Each city is a pair of entity and selected flag, and the flag picks the chip colors.
         */
        inner class CityChipAdapter(
            val cities: ArrayList<Pair<TopicEntity, Boolean>>,
            val cityClickListener: TopicSelectHandler
        ) : androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {

            override fun getItemCount(): Int = cities.size

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder =
                CityChipViewHolder(TagItemBinding.inflate(LayoutInflater.from(parent.context), parent), cityClickListener)

            override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
                // Only CityChipViewHolder is handled, and onCreateViewHolder creates no other
                // holder type.
                when (holder) {
                    is CityChipViewHolder -> {
                        val cityPair = cities[position]
                        val cityName = cityPair.first.name
                        (holder.binding.root as TextView).apply {
                            text = cityName
                            // Selected chips get white text on the primary tint; unselected chips
                            // get inactive text on the disabled tint.
                            if (cityPair.second) {
                                setTextColor(context.getColor(R.color.white))
                                backgroundTintList = ColorStateList.valueOf(context.getColor(R.color.primary))
                            } else {
                                setTextColor(context.getColor(R.color.inactive))
                                backgroundTintList = ColorStateList.valueOf(context.getColor(R.color.disabled))
                            }
                            // The click listener gets the holder and this position's pair, so a
                            // click acts on the city shown at bind time.
                            setOnClickListener(CityChipClickListener(holder, cityPair, 0))
                        }
                    }
                }
            }

            inner class CityChipViewHolder(
                val binding: TagItemBinding,
                val cityClickListener: TopicSelectHandler
            ) : androidx.recyclerview.widget.RecyclerView.ViewHolder(binding.root as TextView)
        }
    }

    inner class SectionViewHolder(
        view: View
    ) : BaseViewHolder(view) {
        override fun bind(item: ActionEvent) {
            if (item is ActionEvent.Section) {
                // Nothing to bind
            }
        }
    }

    inner class HeaderViewHolder(
        view: View
    ) : BaseViewHolder(view) {
        override fun bind(item: ActionEvent) {
            if (item is ActionEvent.Header) {
                // Nothing to bind
            }
        }
    }

    inner class CityViewHolder(
        val binding: TopicItemBinding
    ) : BaseViewHolder(binding.root) {
        override fun bind(item: ActionEvent) {
            if (item is ActionEvent.City) {
                val cityPair = item.pair
                binding.title.text = cityPair.first.name
                // The check icon follows the pair's Boolean, and the click listener gets the
                // adapter and this event.
                binding.checkIcon.setImageResource(if (cityPair.second) R.drawable.check_on else R.drawable.check_off)
                binding.root.setOnClickListener(ItemClickListener(this@TopicAdapter, item))
            }
        }
    }

    inner class TopicViewHolder(
        val binding: TopicGroupBinding
    ) : BaseViewHolder(binding.root) {
        override fun bind(item: ActionEvent) {
            if (item is ActionEvent.Topic) {
                binding.title.text = item.label
                binding.button.setOnClickListener(ActionClickListener(2, this@TopicAdapter, item))
                binding.list.apply {
                    // The child list shows when expanded is false and hides when it is true; the
                    // arrow turns to -90 or 90 degrees to match.
                    visibility = if (!item.expanded) View.VISIBLE else View.GONE
                    binding.arrow.rotation = if (item.expanded) 90f else -90f
                    // Holders are reused, so the child rows from a previously bound topic are
                    // cleared before new ones are added.
                    removeAllViews()
                    if (!item.expanded) {
                        // Each child city gets its own inflated row with name, check icon and a
                        // click listener that carries the adapter and that city pair.
                        item.children.forEach { cityPair ->
                            TopicItemBinding.inflate(
                                LayoutInflater.from(
                                    itemView.context
                                ), itemView as ViewGroup).apply {
                                title.text = cityPair.first.name
                                checkIcon.setImageResource(if (cityPair.second) R.drawable.check_on else R.drawable.check_off)
                                root.setOnClickListener(PlaylistClickListener(1, this@TopicAdapter, cityPair))
                                // addView resolves to the child list, the receiver of the outer
                                // apply, because the binding has no addView of its own.
                                addView(root)
                            }
                        }
                    }
                }
            }
        }
    }
}
