/*
 * Shows the user's subscriptions on a TV screen as a leanback vertical grid whose rows are one
 * header followed by one item per subscription. reload fetches the subscriptions in lifecycleScope
 * and then does one of two things: it fills the adapter and shows the first entry in the detail
 * area, or it clears the list and offers the restore button and the empty label. Row focus drives
 * the detail area through callbackSelected, and row clicks open PLYSubscriptionsActivity. reload
 * runs on first view creation when the back stack is empty, when the back stack drops back to one
 * entry, and after a RestorationComplete state.
 */
package io.fenteno.views.subscriptions.tv

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentManager
import androidx.leanback.widget.VerticalGridView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import coil3.load
import io.fenteno.R
import io.fenteno.common.plyString
import io.fenteno.ext.PLYEvent
import io.fenteno.ext.Fenteno
import io.fenteno.ext.State
import io.fenteno.managers.PLYEventManager
import io.fenteno.managers.PLYManager
import io.fenteno.models.PLYSubscriptionData
import io.fenteno.views.PLYPurchaseFragment
import io.fenteno.views.px
import io.fenteno.views.subscriptions.PLYSubscriptionsController
import kotlinx.coroutines.launch

internal class PLYSubscriptionsTvFragment : PLYPurchaseFragment() {
    /**
     * Held by the fragment rather than the view, so the same adapter and its list survive view
     * recreation and are set again on each new grid in onViewCreated.
     */
    private val adapter by lazy {
        Adapter(
            callbackSelected = { onSubscriptionSelected(it) },
            callbackClick = { onSubscriptionClicked(it) }
        )
    }

    // Reload when the back stack returns to this single entry
    private val backStackListener = FragmentManager.OnBackStackChangedListener {
        if (isAdded && parentFragmentManager.backStackEntryCount == 1) {
            reload()
        }
    }

    private fun onSubscriptionClicked(data: PLYSubscriptionData) {
        // The intent carries only the number 0, so the chosen subscription travels through this
        // shared field, which has to be set before the activity starts.
        PLYSubscriptionsController.data = data
        startActivity(PLYSubscriptionsActivity.newIntent(requireContext(), 0))
    }

    /**
     * Runs for the first subscription after each non-empty reload and whenever an item row gains
     * focus, filling the detail text and image.
     */
    private fun onSubscriptionSelected(data: PLYSubscriptionData) {
        // fill subscription subtitle with plan name
        view?.findViewById<TextView>(R.id.subscriptionDescription)?.text = data.plan.name
        // fill subscription renew subtitle date
        (data.data).getFormattedRenewalDate(requireContext()).let { renewalDate ->
            view?.findViewById<TextView>(R.id.subscriptionRenewDate)?.text =
                when {
                    // A cancellation takes priority. A subscription with both cancelledAt and
                    // nextRenewalAt set shows the cancel pattern, and one with neither shows an
                    // empty string. Both patterns receive the same formatted renewal date.
                    data.data.cancelledAt != null -> String.format(requireContext().plyString(R.string.ply_subscription_cancel_pattern), renewalDate)
                    data.data.nextRenewalAt != null -> String.format(requireContext().plyString(R.string.ply_subscription_renew_pattern), renewalDate)
                    else -> ""
                }
        }
        // fill subscription image view
        view?.findViewById<ImageView>(R.id.imageSubscription)?.let {
            it.load(data.product.icon?.url, PLYManager.coilImageLoader)
        }
    }

    /**
     * The fragment can be detached while userSubscriptions suspends, so isAdded is checked before
     * requireView or requireContext is touched. Returns the launched Job.
     */
    private fun reload() = lifecycleScope.launch {
        val data = Fenteno.userSubscriptions()
        if (!isAdded) return@launch

        val button = requireView().findViewById<View>(R.id.buttonRestore)

        if (data.isNotEmpty()) {
            // Here List is the nested sealed class, not the Kotlin collection. Two subscriptions
            // give [Header, Item, Item] with items at positions 1 and 2, which is why the adapter
            // focuses position 1.
            val list = mutableListOf<List>()
            list.add(List.Header(requireContext().plyString(R.string.ply_subscriptions_active_group_title)))
            list.addAll(data.map { List.Item(it)  })
            adapter.list.clear()
            adapter.list.addAll(list)
            // Rebinds every row. Binding position 1 requests focus on the first item, and that
            // focus also runs onSubscriptionSelected.
            adapter.notifyDataSetChanged()
            data.firstOrNull()?.let { onSubscriptionSelected(it) }
            // hide restore button
            button.visibility = View.GONE
            // Focus flags are kept in step with visibility so D-pad navigation skips the restore
            // button while subscriptions are listed.
            button.isFocusable = false
            button.isFocusableInTouchMode = false
            requireView().findViewById<View>( R.id.emptyLabel).visibility = View.GONE
        } else {
            adapter.list.clear()
            adapter.notifyDataSetChanged()
            button.visibility = View.VISIBLE
            button.isFocusable = true
            button.isFocusableInTouchMode = true
            // With no rows to focus, the restore button becomes the D-pad target.
            button.requestFocus()
            requireView().findViewById<View>( R.id.emptyLabel).visibility = View.VISIBLE
        }
    }

