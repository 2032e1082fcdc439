/*
 * Shows a TV screen for one active subscription: a header with the plan name, renewal or cancel
 * date and product icon, and a focusable vertical list of renewing plans the user can switch to,
 * ending with a cancel button. onViewCreated takes the subscription from
 * PLYSubscriptionsController, fills the header and attaches DetailAdapter, and onResume fills the
 * list. Clicking a plan stores that row and plan, shows a spinner on the row and starts purchase.
 * observeState then hides or re-shows that spinner, and after a completed or deferred purchase it
 * shows an alert whose action reloads the user's subscriptions and rebuilds the list.
 */
package io.fenteno.views.subscriptions.tv

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.leanback.widget.VerticalGridView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.audio.holder.ListClickListener
import coil3.request.ImageRequest
import coil3.request.target
import io.fenteno.R
import io.fenteno.common.isTV
import io.fenteno.common.plyString
import io.fenteno.ext.DistributionType
import io.fenteno.ext.PLYAlertMessage
import io.fenteno.ext.PLYEvent
import io.fenteno.ext.Fenteno
import io.fenteno.ext.State
import io.fenteno.managers.PLYEventManager
import io.fenteno.managers.PLYManager
import io.fenteno.models.PLYPlan
import io.fenteno.models.PLYSubscriptionData
import io.fenteno.views.PLYPurchaseFragment
import io.fenteno.views.px
import io.fenteno.views.subscriptions.PLYSubscriptionsController
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class PLYSubscriptionDetailTvFragment : PLYPurchaseFragment() {

    /**
     * Set in onViewCreated and replaced by updateSubscription; being lateinit, reading it before
     * onViewCreated found subscription data throws, which is why onResume checks isInitialized.
     */
    lateinit var data: PLYSubscriptionData
    /**
     * The plan row whose click started the current purchase; displayPurchaseProgress and
     * hideProgress act only on this row, and it is cleared in onDetach.
     */
    private var currentView: View? = null
    /**
     * Kept after a click so updateSubscription can pick the matching subscription out of the
     * refreshed list.
     */
    private var planToPurchase: PLYPlan? = null

    /**
     * Looked up on each access through requireView, so it throws if used when the fragment has no
     * view.
     */
    private val recyclerView: VerticalGridView
        get() = requireView().findViewById(R.id.verticalGridView)

    /**
     * Lazy, so one adapter instance survives repeated onResume calls; its callbacks lead back to
     * onCancel and onPlanClicked.
     */
    private val adapter: DetailAdapter by lazy {
        DetailAdapter(
            callbackCancel = {
                onCancel()
            },
            callbackClick = { pair ->
                onPlanClicked(pair.first, pair.second)
            }
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.ply_fragment_tv_subscription_detail, container, false)
    }

    override fun onDetach() {
        this.currentView = null
        super.onDetach()
    }

    override fun onResume() {
        super.onResume()
        // Without subscription data onViewCreated set nothing up, so there are no options.
        if (::data.isInitialized) displayOptions()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // With no controller data it returns before super.onViewCreated, leaving the screen
        // unwired and data uninitialized.
        val data = PLYSubscriptionsController.data ?: return
        this.data = data

        super.onViewCreated(view, savedInstanceState)

        // Consume all touch events on the root view
        view.setOnTouchListener { _, _ -> true }

        // Fills the header views from the subscription.
        onSubscriptionSelected(data)

        view.requestFocus()
        // adapter.data must be set before rows are bound because HolderDetailItem.bind reads it;
        // the plan list itself stays empty until displayOptions runs in onResume.
        adapter.data = data
        recyclerView.adapter = adapter

        PLYEventManager.newEvent(PLYEvent.SubscriptionDetailsViewed(data.product.vendorId))
    }

    // region DETAIL ADAPTER
    // ------------------------------------------------------------
    // ------------------------------------------------------------
    // DETAIL ADAPTER
    // ------------------------------------------------------------
    // ------------------------------------------------------------
    companion object {
        /** The list (the lazy's body). */
        @JvmStatic
        fun o(fragment: PLYSubscriptionDetailTvFragment): VerticalGridView =
            fragment.requireView().findViewById(R.id.verticalGridView)

        /** Named by app.audio.holder.ResultSupplier kind 1; which lazy of another version it is is not shown. */
        @JvmStatic external fun k(fragment: PLYSubscriptionDetailTvFragment): Any?
        /** Named by app.audio.holder.LazyFactory's last kind, likewise not shown. */
        @JvmStatic external fun i(fragment: PLYSubscriptionDetailTvFragment): Any?
    }

    /**
     * Positions 0 to list.size - 1 are plan rows and position list.size is the cancel button, so
     * three plans give four items with the cancel button at position 3.
     */
    class DetailAdapter(
        val list: MutableList<PLYPlan> = mutableListOf(),
        // Called when the cancel button is clicked
        private val callbackCancel: () -> Unit,
        // Function to change subscription
        private val callbackClick: (Pair<PLYPlan, View>) -> Unit,
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        lateinit var data: PLYSubscriptionData

        override fun getItemCount(): Int {
            return list.size + 1 // +1 for cancel button
        }

        /**
         * The numbers 0 and 1 must match the viewType test in onCreateViewHolder.
         */
        override fun getItemViewType(position: Int): Int {
            if (position == list.size) { // last position
                return 1
            }
            return 0
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is HolderDetailItem) {
                val plan = list[position]
                holder.bind(data, plan)

                holder.itemView.setOnClickListener {
                    // displayPurchaseProgress disables the row, so clicks during a purchase are
                    // ignored until hideProgress enables it again.
                    if (holder.itemView.isEnabled) {
                        this.callbackClick.invoke(Pair(plan, holder.itemView))
                    }
                }

                // A focused row gets a white background, black text, a 1.05 scale and 8 px
                // elevation; losing focus restores no background, the white text color, scale 1
                // and zero elevation.
                holder.itemView.setOnFocusChangeListener { _, hasFocus ->
                    if (hasFocus) {
                        holder.itemView.setBackgroundResource(R.drawable.ply_background_white_selectable_tv)
                        holder.itemView.findViewById<TextView>(R.id.optionTitle)
                            .setTextColor(Color.BLACK)
                        holder.itemView.findViewById<TextView>(R.id.optionPrice)
                            .setTextColor(Color.BLACK)
                        holder.itemView.animate().scaleX(1.05f).scaleY(1.05f).start()
                        holder.itemView.elevation = px(8).toFloat()
                    } else {
                        holder.itemView.background = null
                        holder.itemView.findViewById<TextView>(R.id.optionTitle)
                            .setTextColor(
                                holder.itemView.context.resources.getColor(
                                    R.color.ply_white_tv,
                                    null
                                )
                            )
                        holder.itemView.findViewById<TextView>(R.id.optionPrice)
                            .setTextColor(
                                holder.itemView.context.resources.getColor(
                                    R.color.ply_white_tv,
                                    null
                                )
                            )
                        holder.itemView.animate().scaleX(1f).scaleY(1f).start()
                        holder.itemView.elevation = 0f
                    }
                }

                // Binding the first plan row asks for focus so the D-pad starts on it.
                if (position == 0) {
                    holder.itemView.requestFocus()
                }
            } else if (holder is ButtonItem) {
                holder.bind()
                holder.itemView.setOnFocusChangeListener { _, hasFocus ->
                    if (hasFocus) {
                        holder.itemView.animate().scaleX(1.05f).scaleY(1.05f).start()
                    } else {
                        holder.itemView.animate().scaleX(1f).scaleY(1f).start()
                    }
                }

                // The listener is built from the holder, this adapter and the number 1.
                holder.itemView.setOnClickListener(ListClickListener(holder, this, 1))
            }
        }

        companion object {
            /** The cancel button's click (ListClickListener kind 1). */
            @JvmStatic
            fun c(holder: RecyclerView.ViewHolder, adapter: DetailAdapter, view: View) {
                // Makes the cancel row unfocusable before running the cancel callback.
                holder.itemView.isFocusable = false
                holder.itemView.isFocusableInTouchMode = false
                adapter.callbackCancel.invoke()
            }
        }

        /**
         * viewType 1 inflates the cancel button; any other value inflates a plan row.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (viewType == 1) {
                val view = LayoutInflater.from(parent.context)
                    .inflate(
                        R.layout.ply_item_subscription_button_cancel_tv,
                        parent,
                        false
                    )
                ButtonItem(view)
            } else {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.ply_item_subscription_option_tv, parent, false)
                HolderDetailItem(view)
            }
        }
    }
    // endregion

    // ------------------------------------------------------------
    // region RecyclerView Holders
    // ------------------------------------------------------------

    /**
     * Declare an available subscription options
     */
    class HolderDetailItem(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(
            data: PLYSubscriptionData,
            plan: PLYPlan
        ) {
            // Makes the row reachable with the D-pad and filled with the plan name and full
            // localized price.
            itemView.isFocusable = true
            itemView.isFocusableInTouchMode = true
            itemView.findViewById<TextView>(R.id.optionTitle).text = plan.name
            itemView.findViewById<TextView>(R.id.optionPrice).text =
                plan.localizedFullPrice()
            // Show the check icon on the current plan
            itemView.findViewById<View>(R.id.optionCheck).visibility =
                if (data.plan.id == plan.id) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
        }
    }

    /**
     * Declare a button to cancel current subscription
     */
    class ButtonItem(view: View) : RecyclerView.ViewHolder(view) {
        fun bind() {
            // Restores focusability that the cancel click turns off, so a rebound cancel row can
            // take focus again.
            itemView.isFocusable = true
            itemView.isFocusableInTouchMode = true
        }
    }
    // ------------------------------------------------------------
    // endregion

    /**
     * Displays the renewing subscription plans that can be chosen
     */
    private fun displayOptions() {
        // Rebuilds the list from the product's plans: only renewing subscriptions that have a
        // store product, then dropping those with isVisible false unless it is the current plan. A
        // null isVisible counts as visible, and a hidden current plan still appears with its check
        // mark.
        adapter.list.clear()
        adapter.list.addAll(
            // Clear other distribution types
            data.product.plans
                .filter {
                    it.type == DistributionType.RENEWING_SUBSCRIPTION && it.storeProduct != null
                }
                .filter {
                    // Filter plans to purchase if flag isVisible = false
                    (it.isVisible ?: true) || (it.id == data.plan.id)
                }
        )
        // The whole list is replaced, so every row is refreshed.
        adapter.notifyDataSetChanged()

        // Focus the first item once the list has been laid out
        lifecycleScope.launch {
            // Waits 250 ms for layout; if the layout manager has no child yet, no row gets focus.
            delay(250)
            recyclerView.layoutManager?.getChildAt(0)?.requestFocus()
        }
    }

    private fun onCancel() {
        // On TV the root view and all its descendants stop taking focus while the cancel screen
        // opens; this only runs while the fragment is added.
        if (isAdded && requireContext().isTV()) {
            view?.isFocusable = false
            view?.isFocusableInTouchMode = false
            (view as ViewGroup).descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        }

        // The event carries the current plan's vendorId, not a clicked one.
        PLYEventManager.newEvent(PLYEvent.SubscriptionCancelTapped(data.plan.vendorId))

        // Opens PLYSubscriptionsActivity with the value 1.
        startActivity(PLYSubscriptionsActivity.newIntent(requireContext(), 1))
    }

    private fun displayPurchaseProgress() {
        // INVISIBLE keeps the row's details taking up space while the spinner shows, and disabling
        // the row makes its click listener ignore taps.
        currentView?.findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.VISIBLE
        currentView?.findViewById<View>(R.id.layoutOptionDetail)?.visibility = View.INVISIBLE
        currentView?.isEnabled = false
    }

    private fun onPlanClicked(plan: PLYPlan, currentView: View) {
        // Levels are compared with null read as 0: current level 2 and clicked 3 gives UPGRADE, 3
        // against 2 gives DOWNGRADE, and two null levels give CROSSGRADE.
        val indicator = if ((plan.level ?: 0) > (data.plan.level ?: 0)) {
            "UPGRADE"
        } else if ((plan.level ?: 0) < (data.plan.level ?: 0)) {
            "DOWNGRADE"
        } else {
            "CROSSGRADE"
        }
        PLYEventManager.newEvent(PLYEvent.SubscriptionPlanTapped(plan.vendorId, indicator))
        // Stored before displayPurchaseProgress, which works on currentView; planToPurchase is
        // read later by updateSubscription.
        this.currentView = currentView
        this.planToPurchase = plan
        displayPurchaseProgress()
        // The purchase callback removes the spinner from the stored row.
        purchase(plan) {
            hideProgress()
        }
    }

    private fun onSubscriptionSelected(data: PLYSubscriptionData) {
        view?.findViewById<TextView>(R.id.subscriptionDescription)?.text = data.plan.name

        val lastTransaction = data.data
        lastTransaction
            .getFormattedRenewalDate(requireContext())
            .let { formattedDate ->
                view?.findViewById<TextView>(R.id.subscriptionRenewDate)?.apply {
                    // A cancellation date takes priority over a renewal date, both formatted into
                    // their own string patterns with the same date; with neither set the text is
                    // empty.
                    text = if (data.data.cancelledAt != null) {
                        String.format(
                            requireContext().plyString(
                                R.string.ply_subscription_cancel_pattern
                            ),
                            formattedDate
                        )
                    } else if (data.data.nextRenewalAt != null) {
                        String.format(
                            requireContext().plyString(
                                R.string.ply_subscription_renew_pattern
                            ),
                            formattedDate
                        )
                    } else {
                        ""
                    }
                }
            }

        view?.findViewById<ImageView>(R.id.imageSubscription)?.apply {
            // The icon URL may be null; the request is still enqueued on the shared image loader
            // into this ImageView.
            val url = data.product.icon?.url
            val request = ImageRequest.Builder(context)
                .data(url)
                .target(this)
                .build()

            PLYManager.coilImageLoader.enqueue(request)
        }
    }

    /**
     * Fetches the user's subscriptions and takes the one whose plan id equals the purchased
     * plan's; both the fragment and the adapter get it before displayOptions, so the check mark
     * moves to the new plan. With no match, data and the list stay unchanged.
     */
    private fun updateSubscription() = lifecycleScope.launch {
        val userSubscriptions = Fenteno.userSubscriptions()
        val data = userSubscriptions.find { it.plan.id == planToPurchase?.id }
        data?.let {
            this@PLYSubscriptionDetailTvFragment.data = it
            adapter.data = it
            displayOptions()
        }
    }

    /**
     * Reads and replaces the row that progress is shown on.
     */
    fun getCurrentView(): View? = currentView

    fun setCurrentView(view: View?) {
        this.currentView = view
    }

    /**
     * Reverses displayPurchaseProgress; does nothing when no row is stored.
     */
    override fun hideProgress() {
        currentView?.findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE
        currentView?.findViewById<View>(R.id.layoutOptionDetail)?.visibility = View.VISIBLE
        currentView?.isEnabled = true
    }

    override fun observeState(state: State) {
        // Every state first clears the spinner, and ValidatePurchase then shows it again, so only
        // that state leaves progress visible.
        hideProgress()

        when (state) {
            is State.ValidatePurchase -> {
                displayPurchaseProgress()
            }

            is State.PurchaseComplete -> {
                // Alerts need an attached fragment.
                if (isAdded.not()) return

                // The success alert differs with whether a vendor user id is stored; both variants
                // refresh the subscription when triggered.
                val message: PLYAlertMessage = if (PLYManager.storage.vendorUserId != null) {
                    PLYAlertMessage.InAppSuccess {
                        updateSubscription()
                    }
                } else {
                    PLYAlertMessage.InAppSuccessUnauthentified {
                        updateSubscription()
                    }
                }
                displayAlert(message)
            }

            is State.PurchaseDeferred -> {
                // The validation event is sent even when the fragment is detached, because it
                // comes before the isAdded check.
                PLYEventManager.newEvent(PLYEvent.ReceiptValidated(state.planVendorId, null))
                if (!isAdded) return
                // The date comes from the subscription as it was before refreshing, and the
                // refresh only runs if the fragment is still added when the alert action fires.
                data.data.getFormattedRenewalDate(requireContext()).let {
                    displayAlert(
                        PLYAlertMessage.InAppOptionChangedSuccess(it) {
                            if (isAdded) {
                                updateSubscription()
                            }
                        }
                    )
                }
            }

            else -> super.observeState(state)
        }
    }
}
