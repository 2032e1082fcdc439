/*
 * Base fragment that starts plan purchases and turns purchase-state updates into alerts and
 * progress hiding. On start it waits for the store manager to be ready, then observes the
 * purchase-state live data and sends each state to observeState, which shows alerts and calls the
 * subclass's hideProgress. Before buying, purchase checks the user's subscriptions: an identical
 * plan gives an already-premium alert, and a product held through another store type asks for
 * confirmation. Otherwise the plan is recorded and handed to the manager. Alerts go through
 * Fenteno.uiHandler when one is set and fall back to a native dialog.
 */
package io.fenteno.views

import android.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import io.fenteno.R
import io.fenteno.common.plyString
import io.fenteno.ext.PLYAlertMessage
import io.fenteno.ext.PLYEvent
import io.fenteno.ext.Fenteno
import io.fenteno.ext.State
import io.fenteno.ext.PLYLogger
import io.fenteno.managers.PLYEventManager
import io.fenteno.managers.PLYManager
import io.fenteno.managers.PLYStoreManager
import io.fenteno.models.PLYError
import io.fenteno.models.PLYPlan
import io.fenteno.storage.userSubscriptions.PLYUserSubscriptionsStorage
import io.fenteno.views.presentation.PLYPresentationViewController
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

abstract class PLYPurchaseFragment : Fragment() {

    /**
     * Asks before buying a plan whose product is already subscribed through a different store; the
     * store name fills the placeholder of the content string. Continue does the same as the direct
     * path in purchase (set planToBuy, then purchase), and cancel runs onCancelled.
     */
    private fun confirmPurchase(store: String, plan: PLYPlan, onCancelled: (() -> Unit)? = null) {
       AlertDialog.Builder(requireActivity())
            .setTitle(requireContext().plyString(R.string.ply_modal_change_plan_different_store_title))
            .setMessage(String.format(requireContext().plyString(R.string.ply_modal_change_plan_different_store_content), store))
            .setPositiveButton(
                requireContext().plyString(R.string.ply_modal_change_plan_different_store_continue_button)
            ) { dialog, _ ->
                PLYPresentationViewController.planToBuy = plan
                PLYManager.purchase(requireActivity(), plan)
                dialog.dismiss()
            }
            .setNegativeButton(
                requireContext().plyString(R.string.ply_modal_change_plan_different_store_cancel_button)
            ) {
                dialog, _ ->
                onCancelled?.invoke()
                dialog.dismiss()
            }
           .create()
           .show()
    }

    /**
     * Does nothing unless the fragment is attached and visible. A non-null alert.contentMessage
     * takes priority over the content key. With a uiHandler, progress is hidden first and the
     * handler gets a fallback lambda that shows the native dialog; without one, the dialog is
     * shown directly.
     */
    fun displayAlert(alert: PLYAlertMessage, block: (() -> Unit)? = null) {
        if (isAdded && isVisible) {

            val title = requireContext().plyString(alert.titleKey)
            val button = requireContext().plyString(alert.buttonKey)
            val contentDialog = alert.contentMessage ?: requireContext().plyString(alert.contentKey)
            // The caller's block only runs while the fragment is still shown
            val dismiss = {
                if (isAdded && isVisible && block != null) {
                    block()
                }
            }

            Fenteno.uiHandler?.let { callback ->
                this.hideProgress()
                callback.onAlert(alert, this.requireView(), activity, {
                    this@PLYPurchaseFragment.displayMessage(title, contentDialog, button, block = dismiss)
                })
            } ?: run {
                this.displayMessage(title, contentDialog, button, block = dismiss)
            }
        }
    }

    /**
     * The dialog cannot be cancelled, so the user can only leave through its button, which runs
     * block before dismissing. A null button label falls back to the platform OK string.
     */
    fun displayMessage(
        title: String? = null,
        message: String? = null,
        button: String? = null,
        block: (() -> Unit)? = null
    )
    {
        // Returns quietly when detached, because requireActivity would throw.
        if (!isAdded) return

        AlertDialog.Builder(requireActivity())
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(button ?: requireContext().plyString(android.R.string.ok)) { dialog, _ ->
                block?.invoke()
                dialog.dismiss()
            }
            .setCancelable(false)
            .create()
            .show()
    }

    abstract fun hideProgress()

