/*
 * Base for a billing store backend that holds the purchase in progress, a pending content id and
 * an observable purchase state. purchase records the plan and product. purchasedFromStore files
 * the pending content id under the product id and purchase token. Subclasses supply the
 * connection, product, history and consumption work. Every state change goes through updateState,
 * which runs on this coroutine scope, reports errors, publishes the state and disconnects once a
 * purchase completes.
 */
package io.fenteno.billing

import android.app.Activity
import io.fenteno.common.PLYCoroutineScope
import io.fenteno.ext.DistributionType
import io.fenteno.ext.PLYEvent
import io.fenteno.ext.PLYSubscriptionOffer
import io.fenteno.ext.Fenteno
import io.fenteno.ext.State
import io.fenteno.ext.StoreProduct
import io.fenteno.ext.StoreType
import io.fenteno.ext.PLYLogger
import io.fenteno.managers.PLYContentIdManager
import io.fenteno.managers.PLYEventManager
import io.fenteno.managers.PLYStoreManager
import io.fenteno.models.PLYError
import io.fenteno.models.PLYPlan
import io.fenteno.models.PLYProduct
import io.fenteno.models.PLYPromoOffer
import io.fenteno.models.PLYPurchaseReceipt
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

internal abstract class Store : PLYCoroutineScope {

    override val job = Job()

    abstract var type: StoreType
    open var isAvailable = true
    var validator = ReceiptValidationManager(this)
    var isSandbox: Boolean = false

    fun newEvent(event: PLYEvent) {
        PLYEventManager.newEvent(event)
    }

    /**
     * Only plan and product take part in equals, hashCode and copy, since basePlanId and offer are
     * declared in the body, so two purchases that differ only there compare equal.
     */
    data class Purchase(
        val plan: PLYPlan,
        val product: PLYProduct,
    ) {
        var basePlanId: String? = null
        var offer: PLYPromoOffer? = null
    }

    var currentPurchase: Purchase? = null

    private val _state = MutableStateFlow<State>(State.Empty)
    val state: StateFlow<State> = _state.asStateFlow()

    open fun purchase(activity: Activity, plan: PLYPlan, product: PLYProduct, offer: PLYPromoOffer? = null) {
        // The base version only records the plan and product, leaving basePlanId and offer null;
        // the offer argument is not stored here.
        currentPurchase = Purchase(plan, product)
    }

    /**
     * This method is used to save the content id for the purchased product
     * @param storeProductId: the store product id
     * @param purchaseToken: the purchase token
     */
    fun purchasedFromStore(storeProductId: String, purchaseToken: String? = null) {
        // Nothing is saved when no content id is pending or it is blank, and the token mapping is
        // added only when a token is given.
        contentId?.let {
            if (!it.isBlank()) {
                PLYContentIdManager.saveForStoreProductId(storeProductId, it)
                purchaseToken?.let { token ->
                    PLYContentIdManager.saveForPurchaseToken(token, it)
                }
            }
        }
        contentId = null
    }

    // Null values are ignored, so a stored content id is never overwritten with null
    internal var contentId: String? = null
        set(value) {
            value?.let { field = it }
        }

    abstract suspend fun getProducts(type: DistributionType, plans: List<PLYPlan>): Collection<StoreProduct>
    abstract fun connect(callback: ((Boolean, PLYError?) -> Unit)? = null)
    abstract fun synchronizePurchases(auto: Boolean = false, callback: ((PLYError) -> Unit)?)
    abstract fun restorePurchases(triedToPurchaseProductId: String? = null, isSilent: Boolean = false)
    abstract fun disconnect()
    abstract fun cancel(activity: Activity, plan: PLYPlan?)
    abstract fun isReady(): Boolean
    abstract fun getVersionCode(): String
    abstract fun getPromoCodeUrl(): String?
    abstract fun storeCountry(): String?
    abstract suspend fun getHistory(type: DistributionType): Collection<PLYPlan>
    abstract suspend fun consume(purchaseReceipt: PLYPurchaseReceipt): Boolean
    abstract suspend fun checkAvailability(): Boolean
    abstract suspend fun getNonConsumablesPurchasesToken(): Collection<String>
    abstract suspend fun getSubscriptionsPurchasesToken(): Collection<String>
    abstract fun getSubscriptionOffer(plan: PLYPlan, storeOfferId: String?): PLYSubscriptionOffer?
    abstract suspend fun handlePendingPurchases()

    /**
     * Returns the launched Job at once, so callers do not wait. Inside the coroutine the steps run
     * in order: error reporting, emission to state, the purchase listener, then disconnect for a
     * completed purchase.
     */
    fun updateState(state: State) = launch {
        PLYLogger.d("Current state : ${state}")
        // Forward the state's error to the purchase error handler
        val error = state.error
        if (error != null) {
            PLYStoreManager.purchaseErrorHandler?.invoke(error)
            // A state that carries an error also clears the content id attached to events.
            PLYEvent.contentId = null
        }
        // If there are no products to restore, notify with a NoProductsToRestore error
        if (state is State.RestorationNoProducts) {
            PLYStoreManager.purchaseErrorHandler?.invoke(PLYError.NoProductsToRestore)
        }
        // StateFlow does not deliver a state equal to the current one to collectors again, but the
        // handlers above and the listener below still run.
        _state.emit(state)
        // Notify the purchase listener
        Fenteno.purchaseListener?.onPurchaseStateChanged(state)

        if (state is State.PurchaseComplete) {
            // Runs only after collectors and the listener have been told of the completed
            // purchase.
            disconnect()
        }
    }
}
