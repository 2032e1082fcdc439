/*
 * Shows one subscription's details (product, plan, renewal or cancellation line, icon) and lists
 * the renewing plans the user can switch to. onViewCreated takes the subscription from
 * PLYSubscriptionsController and must set data before displayInfos and displayOptions read it.
 * Tapping another plan records the tapped row in currentView and the plan in planToPurchase, shows
 * a spinner on that row and starts the inherited purchase. observeState turns purchase states into
 * progress changes and alerts, and each alert's callback runs updateSubscription to reload the
 * user's subscriptions and redraw both sections.
 */
package io.fenteno.views.subscriptions

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView

import androidx.core.os.bundleOf
import androidx.fragment.app.commit
import androidx.lifecycle.lifecycleScope

import coil3.request.ImageRequest
import coil3.request.target

import io.fenteno.R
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

import kotlinx.coroutines.launch

internal class PLYSubscriptionDetailFragment : PLYPurchaseFragment() {
    lateinit var data: PLYSubscriptionData

    private val buttonCancelSubscription by lazy { requireView().findViewById<TextView>(R.id.buttonCancelSubscription) }
    private val layoutOptions by lazy { requireView().findViewById<ViewGroup>(R.id.layoutOptions) }
    private var planToPurchase: PLYPlan? = null

