/*
 * Picks one in-app billing store from a candidate list and routes every purchase, restore, product
 * lookup and state update through it, so while no store is set each call returns an empty result
 * or null, or does nothing. checkAvailabilityOfInAppPurchase must run first, because it is the
 * only place here that assigns a non-null store; close clears it again. Purchase receipts go
 * through fillPurchaseReceipt, which adds pricing and presentation data, before syncPurchase or
 * verifyPurchase posts them through PLYManager to the endpoint that matches the store type.
 * Connection failures and a missing store are reported through State updates or
 * purchaseErrorHandler.
 */
package io.fenteno.managers

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.asLiveData
import io.fenteno.billing.Store
import io.fenteno.ext.DistributionType
import io.fenteno.ext.LogLevel
import io.fenteno.ext.PLYEvent
import io.fenteno.ext.PLYLogger
import io.fenteno.ext.PLYSubscriptionOffer
import io.fenteno.ext.State
import io.fenteno.ext.StoreProduct
import io.fenteno.ext.StoreType
import io.fenteno.models.PLYError
import io.fenteno.models.PLYPlan
import io.fenteno.models.PLYProduct
import io.fenteno.models.PLYPromoOffer
import io.fenteno.models.PLYPurchaseReceipt
import io.fenteno.models.PLYPurchaseReceiptBody
import io.fenteno.models.PLYReceiptResponse
import io.fenteno.models.PricingInfo
import kotlin.coroutines.resume
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.ResponseBody.Companion.toResponseBody
import retrofit2.Response

@Suppress("unused")
internal object PLYStoreManager {

    private var store: Store? = null
    /**
     * Candidates are tried in list order, and the first one that passes the version and
     * availability checks becomes the active store.
     */
    internal val availableStores: MutableList<Store> = mutableListOf()

    internal var synchronizeResultHandler: ((PLYPlan?) -> Unit)? = null

    internal var synchronizeErrorHandler: ((PLYError?) -> Unit)? = null

    internal var purchaseResultHandler: ((PLYPlan?) -> Unit)? = null

    /**
     * In this file this handler is called with PLYError.Unknown whenever connect, restorePurchases
     * or synchronizePurchases finds no store.
     */
    internal var purchaseErrorHandler: ((PLYError?) -> Unit)? = null

    /**
     * Picks the first available store and connects to it.
     */
    @Throws(PLYError.InvalidStoreVersion::class)
    internal suspend fun checkAvailabilityOfInAppPurchase() {
        // Discovery runs again only when there is no store or the current one reports not ready,
        // so an already ready store is kept.
        if (store == null || !(store?.isReady() ?: false)) {
            PLYLogger.internalLog("Checking Store availability", level = LogLevel.INFO)
            availableStores.forEach {
                // The store is assigned before the checks, so if no candidate connects, or a
                // version check throws, it still holds the last candidate tried and hasStore
                // returns true.
                store = it

                // Minimum version code expected from the store dependency
                val storeCurrentVersion = it.getVersionCode().toIntOrNull() ?: 0
                // A non-numeric version string becomes 0 and fails the check. If the constant did
                // not parse, falling back to the current version would make the comparison pass.
                val driverStoreVersion = "522000".toIntOrNull() ?: storeCurrentVersion

                if (storeCurrentVersion < driverStoreVersion) {
                    val errorMessage =  "Your dependency for ${it.type} is not up to date, your current version is $storeCurrentVersion, please update to version 5.2.2"
                    PLYLogger.w(errorMessage)
                    throw PLYError.InvalidStoreVersion(
                        errorMessage
                    )
                }

                PLYLogger.d("Checking availability of ${store?.type}")

                if (store?.checkAvailability() == true) {
                    PLYLogger.d("Store is ${store?.type}")
                    store?.connect()
                    // Returning here stops the loop, so later candidates are never checked once
                    // one store connects.
                    return
                }
            }
        }
    }

    fun close() {
        // Disconnect goes first because it needs the store reference that the next line clears.
        disconnect()
        store = null
    }

    /**
     * Waits at most 10 seconds for the store connection, null on timeout.
     */
    suspend fun connect(): Boolean? {
        PLYLogger.d("Start connection to ${store?.type}")
        // If there is no store, the error handler is called and the continuation never resumes, so
        // the call waits the full 10000 ms and returns null.
        return withTimeoutOrNull(10000L) {
            suspendCancellableCoroutine<Boolean> { continuation ->
                store?.connect { _, _ ->
                    if (continuation.isActive) {
                        // The connection callback's arguments are ignored, so any callback
                        // resolves to true. The isActive check skips resume once the timeout has
                        // cancelled the coroutine.
                        continuation.resume(true)
                    }
                } ?: purchaseErrorHandler?.invoke(PLYError.Unknown(cause = IllegalStateException("No store found")))
            }
        }
    }

    fun disconnect() {
        PLYLogger.d("Disconnect from ${store?.type}")
        store?.disconnect()
    }

