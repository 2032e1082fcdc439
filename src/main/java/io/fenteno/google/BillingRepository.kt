/*
 * Wraps the Google Play BillingClient to connect and reconnect, query products, purchases and
 * history, launch purchase flows and consume tokens. Store callbacks do not return results to
 * callers; they publish State values on a StateFlow that other code observes to validate, restore
 * or synchronize purchases. connect() must have run before any query method, because those methods
 * use the lateinit billingClient directly and would throw if it was never built. The class is its
 * own PurchasesUpdatedListener and BillingClientStateListener, so connection events and purchase
 * results arrive through the overrides below. restore() and synchronizePurchases() launch on
 * Dispatchers.IO and switch to Main only to write the state.
 */
package io.fenteno.google

import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.GetBillingConfigParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.PurchasesResult
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchaseHistoryParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.queryProductDetails
import com.android.billingclient.api.queryPurchaseHistory
import com.android.billingclient.api.queryPurchasesAsync
import io.fenteno.R
import io.fenteno.common.PLYCoroutineScope
import io.fenteno.common.plyString
import io.fenteno.common.sha256
import io.fenteno.ext.PLYEvent
import io.fenteno.ext.PLYLogger
import io.fenteno.ext.PLYRunningMode
import io.fenteno.ext.Fenteno
import io.fenteno.ext.State
import io.fenteno.managers.PLYEventManager
import io.fenteno.managers.PLYManager
import io.fenteno.managers.PLYProductsManager
import io.fenteno.managers.PLYSessionManager
import io.fenteno.models.PLYError
import io.fenteno.models.PLYPlanUpdatePolicy
import io.fenteno.models.PLYPurchaseReceipt
import io.fenteno.models.PricingInfo
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The single BillingClient is created in connect() with this instance as both the purchase
 * listener and the connection listener.
 */