    var currentView: View? = null



    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.ply_fragment_subscription_detail, container, false)
    }

    override fun onDetach() {
        // Drops the reference to the tapped row so no row of a destroyed view hierarchy is kept.
        currentView = null
        super.onDetach()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // With no subscription in the controller the method returns at once, so the view is left
        // empty, with no listeners and no event sent.
        PLYSubscriptionsController.data?.let {
            data = it
        } ?: return

        super.onViewCreated(view, savedInstanceState)

        view.setOnTouchListener(ConsumeTouchListener())

        PLYEventManager.newEvent(PLYEvent.SubscriptionDetailsViewed(data.product.vendorId))

        view.findViewById<ScrollView>(R.id.scrollContent).setOnApplyWindowInsetsListener(ApplyInsetsListener())

        displayInfos()
        displayOptions()


        buttonCancelSubscription.setOnClickListener { i(this, it) }


    }

    private fun displayInfos() {
        requireView().findViewById<View>(R.id.subscriptionArrow).visibility = View.GONE

        requireView().findViewById<TextView>(R.id.subscriptionTitle).text = data.product.name
        requireView().findViewById<TextView>(R.id.subscriptionDescription).text = data.plan.name

        // The one formatted date fills both the cancel and the renew pattern.
        val date = data.data.getFormattedRenewalDate(requireContext())

        // A cancelled subscription shows the cancel pattern even if a next renewal is set. With no
        // cancellation and no next renewal the text is empty.
        requireView().findViewById<TextView>(R.id.subscriptionRenewDate).text = data.data.cancelledAt?.let {
            String.format(requireContext().plyString(R.string.ply_subscription_cancel_pattern), date)
        } ?: data.data.nextRenewalAt?.let {
            String.format(requireContext().plyString(R.string.ply_subscription_renew_pattern), date)
        } ?: ""

        val subscriptionImage = requireView().findViewById<ImageView>(R.id.subscriptionImage)
        val imageUrl = data.product.icon?.url


        // The shared image loader fetches the icon asynchronously into the ImageView.
        val loader = PLYManager.coilImageLoader
        val request = ImageRequest.Builder(subscriptionImage.context)
                .data(imageUrl)
                .target(subscriptionImage)
                .build()
        loader.enqueue(request)
    }

    private fun displayOptions() {

        // Clears old rows first because updateSubscription calls this again; without it every
        // refresh would append duplicate rows.
        layoutOptions.removeAllViews()

        // Keeps only renewing subscriptions that have a store product. A plan is dropped only when
        // isVisible is false and it is not the current plan, so a null isVisible counts as visible
        // and a hidden current plan is still listed.
        data.product.plans.filter {
            it.type == DistributionType.RENEWING_SUBSCRIPTION && it.storeProduct != null
        }.filter { it.isVisible != false || it.id == data.plan.id }.forEach { plan ->

            val option = LayoutInflater.from(requireContext()).inflate(R.layout.ply_item_subscription_option, layoutOptions, false)

            option.findViewById<TextView>(R.id.optionTitle).text = plan.name
            option.findViewById<TextView>(R.id.optionPrice).text = plan.localizedFullPrice()

            // The current plan needs both the same id and the same base plan. It gets the check
            // mark and no click listener, so it cannot be bought again from here.
            if (data.plan.id == plan.id && data.plan.sameBasePlan(plan.basePlanId)) {
                option.findViewById<View>(R.id.optionCheck).visibility = View.VISIBLE
            } else {
                option.findViewById<View>(R.id.optionCheck).visibility = View.GONE

                option.setOnClickListener {
                    // displayPurchaseProgress disables the row, so taps during a running purchase
                    // do nothing.
                    if (option.isEnabled) {

                        // A missing level counts as 0. Current level 2 and tapped level 3 gives
                        // UPGRADE, 1 gives DOWNGRADE, and two missing levels give CROSSGRADE.
                        val type: String = when {
                            (plan.level ?: 0) > (data.plan.level ?: 0) -> "UPGRADE"
                            (plan.level ?: 0) < (data.plan.level ?: 0) -> "DOWNGRADE"
                            else -> "CROSSGRADE"
                        }
                        PLYEventManager.newEvent(PLYEvent.SubscriptionPlanTapped(plan.vendorId, type))

                        // Must be set before displayPurchaseProgress, which only acts on
                        // currentView; planToPurchase is later used by updateSubscription to find
                        // the new subscription.
                        currentView = option
                        planToPurchase = plan

                        displayPurchaseProgress()
                        purchase(plan) { hideProgress() }
                    }
                }

            }

            layoutOptions.addView(option)
        }
    }

    override fun observeState(state: State) {

        when (state) {
            is State.ValidatePurchase -> {
                displayPurchaseProgress()
            }
            is State.PurchaseComplete -> {
                // The alert needs an attached fragment, so a completion that arrives after
                // detaching shows nothing.
                if (!isAdded) return
                // A known vendor user id picks the authenticated success alert, otherwise the
                // unauthenticated one. Both refresh the subscription when their callback runs.
                val alert = PLYManager.storage.vendorUserId?.let {
                    PLYAlertMessage.InAppSuccess { updateSubscription() }
                } ?: PLYAlertMessage.InAppSuccessUnauthentified { updateSubscription() }

                hideProgress()
                displayAlert(alert)
            }
            is State.PurchaseDeferred -> {
                // The event is sent before the isAdded check, so it is recorded even when no alert
                // can be shown.
                PLYEventManager.newEvent(PLYEvent.ReceiptValidated(state.planVendorId, null))
                if (!isAdded) return
                // The date comes from the subscription shown now, not from the plan being bought.
                val date = data.data.getFormattedRenewalDate(requireContext())
                displayAlert(
                    PLYAlertMessage.InAppOptionChangedSuccess(date) {
                        // The callback can run later, so attachment is checked again before
                        // refreshing.
                        if (isAdded) {
                            updateSubscription()
                        }
                    }
                )
                hideProgress()
            }
            else -> super.observeState(state)
        }
    }

    private fun displayPurchaseProgress() {
        currentView?.let {

            it.findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.VISIBLE
            // INVISIBLE rather than GONE keeps the row's size while the spinner shows.
            it.findViewById<View>(R.id.layoutOptionDetail)?.visibility = View.INVISIBLE
            it.isEnabled = false
        }
    }

    /**
     * Undoes displayPurchaseProgress on the same row. It does nothing when no row has been tapped.
     */
    override fun hideProgress() {
        currentView?.let {

            it.findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE
            it.findViewById<View>(R.id.layoutOptionDetail)?.visibility = View.VISIBLE
            it.isEnabled = true
        }

    }


    /**
     * Runs in the lifecycle scope, so the refresh is cancelled when the lifecycle is destroyed.
     */
    private fun updateSubscription() = lifecycleScope.launch {
        val subscriptions = Fenteno.userSubscriptions()

        var found: PLYSubscriptionData? = null

        for (subscriptionData in subscriptions) {
            // The first subscription matching the purchased plan by id and base plan replaces
            // data. If none matches, the old data stays and is redrawn as it was.
            if (subscriptionData.plan.id == planToPurchase?.id && subscriptionData.plan.sameBasePlan(planToPurchase?.basePlanId)) {
                found = subscriptionData
                break
            }
        }

        found?.let {
            data = it
        }

        displayInfos()
        displayOptions()
    }

    companion object {
        /** The cancel button's click: the cancellation screen opens over the detail. */
        @JvmStatic
        fun i(fragment: PLYSubscriptionDetailFragment, view: View?) = with(fragment) {
            PLYEventManager.newEvent(PLYEvent.SubscriptionCancelTapped(data.plan.vendorId))

            // State loss is allowed so the transaction can still commit after state is saved. The
            // back stack entry lets Back remove the cancellation screen.
            parentFragmentManager.commit(allowStateLoss = true) {
                // Animations for enter, exit, pop enter and pop exit, in that order.
                setCustomAnimations(
                    R.anim.ply_slide_from_bottom,
                    android.R.anim.fade_out,
                    android.R.anim.fade_in,
                    R.anim.ply_slide_out_bottom
                )
                addToBackStack(null)
                replace(
                    R.id.cancellationFragment,
                    PLYSubscriptionCancellationFragment().apply {
                        // The cancellation screen gets the subscription as shown at tap time.
                        arguments = bundleOf("data" to data)
                    },
                    "Cancellation"
                )
            }
        }

        /** The cancel button (the lazy's body). */
        @JvmStatic
        fun l(fragment: PLYSubscriptionDetailFragment): TextView =
            fragment.requireView().findViewById(R.id.buttonCancelSubscription)

        /** A lazy of another version of this fragment (DispatchFunction0's last kind); which is not shown. */
        @JvmStatic external fun g(fragment: PLYSubscriptionDetailFragment): Any?

        /** The layout holding the subscription's options (the lazy's body). */
        @JvmStatic
        fun j(fragment: PLYSubscriptionDetailFragment): ViewGroup =
            fragment.requireView().findViewById(R.id.layoutOptions)

        // Swallows touches so they don't reach views underneath
        private class ConsumeTouchListener : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                return true
            }
        }

        private class ApplyInsetsListener : View.OnApplyWindowInsetsListener {
            /**
             * Top inset 24 and bottom 48 give relative padding (0, 24, 0, 48). The insets are
             * returned unchanged rather than consumed.
             */
            override fun onApplyWindowInsets(v: View, insets: WindowInsets): WindowInsets {
                val topInset = insets.systemWindowInsetTop
                val bottomInset = insets.systemWindowInsetBottom
                (v as? ScrollView)?.setPaddingRelative(0, topInset, 0, bottomInset)

                return insets
            }
        }
    }

}