    fun fillPurchaseReceipt(product: PLYProduct?, receipt: PLYPurchaseReceipt): PLYPurchaseReceipt {
        // The plan has to match both the store product id and the receipt's base plan. With no
        // match, pricingInfo stays null and the copy clears any pricing the receipt had.
        val plan = product?.plans?.firstOrNull { plan ->
            plan.store_product_id == receipt.productId &&
                    plan.sameBasePlan(receipt.basePlanId)
        }

        val pricingInfo = plan?.let {
            val offerPrice = plan.offerAmount(receipt.storeOfferId)
            val price = plan.amount(receipt.storeOfferId)
            val currency = plan.currencyCode()
            val introductoryPeriodUnit = plan.freeTrialPeriod(receipt.storeOfferId)?.unit?.value
            val introductoryDuration = plan.freeTrialDuration(receipt.storeOfferId)
            val promoPeriodUnit = plan.period()?.unit?.value
            val promoDuration = plan.duration()
            val quantity = receipt.pricingInfo?.quantity

            // An offer price above zero picks the form with intro fields. For example, an offer
            // amount of 0.99 fills introAmount, introPeriod, introDuration and introCycles, while
            // 0.0 gives only the base price and free trial fields.
            if (offerPrice > 0.0) {
                PricingInfo(
                    amount = price,
                    currency = currency,
                    introAmount = offerPrice,
                    introPeriod = plan.offerPeriod(receipt.storeOfferId)?.unit?.value,
                    introDuration = plan.offerDuration(receipt.storeOfferId),
                    introCycles = plan.offerCycles(receipt.storeOfferId),
                    freeTrialPeriod = introductoryPeriodUnit,
                    freeTrialDuration = introductoryDuration,
                    period = promoPeriodUnit,
                    duration = promoDuration,
                    quantity = quantity
                )
            } else {
                PricingInfo(
                    amount = price,
                    currency = currency,
                    freeTrialPeriod = introductoryPeriodUnit,
                    freeTrialDuration = introductoryDuration,
                    period = promoPeriodUnit,
                    duration = promoDuration,
                    quantity = quantity
                )
            }
        }

        // The content id is looked up by purchase token, then by the id purchase saved under the
        // store product id, and finally by the current event's content id.
        val contentId = PLYContentIdManager.getForPurchaseToken(receipt.purchaseToken)
                ?: PLYContentIdManager.getForStoreProductId(receipt.productId)
                ?: PLYEvent.contentId

        // Presentation, placement, audience, A/B test and campaign ids all come from the current
        // session presentation, and all are null when there is none.
        val presentation = PLYSessionManager.presentation

        return receipt.copy(
            pricingInfo = pricingInfo,
            contentId = contentId,
            presentationId = presentation?.internalId,
            placementId = presentation?.internalPlacementId,
            audienceId = presentation?.internalAudienceId,
            abTestId = presentation?.internalAbTestId,
            abTestVariantId = presentation?.internalAbTestVariantId,
            campaignId = presentation?.internalCampaignId
        )
    }

    suspend fun getConsumables(consumables: List<PLYPlan>): Collection<StoreProduct> {
        return store?.getProducts(DistributionType.CONSUMABLE, consumables) ?: emptyList()
    }

    fun getContentId(): String? {
        return store?.contentId
    }

    suspend fun getHistory(): Collection<PLYPlan> {
        return store?.getHistory(DistributionType.RENEWING_SUBSCRIPTION) ?: emptyList()
    }

    suspend fun getNonConsumables(nonConsumables: List<PLYPlan>): Collection<StoreProduct> {
        return store?.getProducts(DistributionType.NON_CONSUMABLE, nonConsumables) ?: emptyList()
    }

    suspend fun getNonConsumablesPurchasesToken(): Collection<String> {
        return store?.getNonConsumablesPurchasesToken() ?: emptyList()
    }

    fun getPromoCodeUrl(): String? {
        return store?.getPromoCodeUrl()
    }

    fun getPurchaseState(): StateFlow<State> {
        // Without a store this returns a new flow each time, fixed at Empty, and it is not linked
        // to any store chosen later, so collectors should get it again after discovery.
        return store?.state ?: MutableStateFlow(State.Empty)
    }

    fun getPurchaseStateLiveData(): LiveData<State> {
        return store?.state?.asLiveData()
            ?: MediatorLiveData()
    }

    fun getStoreCountry(): String? {
        return store?.storeCountry()
    }

    val storeType: StoreType? get() {
        return store?.type
    }

    fun getSubscriptionOffer(plan: PLYPlan, storeOfferId: String?): PLYSubscriptionOffer? {
        return store?.getSubscriptionOffer(plan, storeOfferId)
    }

    suspend fun getSubscriptions(subscriptions: List<PLYPlan>): Collection<StoreProduct> {
        return store?.getProducts(DistributionType.RENEWING_SUBSCRIPTION, subscriptions) ?: emptyList()
    }

