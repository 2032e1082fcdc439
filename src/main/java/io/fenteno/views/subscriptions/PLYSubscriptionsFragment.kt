/*
 * Shows the user's subscriptions as a list with one header row, loading them from
 * Fenteno.userSubscriptions() in reload(). Reload runs when the view is created at an empty back
 * stack, when a restoration completes, and when the back stack changes and still holds entries.
 * Tapping a row stores its data in PLYSubscriptionsController.data and pushes
 * PLYSubscriptionDetailFragment into R.id.detailFragment on the back stack. The nested Adapter
 * keeps a mutable list of Header and Item entries and picks a view holder by entry type. An empty
 * result shows the restore button and the empty label, and the list-viewed event is sent once per
 * fragment instance.
 */
package io.fenteno.views.subscriptions

import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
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
import kotlinx.coroutines.launch

class PLYSubscriptionsFragment : PLYPurchaseFragment() {

    /**
     * Set on the first reload so SubscriptionListViewed is sent once, although reload runs on
     * several triggers.
     */
    private var eventSend = false

    override fun hideProgress() {}

    /**
     * A completed restoration reloads the list so restored subscriptions appear; every other state
     * keeps the base handling.
     */
    override fun observeState(state: State) {
        when(state) {
            is State.RestorationComplete -> {
                lifecycleScope.launch {
                    reload()
                }
            }
            else -> super.observeState(state)
        }
    }

    /**
     * Fires on every back stack change but reloads only while entries remain: pushing the detail
     * fragment (count 0 to 1) reloads, and popping back to 0 does not. The isAdded check skips
     * callbacks that arrive while the fragment is not attached.
     */
    private val backStackListener = FragmentManager.OnBackStackChangedListener {
        if (!isAdded) return@OnBackStackChangedListener
        if (parentFragmentManager.backStackEntryCount > 0) {
            lifecycleScope.launch {
                reload()
            }
        }
    }

    /**
     * Added here and removed in onDetach, so the listener is registered only while the fragment is
     * attached to parentFragmentManager.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        parentFragmentManager.addOnBackStackChangedListener(backStackListener)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.ply_fragment_subscriptions, container, false)
    }

    override fun onDetach() {
        super.onDetach()
        parentFragmentManager.removeOnBackStackChangedListener(backStackListener)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val toolbar = requireView().findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = requireContext().plyString(R.string.ply_subscriptions_title)
        toolbar.navigationIcon = AppCompatResources.getDrawable(requireContext(), R.drawable.ply_ic_arrow_back_black)
        toolbar.setNavigationOnClickListener { close() }

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter

        // Logs RestoreStarted before starting the restore; a State.RestorationComplete that
        // reaches observeState then reloads the list.
        requireView().findViewById<View>(R.id.buttonRestore).setOnClickListener {
            PLYEventManager.newEvent(PLYEvent.RestoreStarted())
            PLYManager.restorePurchases(false)
        }

        // Pushes the toolbar below the status bar by using the top system inset as its top margin;
        // returning the insets unchanged leaves them for other views.
        toolbar.setOnApplyWindowInsetsListener { _, insets ->
            val topMargin = insets.systemWindowInsetTop
            (toolbar.layoutParams as ConstraintLayout.LayoutParams).apply {
                this.topMargin = topMargin
                toolbar.layoutParams = this
            }
            insets
        }

        // Uses the bottom inset as the list's bottom margin so the last rows stay clear of the
        // navigation bar.
        recyclerView.setOnApplyWindowInsetsListener { _, insets ->
            val bottomMargin = insets.systemWindowInsetBottom
            (recyclerView.layoutParams as ConstraintLayout.LayoutParams).apply {
                this.bottomMargin = bottomMargin
                recyclerView.layoutParams = this
            }
            insets
        }
        
        // The first load starts here only when the back stack is empty; when it already has
        // entries, no load is started here.
        if (parentFragmentManager.backStackEntryCount == 0) {
            lifecycleScope.launch {
                reload()
            }
        }
    }

    /**
     * Created on first use in onViewCreated, with a callback that sends row taps to
     * onSubscriptionClicked.
     */
    private val adapter: Adapter by lazy { l(this) }

    companion object {
        /** The subscriptions' adapter (the lazy's body). */
        @JvmStatic
        fun l(fragment: PLYSubscriptionsFragment) = Adapter { fragment.onSubscriptionClicked(it) }

        /** One of the screen's two clicks (back, restore), which one is not shown (menu.MenuClickListener kind 1); declared only. */
        @JvmStatic
        external fun h(fragment: PLYSubscriptionsFragment, view: View)
    }