internal class BillingRepository(private val context: Context) : PurchasesUpdatedListener,
    BillingClientStateListener, PLYCoroutineScope {

    /**
     * As a SupervisorJob, the failure of one child job does not cancel the other children.
     */
    override val job: CompletableJob = SupervisorJob()

    /**
     * Starts as Disconnected. It is overwritten by connection callbacks, purchase results, restore
     * and sync, and by updateState() from outside.
     */
    private val mutableState: MutableStateFlow<State> = MutableStateFlow(State.Disconnected)
    /**
     * A read-only view, so observers cannot write the state; writes go through mutableState or
     * updateState().
     */
    val state: StateFlow<State>
        get() = mutableState.asStateFlow()

    /**
     * Receives connection events. It is cleared on disconnect, on service loss and by
     * removeListener().
     */
    private var listener: BillingListener? = null

    /**
     * Is assigned only in connect(). isReady() and disconnect() check isInitialized first; the
     * other methods assume it is set.
     */
    lateinit var billingClient: BillingClient

    /**
     * A new client is built only when none is ready. A call made while a connection is already
     * pending also builds and starts a fresh client.
     */
    fun connect(billingListener: BillingListener? = null) {

        // A null argument keeps the previous listener, so retries that call connect() with no
        // argument do not replace it.
        billingListener?.let {
            this.listener = it
        }

        // Setup completes asynchronously in onBillingSetupFinished or
        // onBillingServiceDisconnected.
        if (!isReady()) {
            PLYLogger.d("[GooglePlay] Starting connection to Google Play Billing...")
            billingClient = instantiateBillingClient()
            billingClient.startConnection(this)
        }  else {
            PLYLogger.d("[GooglePlay] Store is already connected.")
        }
    }

    /**
     * The state is set to Disconnected before the connection ends. This method does not cancel any
     * retry already scheduled by RetryPolicy.
     */
    fun disconnect() {
        PLYLogger.d("[GooglePlay] Store is disconnected")
        listener = null
        mutableState.value = State.Disconnected
        // The check keeps a disconnect before any connect from throwing
        // UninitializedPropertyAccessException.
        if (::billingClient.isInitialized) billingClient.endConnection()
    }

    /**
     * enablePendingPurchases lets onPurchasesUpdated receive purchases that are not yet paid, as
     * well as completed ones.
     */
    private fun instantiateBillingClient(): BillingClient {
        return BillingClient
            .newBuilder(context)
            .setListener(this)
            .enablePendingPurchases()
            .build()
    }

    /**
     * Besides returning false, it moves the state to Error with the store's response code, so
     * observers see the failure.
     */
    private fun isSubscriptionSupported(): Boolean {
        val billingResult =
            billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)
        // Only OK counts as supported. For example, FEATURE_NOT_SUPPORTED returns false and sets
        // State.Error(errorCode = FEATURE_NOT_SUPPORTED).
        val succeeded = when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                true
            }
            else -> {
                PLYLogger.w("[GooglePlay] Subscription is not supported by user : ${billingResult.responseCode}")
                mutableState.value = State.Error(errorCode = billingResult.responseCode)
                false
            }
        }
        return succeeded
    }

    /**
     * The listener is told first and then dropped, so the reconnect scheduled here runs without a
     * listener unless connect() is later called with one.
     */
    override fun onBillingServiceDisconnected() {
        mutableState.value = State.Disconnected
        listener?.onDisconnected()
        listener = null

        PLYLogger.d("[GooglePlay] Store is disconnected.")
        // Reconnection is delegated to RetryPolicy. onBillingSetupFinished resets and cancels this
        // retry once setup succeeds.
        RetryPolicy.connectionRetryPolicy { connect() }
    }

    /**
     * The response code decides the branch. Only OK moves the state to Setup. BILLING_UNAVAILABLE
     * moves it to NotAvailable. Transient service and network errors schedule a reconnect, and all
     * other codes are only logged.
     */
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                PLYLogger.d("[GooglePlay] Store is connected.")
                mutableState.value = State.Setup
                listener?.onSetup()

                // A successful setup resets the retry counter and cancels pending retries, so
                // later disconnects start backing off from the beginning.
                RetryPolicy.resetConnectionRetryPolicyCounter()
                RetryPolicy.cancelConnectionRetryPolicy()

                val params = GetBillingConfigParams.newBuilder()
                    .build()

                // The country code is stored only when the config call returns OK with a non-null
                // config; otherwise PLYSessionManager.storeCountryCode keeps its earlier value.
                billingClient.getBillingConfigAsync(params) { resultConfig, config ->
                    if (resultConfig.responseCode == BillingClient.BillingResponseCode.OK) {
                        config?.let {
                            PLYSessionManager.storeCountryCode = it.countryCode
                        }
                    }
                }
            }
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> {
                // The guard logs and emits InAppNotAvailable only on the first transition into
                // NotAvailable, so repeated setups do not duplicate the event.
                if (mutableState.value !is State.NotAvailable) {
                    PLYLogger.e(
                            "[GooglePlay] Billing is not available on this device. ${billingResult.debugMessage}"
                    )
                    mutableState.value = State.NotAvailable
                    PLYEventManager.newEvent(
                            PLYEvent.InAppNotAvailable(
                                    IllegalStateException(billingResult.debugMessage)
                            )
                    )
                }
                // Unlike the event, the listener is told on every unavailable setup.
                listener?.onBillingNotAvailable(
                    PLYError.InvalidStoreVersion(billingResult.debugMessage)
                )
            }
            // Treated as configuration problems: the error is logged, no retry is scheduled and
            // the state does not change.
            BillingClient.BillingResponseCode.DEVELOPER_ERROR,
            BillingClient.BillingResponseCode.ITEM_UNAVAILABLE -> {
                PLYLogger.e(
                    "[GooglePlay] Billing setup has failed with code: " + "${billingResult.responseCode} with message ${billingResult.debugMessage}"
                )
            }
            // These codes may clear up later, so a reconnect is scheduled through the same policy
            // as a lost service.
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED,
            BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE,
            BillingClient.BillingResponseCode.ERROR,
            BillingClient.BillingResponseCode.NETWORK_ERROR -> {
                PLYLogger.e(
                    "[GooglePlay] Billing setup has failed with code: " + "${billingResult.responseCode} with message ${billingResult.debugMessage}"
                )
                RetryPolicy.connectionRetryPolicy { connect() }
            }
            else -> PLYLogger.e(
                "[GooglePlay] Billing setup has failed with code: "  + "${billingResult.responseCode} with message ${billingResult.debugMessage}"
            )
        }
    }

    /**
     * Called by the client after a billing flow ends. An OK result feeds each purchase into
     * validation; any other code becomes a state for observers.
     */
    override fun onPurchasesUpdated(
            billingResult: BillingResult,
            purchases: MutableList<Purchase>?
    ) {
        // When the running mode cannot validate transactions, the result is dropped before any
        // state change, including errors.
        if (!Fenteno.runningMode.checkCanValidateTransaction(null, false, null)) {
            PLYLogger.d("Purchase ignored from Google Play Store because Fenteno cannot validate transaction")
            return
        }

        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                // OK with no purchases is read as a deferred purchase.
                if (purchases.isNullOrEmpty()) {
                    mutableState.value = State.PurchaseDeferred()
                } else {
                    processPurchases(purchases)
                }
            }
            // Unlike the other errors, the message shown to observers is a localized resource
            // string rather than the store's debugMessage.
            BillingClient.BillingResponseCode.DEVELOPER_ERROR -> {
                PLYLogger.e("[GooglePlay] Purchase error : ${billingResult.responseCode} ${billingResult.debugMessage}")
                PLYLogger.e(
                        "[GooglePlay] %s %s %s".format(
                                "Your app's configuration may be incorrect. Review in the Google PlayConsole. ",
                                "Possible causes of this error include: APK is not signed with ",
                                "release key; SKU productId mismatch or users subscriptions not able to change due to waiting plan migration."
                        )
                )

                mutableState.value = State.Error(billingResult.responseCode, context.plyString(R.string.ply_in_app_client_invalid_error))

            }
            // USER_CANCELED is reported as an Error state with the store's own response code, like
            // the service failures.
            BillingClient.BillingResponseCode.ERROR,
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED,
            BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE,
            BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED,
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE,
            BillingClient.BillingResponseCode.ITEM_UNAVAILABLE,
            BillingClient.BillingResponseCode.USER_CANCELED -> {
                PLYLogger.e("[GooglePlay] Purchase error : ${billingResult.responseCode} ${billingResult.debugMessage}")
                mutableState.value = State.Error(
                    billingResult.responseCode,
                    billingResult.debugMessage
                )
            }
            // ITEM_ALREADY_OWNED and ITEM_NOT_OWNED get dedicated states rather than Error;
            // unlisted codes change nothing.
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                mutableState.value = State.AlreadyPurchased
                PLYLogger.d("[GooglePlay] Product already bought")
            }
            BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> {
                mutableState.value = State.ItemNotOwned
                PLYLogger.d("[GooglePlay] Product not owned, restoration in progress")
            }
            else -> {
            }
        }
    }

    /**
     * Each purchase produces its own ValidatePurchase state, set in list order. The price is left
     * at 0.0 and only the quantity comes from the store.
     */
    private fun processPurchases(purchases: List<Purchase>, isRestoration: Boolean = false) {
        for (purchase in purchases) {
            // Only the first product id of a purchase is kept, and first() throws if the product
            // list is empty.
            val receipt = PLYPurchaseReceipt(
                productId = purchase.products.first(),
                purchaseToken = purchase.purchaseToken,
                purchaseState = purchase.toPLYPurchaseState(),
                pricingInfo = PricingInfo(0.0, quantity = purchase.quantity)
            )

            mutableState.value = State.ValidatePurchase(receipt, isRestoration = isRestoration)
        }
    }

    /**
     * Builds BillingFlowParams for one product. It optionally attaches an offer token, hashed user
     * ids and subscription replacement details, then launches through RetryPolicy. The outcome
     * arrives later in onPurchasesUpdated.
     */
    fun launchBillingFlow(purchaseParams: PurchaseParameters) {
        val productParamsBuilder = BillingFlowParams.ProductDetailsParams
                .newBuilder()
                .setProductDetails(purchaseParams.productDetails)

        // The offer token is set only when offerDetails is present.
        purchaseParams.offerDetails?.let {
            productParamsBuilder.setOfferToken(it.offerToken)
        }

        val productDetailsParamsList = listOf(productParamsBuilder.build())

        // The account id sent to the store is the sha256 of Fenteno.anonymousUserId.
        val billingFlowParamsBuilder = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .setObfuscatedAccountId(Fenteno.anonymousUserId.sha256())

        // The profile id is set only when a non-empty vendorUserId is stored, also hashed with
        // sha256.
        val vendorUserId = PLYManager.storage.vendorUserId
        if (!vendorUserId.isNullOrEmpty()) {
            billingFlowParamsBuilder.setObfuscatedProfileId(vendorUserId.sha256())
        }
        // A plan change is requested only when both oldPurchase and oldPurchaseToken are present;
        // otherwise this is a plain purchase.
        if (purchaseParams.oldPurchase != null && purchaseParams.oldPurchaseToken != null) {
            try {
                // A null policy maps to WITH_TIME_PRORATION, the same as
                // IMMEDIATE_WITH_TIME_PRORATION; each other PLYPlanUpdatePolicy maps to the
                // ReplacementMode of the same meaning.
                val replacementMode = when (purchaseParams.replacementMode) {
                    null,
                    PLYPlanUpdatePolicy.IMMEDIATE_WITH_TIME_PRORATION ->
                        BillingFlowParams.SubscriptionUpdateParams.ReplacementMode.WITH_TIME_PRORATION
                    PLYPlanUpdatePolicy.DEFERRED ->
                        BillingFlowParams.SubscriptionUpdateParams.ReplacementMode.DEFERRED
                    PLYPlanUpdatePolicy.IMMEDIATE_WITHOUT_PRORATION ->
                        BillingFlowParams.SubscriptionUpdateParams.ReplacementMode.WITHOUT_PRORATION
                    PLYPlanUpdatePolicy.IMMEDIATE_AND_CHARGE_PRORATED_PRICE ->
                        BillingFlowParams.SubscriptionUpdateParams.ReplacementMode.CHARGE_PRORATED_PRICE
                    PLYPlanUpdatePolicy.IMMEDIATE_AND_CHARGE_FULL_PRICE ->
                        BillingFlowParams.SubscriptionUpdateParams.ReplacementMode.CHARGE_FULL_PRICE
                }
                val subscriptionUpdateParamsBuilder =
                        BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                                .setOldPurchaseToken(purchaseParams.oldPurchaseToken)
                billingFlowParamsBuilder.setSubscriptionUpdateParams(
                        subscriptionUpdateParamsBuilder.setSubscriptionReplacementMode(replacementMode).build()
                )

            } catch (error: Throwable) {
                // Any Throwable while building the update params sets a FEATURE_NOT_SUPPORTED
                // error state and returns, so no billing flow is launched.
                PLYLogger.e("[GooglePlay] Replacement mode not supported for this version of Google Play Billing", error)
                mutableState.value = State.Error(
                    errorCode = BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED
                )
                return
            }
        }

        // The launch runs inside RetryPolicy.taskExecutionRetryPolicy, which is given the client
        // and this repository.
        RetryPolicy.taskExecutionRetryPolicy(billingClient, this, this) {
            billingClient.launchBillingFlow(purchaseParams.activity, billingFlowParamsBuilder.build())
        }
    }

    /**
     * Returns details for the given ids of one product type. It throws InvalidStoreVersion when
     * the feature check fails and IllegalAccessException when the query fails.
     */
    suspend fun queryProductsDetails(
            productType: String,
            productsList: List<String>
    ): List<ProductDetails> {

        // The query is attempted only when this feature check returns OK; any other code throws
        // PLYError.InvalidStoreVersion.
        if (billingClient.isFeatureSupported("fff").responseCode == BillingClient.BillingResponseCode.OK) {
            val params =
                QueryProductDetailsParams.newBuilder()
                    .setProductList(productsList.map { productId ->
                        QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(productId)
                            .setProductType(productType)
                            .build()
                    })
                    .build()

            // The query runs on Dispatchers.IO. An exception is logged and turned into null, which
            // then falls through to the failure branch below.
            val result = withContext(Dispatchers.IO) {
                try {
                    billingClient.queryProductDetails(params)
                } catch (error: Exception) {
                    PLYLogger.e("[GooglePlay] Unable to fetch products details", error)
                    null
                }
            }

            // Only an OK result returns, with a null list read as empty. For example, ids
            // ["a","b"] where only "a" exists return one ProductDetails.
            return if (result?.billingResult?.responseCode == BillingClient.BillingResponseCode.OK) {
                PLYLogger.d("[GooglePlay] $productType found: ${result.productDetailsList?.joinToString(",") { it.productId }}")
                result.productDetailsList ?: listOf()
            } else {
                PLYLogger.d("[GooglePlay] Fetch products failed with response: ${result?.billingResult?.responseCode}")
                // If the query threw, result is null and the message reads "null - null".
                throw IllegalAccessException("${result?.billingResult?.responseCode} - ${result?.billingResult?.debugMessage}")
            }
        } else {
            throw PLYError.InvalidStoreVersion("Product details are not supported")
        }
    }

    /**
     * False until connect() has built a client, and false again after the client loses or ends its
     * connection.
     */
    fun isReady(): Boolean {
        return ::billingClient.isInitialized && billingClient.isReady
    }

    /**
     * History for one product type is fetched on Dispatchers.IO. Exceptions and non-OK codes both
     * end in IllegalStateException; OK with a null list yields an empty list.
     */
    suspend fun getHistory(productType: String): List<PurchaseHistoryRecord> {
        val purchaseHistoryResult = withContext(Dispatchers.IO) {
            try {
                billingClient.queryPurchaseHistory(
                    QueryPurchaseHistoryParams.newBuilder().setProductType(productType).build()
                )
            } catch (error: Throwable) {
                PLYLogger.e("[GooglePlay] Unable to fetch purchase history", error)
                null
            }
        }

        return if (purchaseHistoryResult?.billingResult?.responseCode == BillingClient.BillingResponseCode.OK) {
            purchaseHistoryResult.purchaseHistoryRecordList ?: listOf()
        } else {
            throw IllegalStateException("${purchaseHistoryResult?.billingResult?.responseCode} - ${purchaseHistoryResult?.billingResult?.debugMessage}")
        }
    }

    /**
     * Returns owned one-time purchases as an immutable copy. An exception is logged and yields an
     * empty list, the same result as owning nothing.
     */
    suspend fun getInAppPurchasesAsync(): List<Purchase> {
        return try {
            val response = billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP)
                    .build()
            )
            response.purchasesList.toList()
        } catch (error: Exception) {
            PLYLogger.e("[GooglePlay] Unable to fetch in app purchases", error)
            listOf()
        }
    }

    /**
     * Subscriptions are queried only when isSubscriptionSupported() is true. Otherwise the result
     * is an empty list and the state has already moved to Error.
     */
    suspend fun getSubscriptionsAsync(): List<Purchase> {
        return try {
            var purchaseResult: PurchasesResult? = null
            if (isSubscriptionSupported()) {
                purchaseResult = billingClient.queryPurchasesAsync(
                    QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS)
                        .build()
                )
            }
            // A null purchaseResult, meaning the feature is unsupported, gives an empty list.
            purchaseResult?.purchasesList?.toList() ?: arrayListOf()
        } catch (error: Exception) {
            PLYLogger.e("[GooglePlay] Unable to fetch subscriptions", error)
            listOf()
        }
    }

    /**
     * Clears only the listener; the client connection and the state are left as they are.
     */
    fun removeListener() {
        listener = null
    }

    /**
     * Consumes a purchase token and suspends until the store answers. It returns true on OK and
     * throws IllegalStateException with the debug message and code otherwise. With no answer
     * within 5000 ms, withTimeout cancels it with TimeoutCancellationException.
     */
    suspend fun consume(purchaseToken: String): Boolean = withTimeout(5000) {
        suspendCancellableCoroutine<Boolean> { continuation ->

            val consumeParams =
                ConsumeParams.newBuilder()
                    .setPurchaseToken(purchaseToken)
                    .build()

            // The callback resumes the continuation exactly once, with either the result or the
            // exception.
            billingClient.consumeAsync(consumeParams, object : ConsumeResponseListener {
                override fun onConsumeResponse(billingResult: BillingResult, purchaseTokenConsumed: String) {
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        PLYLogger.d("[GooglePlay] Consumed $purchaseTokenConsumed")
                        continuation.resume(true)
                    } else {
                        PLYLogger.e("[GooglePlay] Error consuming purchase with token $purchaseTokenConsumed\nMessage: ${billingResult.debugMessage}\nResponse code: ${billingResult.responseCode}")
                        continuation.resumeWithException(
                            IllegalStateException(billingResult.debugMessage + ": " + billingResult.responseCode)
                        )
                    }
                }
            })
        }
    }


    /**
     * Lets outside code push a state, for example after validating a receipt emitted as
     * ValidatePurchase.
     */
    fun updateState(newState: State) {
        mutableState.value = newState
    }

    /**
     * Reads owned subscriptions, then in-app purchases, and publishes the PURCHASED ones as
     * SynchronizePurchases. It returns the launched Job so callers can wait for or cancel it.
     */
    fun synchronizePurchases(auto: Boolean, callback: ((PLYError) -> Unit)?): Job {

        return launch(Dispatchers.IO) {

            PLYLogger.d("Synchronize purchases")
            // The callback gets RestorationFailedWithError only if the combined fetch throws. Both
            // fetch helpers already turn exceptions into empty lists.
            val purchases = try {
                getSubscriptionsAsync() + getInAppPurchasesAsync()
            } catch (error: Throwable) {
                callback?.invoke(PLYError.RestorationFailedWithError(error))
                null
            }

            // When nothing is owned, no state is emitted.
            if (!purchases.isNullOrEmpty()) {

                PLYLogger.d("[GooglePlay] Products purchased found: ${purchases.joinToString(
                    ","
                ) { purchase -> purchase.products.joinToString(",") }}")
                // The state is written on Main, while the fetch stays on IO.
                withContext(Dispatchers.Main) {
                    // Pending purchases are dropped here, after the emptiness check, so owning
                    // only pending purchases yields SynchronizePurchases with an empty list.
                    val receipts = purchases.filter { purchase ->
                        purchase.purchaseState == Purchase.PurchaseState.PURCHASED
                    }.map { purchase ->
                        PLYPurchaseReceipt(
                            productId = purchase.products.first(),
                            purchaseToken = purchase.purchaseToken,
                        )
                    }

                    mutableState.value =
                        State.SynchronizePurchases(
                            list = receipts,
                            auto = auto
                        )
                }
            }
        }
    }

    /**
     * Like synchronizePurchases, but it reports restore events and always emits a restore-related
     * state. triedToPurchaseProductId decides which event each restored product fires, and
     * isSilent is passed through to every state.
     */
    fun restore(triedToPurchaseProductId: String?, isSilent: Boolean): Job {

        return launch(Dispatchers.IO) {

            PLYLogger.d("Restoring purchases")
            // Subscriptions come first, then in-app purchases, and the receipts keep that order.
            val purchases = try {
                getSubscriptionsAsync() + getInAppPurchasesAsync()
            } catch (error: Throwable) {
                // On failure the state becomes RestorationFailed carrying the error, and a
                // RestoreFailed event is sent.
                withContext(Dispatchers.Main) {
                    mutableState.value = State.RestorationFailed(isSilent).apply {
                        this.error = PLYError.RestorationFailedWithError(error)
                    }
                }
                PLYEventManager.newEvent(
                    PLYEvent.RestoreFailed(
                        error = PLYError.RestorationFailedWithError(error),
                        null
                    )
                )
                null
            }

            // An empty or null result falls to RestorationNoProducts below.
            if (!purchases.isNullOrEmpty()) {

                PLYLogger.d("[GooglePlay] Products purchased found: ${purchases.joinToString(
                    ","
                ) { purchase -> purchase.products.joinToString(",") }}")
                // The events are sent inside the map, so each PURCHASED purchase fires exactly one
                // event before the state is set.
                withContext(Dispatchers.Main) {
                    mutableState.value = State.RestorePurchases(
                        list = purchases.filter { purchase ->
                            purchase.purchaseState == Purchase.PurchaseState.PURCHASED
                        }.map { purchase ->
                            val productId = purchase.products.first()

                            // Example: if triedToPurchaseProductId is "a" and "a" and "b" are
                            // owned, "a" fires InAppRestored and "b" fires RestoreSucceeded.
                            // vendorId is null when no plan matches the store id.
                            PLYEventManager.newEvent(
                                when (triedToPurchaseProductId == productId) {
                                    true -> PLYEvent.InAppRestored(
                                        PLYProductsManager.getPlanFromStoreProductId(
                                            id = productId
                                        )?.vendorId
                                    )
                                    false -> PLYEvent.RestoreSucceeded(
                                        PLYProductsManager.getPlanFromStoreProductId(
                                            id = productId
                                        )?.vendorId
                                    )
                                }
                            )

                            // Restore receipts carry only the product id and token, with no
                            // purchase state or pricing, unlike those built in processPurchases.
                            PLYPurchaseReceipt(
                                productId = productId,
                                purchaseToken = purchase.purchaseToken,
                            )
                        },
                        isSilent = isSilent
                    )
                }
            } else {
                // Also written on Main, like the other restore states.
                withContext(Dispatchers.Main) {
                    mutableState.value = State.RestorationNoProducts(isSilent = isSilent)
                }
            }
        }
    }
}