    suspend fun getSubscriptionsPurchasesToken(): Collection<String> {
        return store?.getSubscriptionsPurchasesToken() ?: emptyList()
    }

    suspend fun handlePendingPurchases() {
        store?.handlePendingPurchases()
    }

    fun hasStore() = store != null

    fun isStoreAvailable(): Boolean {
        // Both flags must hold: the store was found available, and its connection is ready now.
        return store?.isAvailable == true && store?.isReady() == true
    }

    fun openCancellationPage(activity: Activity, plan: PLYPlan?) {
        store?.cancel(activity, plan)
    }

    fun purchase(activity: Activity, plan: PLYPlan, product: PLYProduct, offer: PLYPromoOffer?) {
        // The store connects before each purchase attempt. The billing flow starts only when the
        // connect callback reports success.
        store?.connect { isConnected, connectionError ->
            if (isConnected) {
                val contentId = store?.contentId
                val storeProductId = plan.store_product_id
                if (contentId != null && storeProductId != null) {
                    // Saving the content id under the store product id lets fillPurchaseReceipt
                    // find it later if no id is stored for the purchase token.
                    PLYContentIdManager.saveForStoreProductId(storeProductId, contentId)
                }
                store?.purchase(activity, plan, product, offer)
            } else {
                // A failed connection becomes an Error state with code -1. If the store gave no
                // error, a network connection failure is used.
                val state = State.Error(-1)
                state.error = connectionError ?: PLYError.CloudServiceNetworkConnectionFailed
                updateState(state)
            }
        }
    }

    fun readyToPurchase() {
        if (store?.isReady() == true) {
            updateState(State.Setup)
        } else {
            updateState(State.Empty)
        }
    }

    fun restorePurchases(isSilent: Boolean) {
        // RestoreStarted is sent before the store check, but updateState needs a store, so with no
        // store neither state update is delivered and only the error handler reports the failure.
        updateState(State.RestoreStarted)
        if (store != null) {
            store?.restorePurchases(isSilent = isSilent)
        } else {
            updateState(State.RestorationFailed(isSilent))
            purchaseErrorHandler?.invoke(PLYError.Unknown(cause = IllegalStateException("No store found")))
        }
    }

    fun setContentId(contentId: String?) {
        store?.contentId = contentId
    }

    fun synchronizePurchases(auto: Boolean = false, callback: ((PLYError) -> Unit)?) {
        store?.let {
            // The callback goes only to the store. With no store, purchaseErrorHandler gets the
            // error and the callback is never called.
            it.synchronizePurchases(auto, callback)
        } ?: purchaseErrorHandler?.invoke(PLYError.Unknown(cause = IllegalStateException("No store found")))
    }

    fun updateState(state: State) {
        store?.updateState(state)
    }

    suspend fun syncPurchase(receipt: PLYPurchaseReceipt, auto: Boolean): Response<PLYReceiptResponse> {
        return PLYManager.network {
            // Huawei receipts use a separate sync endpoint, and every other store type uses the
            // general one with the same body and auto flag.
            if (store?.type == StoreType.HUAWEI_APP_GALLERY) {
                PLYManager.apiService.syncPurchaseHuawei(
                    receiptBody = PLYPurchaseReceiptBody(receipt = receipt),
                    auto = auto
                )
            } else {
                PLYManager.apiService.syncPurchase(
                    receiptBody = PLYPurchaseReceiptBody(receipt = receipt),
                    auto = auto
                )
            }
        }
    }

    suspend fun verifyPurchase(receipt: PLYPurchaseReceipt, restore: Boolean = false): Response<PLYReceiptResponse> {
        return PLYManager.network {
            // A missing store or store type gives a local error response with status 599 instead
            // of a network call, so callers can handle it like a failed HTTP response.
            val currentStore = store ?: return@network Response.error(599, "no store".toResponseBody())

            when (currentStore.type ?: return@network Response.error(599, "no store".toResponseBody())) {
                StoreType.HUAWEI_APP_GALLERY -> {
                    PLYManager.apiService.verifyPurchaseHuawei(PLYPurchaseReceiptBody(receipt = receipt))
                }
                StoreType.AMAZON_APP_STORE -> {
                    PLYManager.apiService.verifyPurchaseAmazon(PLYPurchaseReceiptBody(receipt = receipt))
                }
                StoreType.GOOGLE_PLAY_STORE -> {
                    // The restore flag is used only for the Google Play store, where it picks the
                    // restore endpoint over verification. Huawei and Amazon always verify.
                    if (restore) {
                        PLYManager.apiService.restorePurchase(PLYPurchaseReceiptBody(receipt = receipt))
                    } else {
                        PLYManager.apiService.verifyPurchase(PLYPurchaseReceiptBody(receipt = receipt))
                    }
                }
                else -> {
                    // Any store type not listed above also gives a local 599 response with the
                    // type in its body.
                    Response.error(599, "Unknown store ${currentStore.type}".toResponseBody())
                }
            }
        }
    }
}