    internal open fun observeState(state: State) {
        when (state) {
            is State.Error -> {
                // Every error except PaymentCancelled and ProductNotFound is alerted here.
                // ProductNotFound gets its own alert below, and PaymentCancelled only emits an
                // event, so a cancelled payment shows no dialog.
                state.error?.takeIf { it != PLYError.PaymentCancelled && it != PLYError.ProductNotFound }?.let {
                    displayAlert(PLYAlertMessage.InAppError(it))
                }

                if (state.error == PLYError.PaymentCancelled) {
                    PLYEventManager.newEvent(PLYEvent.PurchaseCancelled())
                }
                if (state.error == PLYError.ProductNotFound) {
                    displayAlert(PLYAlertMessage.InAppError(state.error))
                }

                this.hideProgress()
            }
            is State.ConsumedError -> {
                val error = PLYError.ValidationFailed()
                error.message = state.message
                this.displayAlert(PLYAlertMessage.InAppError(error))
                // On the uiHandler path displayAlert already calls hideProgress, so progress is
                // hidden here only when no handler is set.
                if (Fenteno.uiHandler == null) {
                    this.hideProgress()
                }
            }
            is State.AlreadyPurchased -> {
                this.hideProgress()
            }
            is State.RestorationFailed -> {
                // Silent restoration failures and a detached fragment return without an alert and
                // without hiding progress.
                if (!isAdded || state.isSilent) {
                    return
                }

                this.displayAlert(
                    PLYAlertMessage.InAppRestorationError(
                        state.error
                    )
                )

                if (Fenteno.uiHandler == null) {
                    this.hideProgress()
                }
            }
            is State.RestorationNoProducts -> {
                this.displayAlert(PLYAlertMessage.InAppError(PLYError.NoProductsToRestore))
                if (Fenteno.uiHandler == null) {
                    this.hideProgress()
                }
            }
            is State.PurchaseFailed -> {
                if (!isAdded) return
                if(state.error == PLYError.StoreProductNotAvailable) {
                    // A store product that is unavailable is also reported as a fetch-failure
                    // event before the alert is shown.
                    PLYEventManager.newEvent(PLYEvent.StoreProductFetchFailed(PLYError.StoreProductNotAvailable.message))
                }
                displayAlert(PLYAlertMessage.InAppError(state.error))
                if (Fenteno.uiHandler == null) {
                    this.hideProgress()
                }
            }
            is State.PurchaseComplete -> {
                this.hideProgress()
            }
            else -> {
            }
        }
    }

    override fun onStart() {
        super.onStart()

        // The observer is registered only after readyToPurchase returns, and it is bound to the
        // view lifecycle, so it stops with the view.
        lifecycleScope.launch {
            PLYStoreManager.readyToPurchase()

            Fenteno.getPurchaseStateLiveData().observe(viewLifecycleOwner) { state ->
                observeState(state)
            }
        }
    }

    fun purchase(plan: PLYPlan, onCancelled: (() -> Unit)? = null): Job = lifecycleScope.launch {
        // Any exception from the manager falls back to the stored active subscriptions.
        val subscriptions = try {
            PLYManager.getInternalUserSubscriptions()
        } catch (e: Exception) {
            PLYUserSubscriptionsStorage.activeSubscriptions
        }
        val product = PLYManager.productForPlan(plan)
        // This match is by product id only, so a different plan of the same product still finds
        // the store type it was bought through.
        val productSubscription = subscriptions.firstOrNull { it.product.id == product?.id }
        // An exact match needs the same store product id and the same base plan.
        val samePurchaseSubscription = subscriptions
            .firstOrNull { it.plan.store_product_id == plan.store_product_id && it.plan.sameBasePlan(plan.basePlanId) }
        val productStoreType = productSubscription?.data?.storeType
        if (samePurchaseSubscription != null){
            PLYLogger.d("Plan already purchased ${samePurchaseSubscription.plan.vendorId}")
            displayAlert(PLYAlertMessage.InAppError(PLYError.AlreadyPremium))
        } else if (productStoreType != null && productStoreType != PLYStoreManager.storeType) {
            this@PLYPurchaseFragment.confirmPurchase(productStoreType.displayName ?: productStoreType.name, plan, onCancelled)
        } else {
            PLYPresentationViewController.planToBuy = plan
            PLYManager.purchase(requireActivity(), plan)
        }
    }
}