    // Pops the back stack, or hands the back press to the activity when it is empty
    fun close() {
        // Popping pops this fragment's own entry when it was added to the back stack.
        if (parentFragmentManager.backStackEntryCount > 0) {
            parentFragmentManager.popBackStack()
        } else {
            activity?.onBackPressed()
        }
    }

    // override from PLYPurchaseFragment
    override fun hideProgress() {
        // intentionally empty
    }

    override fun observeState(state: State) {
        when (state) {
            is State.RestorationComplete -> {
                // Reloads so that purchases restored by the restore button show up. Every other
                // state keeps the base class handling.
                reload()
            }
            else -> super.observeState(state)
        }
    }

    // override from Fragment
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registered here and removed in onDetach, so the listener never refers to a fragment that
        // is no longer attached.
        parentFragmentManager.addOnBackStackChangedListener(backStackListener)
    }

    override fun onDetach() {
        super.onDetach()
        parentFragmentManager.removeOnBackStackChangedListener(backStackListener)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.ply_fragment_tv_subscriptions, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setup list
        requireView().findViewById<VerticalGridView>(R.id.recyclerView).adapter = adapter

        // button restore
        requireView().findViewById<View>(R.id.buttonRestore).setOnClickListener {
            PLYEventManager.newEvent(PLYEvent.RestoreStarted())
            PLYManager.restorePurchases(false)
        }

        // event to view SubscriptionListView
        PLYEventManager.newEvent(PLYEvent.SubscriptionListViewed())

        // With entries present, the fragment was added through the back stack, and
        // backStackListener does the reload once the count settles at 1. This avoids a second
        // fetch.
        if (parentFragmentManager.backStackEntryCount == 0) {
            reload()
        }
    }

    // Holder
    internal class HolderItem(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(data: PLYSubscriptionData) {
            itemView.apply {
                // Rows must be focusable for leanback D-pad navigation, which drives the selection
                // callback.
                isFocusable = true
                isFocusableInTouchMode = true
            }
            // fill subscription title
            itemView.findViewById<TextView>(R.id.subscriptionTitle).text = data.product.name
        }
    }

    internal class HolderHeader(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(title: String) {
            (itemView as TextView).text = title
        }
    }


    // Adapter
    internal class Adapter(
        val list: MutableList<List> = mutableListOf(),
        private val callbackSelected: (item: PLYSubscriptionData) -> Unit,
        private val callbackClick: (PLYSubscriptionData) -> Unit
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int {
            return list.size
        }

        /**
         * Invokes callbackClick with data exactly as a row click does. view is not used.
         */
        companion object {
            /** A row's tap (ArticleSubscriptionClickListener kind 2). */
            @JvmStatic
            fun c(adapter: Adapter, data: PLYSubscriptionData, view: View) = adapter.callbackClick(data)
        }

        /**
         * The codes 0 and 1 must match the viewType checks in onCreateViewHolder.
         */
        override fun getItemViewType(position: Int): Int {
            return if (list[position] is List.Header) {
                0
            } else {
                1
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (holder) {
                is HolderItem -> {
                    val data = (list[position] as List.Item).item
                    holder.bind(data)
                    // Listeners are reassigned on every bind, so a recycled holder reports the
                    // data of its current position.
                    holder.itemView.setOnClickListener { callbackClick(data) }
                    // Gaining focus applies the highlight (background, black title, 1.05 scale, 8
                    // dp elevation converted by px) and reports the row. Losing focus restores
                    // every property except nothing is reported.
                    holder.itemView.setOnFocusChangeListener { view, hasFocus ->
                        when (hasFocus) {
                            true -> {
                                holder.itemView.setBackgroundResource(R.drawable.ply_background_white_selectable_tv)

                                holder.itemView.findViewById<TextView>(R.id.subscriptionTitle).setTextColor(Color.BLACK)
                                holder.itemView.animate().scaleX(1.05f).scaleY(1.05f).start()
                                holder.itemView.elevation = 8f.px()
                                callbackSelected(data)
                            }
                            else -> {
                                holder.itemView.background = null

                                holder.itemView.findViewById<TextView>(R.id.subscriptionTitle).setTextColor(
                                    ResourcesCompat.getColor(holder.itemView.context.resources, R.color.ply_white_tv,null)
                                )
                                holder.itemView.animate().scaleX(1f).scaleY(1f).start()
                                holder.itemView.elevation = 0f
                            }
                        }
                    }

                    // Position 0 is always the header, so position 1 is the first subscription.
                    // Focusing it on bind gives the screen an initial selection.
                    if(position == 1) {
                        holder.itemView.requestFocus()
                    }
                }
                is HolderHeader -> holder.bind((list[position] as List.Header).title)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (viewType == 0) {
                HolderHeader(LayoutInflater.from(parent.context).inflate(R.layout.ply_item_subscription_list_header_tv, parent, false))
            } else {
                HolderItem(LayoutInflater.from(parent.context).inflate(R.layout.ply_item_subscription_list_tv, parent, false))
            }
        }
    }

    /**
     * This name shadows kotlin.collections.List throughout the fragment, including the adapter's
     * MutableList<List>.
     */
    sealed class List {
        class Header(val title: String): List()
        class Item(val item: PLYSubscriptionData): List()
    }
}