    /**
     * Suspends while fetching, then stops if the fragment was detached meanwhile, because
     * requireContext would throw.
     */
    private suspend fun reload() {
        val list = Fenteno.userSubscriptions()
        if (!isAdded) return

        // A non-empty result gives one Header followed by one Item per subscription, e.g. two
        // subscriptions give three rows: position 0 has view type 0 and positions 1 and 2 have
        // type 1.
        if (list.isNotEmpty()) {
            val tmpList: MutableList<List> = mutableListOf()

            val activeTitle = requireContext().plyString(R.string.ply_subscriptions_active_group_title)
            tmpList.add(List.Header(activeTitle))
            tmpList.addAll(list.map { List.Item(it) })

            // The rows are replaced as a whole and notifyDataSetChanged rebinds every visible row.
            adapter.list.clear()
            adapter.list.addAll(tmpList)
            adapter.notifyDataSetChanged()

            requireView().findViewById<View>(R.id.buttonRestore).visibility = View.GONE
            requireView().findViewById<View>(R.id.emptyLabel).visibility = View.GONE
        } else {
            // With no subscriptions, the rows are cleared and the restore button and empty label
            // become visible.
            adapter.list.clear()
            adapter.notifyDataSetChanged()

            requireView().findViewById<View>(R.id.buttonRestore).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.emptyLabel).visibility = View.VISIBLE
        }

        if (!eventSend) {
            PLYEventManager.newEvent(PLYEvent.SubscriptionListViewed())
            eventSend = true
        }
    }

    /**
     * Pops the top back stack entry if there is one, such as an open detail screen; otherwise it
     * hands the back action to the activity.
     */
    fun close() {
        if (parentFragmentManager.backStackEntryCount > 0) {
            parentFragmentManager.popBackStack()
        } else {
            activity?.onBackPressed()
        }
    }

    /**
     * The tapped data is written to the shared PLYSubscriptionsController.data before the
     * transaction is committed.
     */
    private fun onSubscriptionClicked(data: PLYSubscriptionData) {
        PLYSubscriptionsController.data = data

        // The four animations are enter and exit for the push, then pop enter and pop exit for
        // going back; commitAllowingStateLoss lets the commit run even after the state has been
        // saved.
        parentFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.ply_slide_from_right,
                R.anim.ply_slide_out_to_left,
                R.anim.ply_slide_from_left,
                R.anim.ply_slide_out_to_right
            )
            .addToBackStack(null)
            .replace(R.id.detailFragment, PLYSubscriptionDetailFragment(), "Detail")
            .commitAllowingStateLoss()
    }

    class Adapter(
        val list: MutableList<List> = mutableListOf(),
        private val callback: ((PLYSubscriptionData) -> Unit)
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount() = list.size
        /**
         * Header maps to 0 and anything else to 1; onCreateViewHolder uses the same codes, so both
         * must change together.
         */
        override fun getItemViewType(position: Int): Int {
            return when(list[position]) {
                is List.Header -> 0
                else -> 1
            }
        }

        /**
         * The casts depend on getItemViewType having given each holder a type that matches the
         * entry at its position.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (holder) {
                is HolderHeader -> holder.bind((list[position] as List.Header).title)
                is HolderItem -> {
                    (list[position] as List.Item).item.apply {
                        holder.bind(this)
                        // The listener is set again on every bind, so a recycled row always
                        // carries the data of its current position.
                        holder.itemView.setOnClickListener(app.listeners.SponsorClickListener(3, this@Adapter, this))
                    }
                }
            }
        }

        companion object {
            /** A row's tap (SponsorClickListener's last kind). */
            @JvmStatic
            fun c(adapter: Adapter, data: PLYSubscriptionData, view: View) = adapter.callback.invoke(data)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return when(viewType) {
                0 -> HolderHeader(
                    LayoutInflater.from(parent.context).inflate(R.layout.ply_item_subscription_list_header, parent, false)
                )
                else -> HolderItem(
                    LayoutInflater.from(parent.context).inflate(R.layout.ply_item_subscription_list, parent, false)
                )
            }
        }
    }

    sealed class List {
        class Header(val title: String): List()
        class Item(val item: PLYSubscriptionData): List()
    }

    class HolderHeader(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(title: String) {
            (itemView as TextView).text = title
        }
    }

    class HolderItem(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Fills the title, plan name, renewal line and icon from one PLYSubscriptionData.
         */
        fun bind(data: PLYSubscriptionData) {

            itemView.findViewById<TextView>(R.id.subscriptionTitle).text = data.product.name
            itemView.findViewById<TextView>(R.id.subscriptionDescription).text = data.plan.name

            val date = data.data.getFormattedRenewalDate(itemView.context)
            // A cancellation takes priority over a renewal: with both cancelledAt and
            // nextRenewalAt set, the cancel pattern is shown, and with neither set the text is
            // empty. Both patterns format the same date from getFormattedRenewalDate.
            itemView.findViewById<TextView>(R.id.subscriptionRenewDate).text = when {
                data.data.cancelledAt != null -> String.format(
                    itemView.context.plyString(R.string.ply_subscription_cancel_pattern),
                    date
                )
                data.data.nextRenewalAt != null -> String.format(
                    itemView.context.plyString(R.string.ply_subscription_renew_pattern),
                    date
                )
                else -> ""
            }

            // Loads the product icon through the shared PLYManager.coilImageLoader; a missing icon
            // passes a null URL.
            itemView.findViewById<ImageView>(R.id.subscriptionImage).load(data.product.icon?.url, PLYManager.coilImageLoader)

        }
    }

}
