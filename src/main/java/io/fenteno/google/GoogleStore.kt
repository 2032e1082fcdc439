/*
 * Connects the SDK's store abstraction to Google Play Billing through a BillingRepository. The
 * repository publishes State values on a flow. The first connect call starts one collector, which
 * sends each state to onStateChanged; there a handler runs, and then every state except Empty is
 * passed to updateState. Purchases resolve the product details and pick a subscription offer. When
 * the user already holds a Google subscription to a different product of the same PLYProduct, a
 * replacement mode is chosen by comparing plan levels before the billing flow starts. Query
 * methods log failures and return whatever they gathered, often an empty collection.
 */
package io.fenteno.google

import io.fenteno.R
import io.fenteno.billing.Store
import io.fenteno.common.plyString
import io.fenteno.ext.DistributionType
import io.fenteno.ext.PLYEvent
import io.fenteno.ext.PLYLogger
import io.fenteno.ext.PLYPurchaseState
import io.fenteno.ext.PLYSubscriptionOffer
import io.fenteno.ext.Fenteno
import io.fenteno.ext.State
import io.fenteno.ext.StoreProduct
import io.fenteno.ext.StoreType
import io.fenteno.managers.PLYContentIdManager
import io.fenteno.managers.PLYEventManager
import io.fenteno.managers.PLYManager
import io.fenteno.managers.PLYProductsManager
import io.fenteno.models.PLYError
import io.fenteno.models.PLYPlan
import io.fenteno.models.PLYProduct
import io.fenteno.models.PLYPromoOffer
import io.fenteno.models.PLYPurchaseReceipt
import io.fenteno.models.PLYSubscriptionData
import io.fenteno.models.PricingInfo
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase as BillingPurchase
import com.android.billingclient.api.PurchaseHistoryRecord
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout

internal class GoogleStore : Store() {

    /**
     * Set on the first connect call so that only one coroutine ever collects the repository's
     * state flow; otherwise every connect would add a collector and each state would be handled
     * several times.
     */
    private var collectBillingState = false
    /**
     * The repository is built the first time a member reads it, so PLYManager.context is read at
     * that point, not when the store is constructed.
     */
    internal val billingRepository: BillingRepository by lazy {
        BillingRepository(PLYManager.context)
    }

    override var type: StoreType = StoreType.GOOGLE_PLAY_STORE

    override fun getPromoCodeUrl(): String? = "https://play.google.com/redeem?code="

    override fun getVersionCode(): String = "522000"

    override fun storeCountry(): Nothing? = null

    /**
     * Runs in the store's own coroutine scope and keeps collecting for as long as that scope is
     * active.
     */
    private fun collectBillingState() = launch {
        billingRepository.state.collect {
            onStateChanged(it)
        }
    }

    /**
     * Side effects come first and forwarding second, so values a handler writes onto the state
     * (error, vendor ids) are already present when updateState sees it.
     */
    internal suspend fun onStateChanged(state: State) {
        when(state) {
            is State.Error -> handleStateError(state)
            is State.ValidatePurchase -> handleStateValidatePurchase(state)
            is State.RestorePurchases -> {
                // Restore and synchronize run in their own coroutines so the collector is not
                // blocked. updateState for this state can therefore be called before they finish.
                launch {
                    handleRestoredPurchases(state)
                }
            }
            is State.SynchronizePurchases -> {
                launch {
                    synchronizePurchases(state)
                }
            }
            is State.ConsumedError -> handleConsumedError(state)
            is State.AlreadyPurchased -> handleAlreadyPurchased(state)
            is State.ItemNotOwned -> handleItemNotOwned(state)
            is State.RestorationFailed -> handleRestorationFailed(state)
            is State.PurchaseDeferred -> if (!handlePurchaseDeferred(state)) return
            is State.RestorationNoProducts -> handleRestorationNoProducts(state)
            // These states need no local side effect and are only forwarded below.
            State.Disconnected,
            State.Empty,
            State.NotAvailable,
            is State.PurchaseComplete,
            State.PurchaseFailed,
            is State.RestorationComplete,
            State.RestoreStarted,
            State.Setup -> Unit
        }
        // Empty is never forwarded. handleRestorationNoProducts pushes Empty into the repository,
        // and when it comes back through the flow it is dropped here.
        if (state !is State.Empty) {
            updateState(state)
        }
    }

    /**
     * Turns a billing error code into a PLYError, records a failed-purchase event for the plan and
     * offer of the purchase in progress, and stores the error on the state so that updateState
     * carries it.
     */
    private fun handleStateError(state: State.Error): Unit = with(state) {
        val e = when (errorCode) {
            -3 -> PLYError.CloudServiceNetworkConnectionFailed // SERVICE_TIMEOUT
            -2 -> PLYError.UnsupportedFeature // FEATURE_NOT_SUPPORTED
            -1 -> PLYError.CloudServiceNetworkConnectionFailed // SERVICE_DISCONNECTED
            1 -> PLYError.PaymentCancelled // USER_CANCELED
            2 -> PLYError.CloudServiceNetworkConnectionFailed // SERVICE_UNAVAILABLE
            3 -> PLYError.BillingUnavailable // BILLING_UNAVAILABLE
            4 -> PLYError.StoreProductNotAvailable // ITEM_UNAVAILABLE
            5 -> PLYError.GoogleDeveloperError // DEVELOPER_ERROR
            6 -> PLYError.GoogleError // ERROR
            else -> PLYError.Unknown().apply {
                this.message = String.format(
                    Locale.US,
                    "%s\nError Code: %d",
                    this@with.message.takeIf { it.isNullOrEmpty().not() } ?: PLYManager.safeContext?.plyString(
                        R.string.ply_in_app_unknown_error
                    ),
                    errorCode
                )
            }
        }
        // The plan and offer ids are null when no purchase is in progress, for example when the
        // error comes from a restore.
        PLYEvent.InAppPurchaseFailed(
            planVendorId = currentPurchase?.plan?.vendorId,
            offerVendorId = currentPurchase?.offer?.vendorId,
            error = e
        ).also { event -> PLYEventManager.newEvent(event) }
        // This runs before onStateChanged forwards the same state object, so listeners receive the
        // mapped error.
        this.error = e
    }

    /**
     * Enriches the store receipt with plan data from the purchase in progress, remembers pending
     * tokens, and hands the receipt to the validator.
     */
    private suspend fun handleStateValidatePurchase(state: State.ValidatePurchase) {

        purchasedFromStore(state.receipt.productId, state.receipt.purchaseToken)

        val planList = Fenteno.allProducts().flatMap {
            it.plans
        }

        // Takes the first plan, across all products, whose store product id matches the receipt
        // and whose base plan matches the one chosen for the purchase in progress.
        val plan = currentPurchase.let { currentPurchase ->
            planList.firstOrNull {
                it.store_product_id == state.receipt.productId && it.sameBasePlan(currentPurchase?.basePlanId)
            }
        }

        if (plan != null) {

            // The base plan is taken in order of preference: the in-progress purchase's own value,
            // then its plan's, then the matched plan's. shouldConsume is true only for CONSUMABLE
            // plans. When no plan matches, the receipt is validated unchanged.
            state.receipt = state.receipt.copy(
                basePlanId = currentPurchase?.basePlanId ?: currentPurchase?.plan?.basePlanId ?: plan.basePlanId,
                storeOfferId = currentPurchase?.offer?.storeOfferId,
                shouldConsume = plan.type == DistributionType.CONSUMABLE
            )
        }

        // save the token if the purchase is pending
        if (state.receipt.purchaseState == PLYPurchaseState.PENDING) {
            // handlePendingPurchases later looks for these saved tokens to find pending purchases
            // that have become PURCHASED.
            PLYManager.storage.savePendingToken(state.receipt.purchaseToken)
        }

        // Restoration receipts and fresh purchases follow the same path; only the isRestoration
        // flag tells them apart.
        validator.validate(
            state.receipt,
            state.isRestoration,
        )
    }

    private fun handleConsumedError(state: State.ConsumedError) {
        PLYLogger.w("[GooglePlay] Validation failed ${state.message}")
    }

    /**
     * Asks for a non-silent restore of the product that was being bought, so the existing
     * ownership is picked up instead of only failing.
     */
    private fun handleAlreadyPurchased(state: State.AlreadyPurchased) {
        val productId = currentPurchase?.product?.vendorId
        PLYLogger.i("[GooglePlay] Error : Product already purchased $productId")
        restorePurchases(currentPurchase?.plan?.store_product_id, false)
    }

    /**
     * Uses the same recovery as an already-owned item: a non-silent restore for the attempted
     * store product.
     */
    private fun handleItemNotOwned(state: State.ItemNotOwned) {
        val productId = currentPurchase?.product?.vendorId
        PLYLogger.i("[GooglePlay] Error : $productId not owned, restoring purchases in progress")
        restorePurchases(this.currentPurchase?.plan?.store_product_id, false)
    }

    private fun handleRestorationFailed(state: State.RestorationFailed) {
        PLYLogger.w("[GooglePlay] Restoration failed with error ${state.error?.message}", state.error)
    }

    /** Returns false when the state must not be forwarded to [updateState]. */
    private fun handlePurchaseDeferred(state: State.PurchaseDeferred): Boolean {
        // With no store product id in progress, a restore is started instead, and returning false
        // keeps the deferred state from reaching updateState.
        if (currentPurchase?.plan?.store_product_id == null) {
            PLYLogger.d("Purchase deferred without purchases list, probably a promo code, start restore")
            restorePurchases()
            return false
        } else {
            // The deferred event, the vendor ids stamped on the state and the purchasedFromStore
            // record all describe the purchase in progress, so listeners can tell which plan was
            // deferred.
            PLYEvent.InAppDeferred(
                plan = currentPurchase?.plan?.vendorId,
                offer = currentPurchase?.offer?.vendorId,
            ).also(PLYEventManager::newEvent)

            state.planVendorId = currentPurchase?.plan?.vendorId
            state.offerVendorId = currentPurchase?.offer?.vendorId

            currentPurchase?.plan?.store_product_id?.let { purchasedFromStore(it) }
            return true
        }
    }

    /**
     * The no-products state itself is still forwarded by onStateChanged. Pushing Empty here only
     * replaces the repository's current state, and that Empty is dropped when it comes back.
     */
    private fun handleRestorationNoProducts(state: State.RestorationNoProducts) {
        PLYLogger.w("[GooglePlay] No products to restore")
        billingRepository.updateState(State.Empty)
    }

    /**
     * Each call wraps the callback in a new listener bound to this store, so every connection
     * attempt reports to its own caller.
     */
    internal fun billingListener(callback: ((Boolean, PLYError?) -> Unit)?): BillingListener {
        return GoogleStoreBillingListener(callback, this)
    }

    /**
     * Opens the Play subscription management page; the plan argument is not used. If no app can
     * handle the link, nothing happens and no error is reported.
     */
    override fun cancel(activity: Activity, plan: PLYPlan?) {
        try {
            val url = "https://play.google.com/store/account/subscriptions"
            activity.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse(url))
            )
        } catch (_: ActivityNotFoundException) {}
    }

    /**
     * Returns false when the SDK is not initialized or when waiting for the connection throws.
     * runCatching also swallows cancellation, so a cancelled wait also reads as false.
     */
    override suspend fun checkAvailability(): Boolean {
        if (!PLYManager.isInitialized()) return false
        return runCatching {
            waitForGoogleBillingToConnect()
        }.getOrDefault(false)
    }

    /**
     * The Boolean from connect is ignored, so consumption is attempted even if the connection did
     * not report success. A timeout in connect still propagates.
     */
    override suspend fun consume(purchaseReceipt: PLYPurchaseReceipt): Boolean {
        connect()
        return billingRepository.consume(purchaseToken = purchaseReceipt.purchaseToken)
    }

    /**
     * Callback-based connection: a configuration error when the SDK is not initialized, an
     * immediate success when the repository is already ready, and otherwise the listener's result.
     */
    override fun connect(callback: ((Boolean, PLYError?) -> Unit)?) {
        if (!PLYManager.isInitialized()) {
            callback?.invoke(false, PLYError.Configuration)
            return
        }
        if (!collectBillingState) {
            collectBillingState = true
            collectBillingState()
        }
        if (billingRepository.isReady()) {
            callback?.invoke(true, null)
        } else {
            billingRepository.connect(billingListener = billingListener(callback))
        }
    }

    override fun disconnect() {
        billingRepository.disconnect()
    }

    /**
     * Maps past purchase records of one distribution type to known plans. Fetch errors are logged
     * and produce an empty result rather than an exception.
     */
    override suspend fun getHistory(type: DistributionType): Collection<PLYPlan> {
        if (isAvailable.not()) {
            return emptyList()
        }
        val purchaseHistoryRecords = arrayListOf<PurchaseHistoryRecord>()
        var subscriptionsPurchasedToken: Collection<String> = emptyList()

        try {
            purchaseHistoryRecords.addAll(
                billingRepository.getHistory(type.productType()),
            )
        } catch (e: CancellationException) {
            PLYLogger.d("getHistory was cancelled")
        } catch (e: Throwable) {
            PLYLogger.e("[GooglePlay] Error fetching history for $type", e)
        }

        // For subscription types, records whose token belongs to a subscription the store still
        // returns are left out. For example, history tokens A and B with A still held give only
        // B's plan.
        if(type == DistributionType.RENEWING_SUBSCRIPTION || type == DistributionType.NON_RENEWING_SUBSCRIPTION) {
            subscriptionsPurchasedToken = getSubscriptionsPurchasesToken()
        }

        // Only the first product of each record is used. Records with no products or with an
        // unknown store product id are dropped, and distinct removes plans that were bought more
        // than once.
        return purchaseHistoryRecords
            .filter { it.products.firstOrNull() != null }
            .filter { !subscriptionsPurchasedToken.contains(it.purchaseToken) }
            .mapNotNull {
                PLYProductsManager.getPlanFromStoreProductId(it.products.first())
            }
            .let { it.distinct() }
    }

    /**
     * Returns tokens of currently owned in-app purchases whose plan is NON_CONSUMABLE, without
     * duplicates. Any fetch error leaves the list empty.
     */
    override suspend fun getNonConsumablesPurchasesToken(): Collection<String> {
        val purchases = arrayListOf<BillingPurchase>()

        try {
            purchases.addAll(
                billingRepository.getInAppPurchasesAsync()
            )
        } catch (e: CancellationException) {
            PLYLogger.d("getPurchases was cancelled")
        } catch (t: Throwable) {
            PLYLogger.e("[GooglePlay] Error fetching purchases", t)
        }

        return purchases
            .filter { it.products.firstOrNull() != null }
            .filter { purchase ->
                PLYProductsManager.getPlanFromStoreProductId(purchase.products.first())?.type == DistributionType.NON_CONSUMABLE
            }
            .mapNotNull { it.purchaseToken }
            .let { it.distinct() }
    }

    /**
     * Returns one StoreProduct per plan the store knows about, in the order of plans. Plans
     * without matching details are dropped.
     */
    override suspend fun getProducts(
        type: DistributionType,
        plans: List<PLYPlan>,
    ): Collection<StoreProduct> {
        if (isAvailable.not()) {
            return emptyList()
        }
        // The timed connect either returns a Boolean or throws on timeout; a false result ends the
        // call with a Disconnected state.
        if (connect().not()) {
            PLYLogger.e("[GooglePlay] Connection to Google failed")
            updateState(State.Disconnected)
            return emptyList()
        }

        // Plans sharing a store product id but differing in base plan cause one query for that id.
        val ids = plans.mapNotNull {
            it.store_product_id
        }.let { it.distinct() }

        val products = arrayListOf<ProductDetails>()
        try {
            PLYLogger.d("[GooglePlay] Fetching ${type.name}: $ids")
            products.addAll(
                billingRepository.queryProductsDetails(productType = type.productType(), ids)
            )
        } catch (e: CancellationException) {
            PLYLogger.d("getProducts was cancelled")
        } catch (e: PLYError.InvalidStoreVersion) {
            PLYLogger.e("[GooglePlay] Error fetching store products, v5 not supported by device: $ids", e)
        } catch (t: Throwable) {
            PLYLogger.e("[GooglePlay] Error fetching store products: $ids", t)
        }

        // The plan's base plan is passed along, so two plans on the same product details give two
        // separate products.
        return plans.mapNotNull {
            products.findProductForPlan(it)?.let { details ->
                GoogleProduct.fromProductDetails(details, it.basePlanId)
            }
        }
    }

    /**
     * Picks the subscription offer for a plan. Offers are first narrowed to the plan's base plan.
     * The offer whose id equals storeOfferId wins; otherwise the first offer without the
     * "ignore-offer" tag is used. Null is returned when the stored product is not ProductDetails,
     * or when no offer fits a subscription plan. For other plan types a missing offer still yields
     * an offer holding only the product id.
     */
    override fun getSubscriptionOffer(
        plan: PLYPlan,
        storeOfferId: String?
    ): PLYSubscriptionOffer? {

        val productDetails = plan.storeProduct?.original as? ProductDetails ?: return null
        val subscriptionOfferDetails = productDetails.subscriptionOfferDetails?.filter { plan.sameBasePlan(it.basePlanId) }

        val offer = subscriptionOfferDetails
            ?.let { details ->
                details.firstOrNull { storeOfferId != null && it.offerId == storeOfferId }
                    ?: details.firstOrNull { !it.offerTags.contains("ignore-offer") }
            }

        if (offer == null && (plan.type == DistributionType.RENEWING_SUBSCRIPTION || plan.type == DistributionType.NON_RENEWING_SUBSCRIPTION)) {
            PLYLogger.e("[GooglePlay] Offer $storeOfferId for ${plan.name} with base plan ${plan.basePlanId} not found")
            return null
        }

        return PLYSubscriptionOffer(
            subscriptionId = productDetails.productId,
            basePlanId = offer?.basePlanId,
            offerToken = offer?.offerToken,
            offerId = offer?.offerId
        )
    }

    /**
     * Tokens of subscriptions the store currently returns, without duplicates. Exceptions are
     * logged and give an empty list.
     */
    override suspend fun getSubscriptionsPurchasesToken(): Collection<String> {
        val subscriptions = arrayListOf<BillingPurchase>()

        try {
            subscriptions.addAll(
                billingRepository.getSubscriptionsAsync()
            )
        } catch (e: CancellationException) {
            PLYLogger.d("getSubscriptionsPurchasesToken was cancelled")
        } catch (e: Exception) {
            PLYLogger.e("[GooglePlay] Error fetching purchases", e)
        }

        return subscriptions.map {
            it.purchaseToken
        }.let {
            it.distinct()
        }
    }

    /**
     * Makes two passes over all in-app purchases and subscriptions. The first validates purchases
     * whose token was saved as pending and whose state is now PURCHASED. The second validates
     * every purchase not yet acknowledged. Both passes send receipts as restorations with a zero
     * price and the store's quantity. A purchase can appear in both passes.
     */
    override suspend fun handlePendingPurchases() {
        val purchases = arrayListOf<BillingPurchase>()

        try {
            val subscriptions = billingRepository.getSubscriptionsAsync()
            purchases.addAll(
                billingRepository.getInAppPurchasesAsync() + subscriptions
            )
        } catch (e: CancellationException) {
            PLYLogger.d("handlePendingPurchases was cancelled")
        } catch (t: Throwable) {
            PLYLogger.e("[GooglePlay] Error fetching purchases", t)
        }

        //Go from pending state to purchase state
        purchases
            .filter { it.products.firstOrNull() != null }
            .filter {
                // Tokens come from handleStateValidatePurchase, which saves them while a purchase
                // is PENDING.
                PLYManager.storage.pendingTokens
                    .contains(element = it.purchaseToken)
            }
            .onEach {
                PLYLogger.d("[GooglePlay] Found ${it.products.first()} as pending purchase")
            }
            .filter {
                it.purchaseState == BillingPurchase.PurchaseState.PURCHASED
            }
            .onEach {
                PLYLogger.d("[GooglePlay] Found ${it.products.first()} has changed to purchased")

                val plan = PLYProductsManager.getPlanFromStoreProductId(it.products.first())
                // A content id stored for the exact token takes precedence over one stored for the
                // store product id.
                val contentId = PLYContentIdManager.getForPurchaseToken(it.purchaseToken) ?:
                PLYContentIdManager.getForStoreProductId(it.products.first())

                PLYPurchaseReceipt(
                    productId = it.products.first(),
                    purchaseToken = it.purchaseToken,
                    pricingInfo = PricingInfo(
                        0.0,
                        quantity = it.quantity
                    ),
                    contentId = contentId,
                    shouldConsume = plan?.type == DistributionType.CONSUMABLE
                ).also { validateRequest ->
                    validator.validate(
                        validateRequest,
                        isRestoration = true,
                    )
                }
            }

        // Acknowledge paid
        purchases
            .filter { it.products.firstOrNull() != null }
            .filter { !it.isAcknowledged }
            .onEach {
                PLYLogger.d("[GooglePlay] Found ${it.products.first()} as non acknowledge purchase")
            }
            .forEach {
                PLYLogger.d("[GooglePlay] Found ${it.products.first()} to acknowledge")

                // Same receipt construction as the pending pass, with the content id again looked
                // up by token first and by product id second.
                val plan = PLYProductsManager.getPlanFromStoreProductId(it.products.first())
                val contentId = PLYContentIdManager.getForPurchaseToken(it.purchaseToken) ?:
                PLYContentIdManager.getForStoreProductId(it.products.first())

                PLYPurchaseReceipt(
                    productId = it.products.first(),
                    purchaseToken = it.purchaseToken,
                    pricingInfo = PricingInfo(
                        0.0,
                        quantity = it.quantity
                    ),
                    contentId = contentId,
                    shouldConsume = plan?.type == DistributionType.CONSUMABLE
                ).also { validateRequest ->
                    validator.validate(
                        validateRequest,
                        isRestoration = true,
                    )
                }
            }
    }

    /**
     * Reflects only the repository's current connection, without trying to connect.
     */
    override fun isReady(): Boolean = billingRepository.isReady()

    override fun purchase(
        activity: Activity,
        plan: PLYPlan,
        product: PLYProduct,
        offer: PLYPromoOffer?,
    ) {
        // The base implementation runs first; everything after it runs in a coroutine, so the call
        // returns before the billing flow is launched.
        super.purchase(activity, plan, product, offer)

        this@GoogleStore.launch {

            if (isAvailable.not()) {
                // Failure is signalled by setting the error on the PurchaseFailed state and
                // forwarding it, followed by an Empty state.
                updateState(State.PurchaseFailed.apply {
                    this.error = PLYError.CloudServiceNetworkConnectionFailed
                })
                updateState(State.Empty)
                return@launch
            }

            // 1 - Convert PLYPlan to ProductDetails
            val productDetails = when(val details = plan.storeProduct?.original) {
                is ProductDetails -> details
                else -> {
                    getProducts(plan.type ?: DistributionType.RENEWING_SUBSCRIPTION, listOf(plan))
                        .let {
                            it.firstOrNull { it.productId() == plan.store_product_id }?.original
                        }
                        .let {
                            if (it is ProductDetails) it else null
                        }
                }
            }
            ?: run {
                PLYLogger.e("[GooglePlay] ProductDetails not found for ${plan.store_product_id}")
                updateState(State.PurchaseFailed.apply {
                    this.error = PLYError.StoreProductNotAvailable
                })
                return@launch
            }

            // 2 - Check Google play connection
            if (connect().not()) {
                PLYLogger.e("[GooglePlay] Connection to Google failed")
                updateState(State.Disconnected)
                return@launch
            }

            // The user's currently owned purchases; any failure gives null.
            val user = runCatching {
                val subscriptions = billingRepository.getSubscriptionsAsync()
                billingRepository.getInAppPurchasesAsync() + subscriptions
            }.getOrNull()

            // Keeps only internal subscriptions whose product appears among the owned purchases.
            // Any exception, including an owned purchase with no products, gives an empty list, so
            // the user is treated as having no current subscription.
            val userSubscription = runCatching {
                PLYManager.getInternalUserSubscriptions().filter { subscription -> user?.map { purchase -> purchase.products.first() }?.contains(subscription.plan.store_product_id) == true }
            }.getOrElse {
                emptyList()
            }

            val selectedOffer = getSubscriptionOffer(plan, offer?.storeOfferId)
            if (selectedOffer == null) {
                val error = IllegalStateException("offer ${offer?.storeOfferId} for ${plan.name} with base plan ${plan.basePlanId} not found").also {
                    PLYEvent.InAppNotAvailable(it).also(PLYEventManager::newEvent)
                }
                updateState(State.PurchaseFailed.apply {
                    this.error = PLYError.ProductNotFound
                })
                return@launch
            }

            // If the caller passed no promo offer, one is made from the selected store offer id,
            // so validation later sees the offer actually used.
            currentPurchase?.let {
                it.offer = offer ?: PLYPromoOffer(null, storeOfferId = selectedOffer.offerId)
            }

            // handleStateValidatePurchase reads this first when choosing the receipt's base plan.
            currentPurchase?.basePlanId = selectedOffer.basePlanId ?: plan.basePlanId

            // 3 - Request OfferDetails
            val selectedOfferDetails = productDetails
                .subscriptionOfferDetails
                ?.filter { plan.sameBasePlan(it.basePlanId) }
                ?.firstOrNull {
                    // search offer details with offerId and base plan
                    it.offerId == selectedOffer.offerId
                }

            // 4 - Eligibility verification : [ not eligible : current plan ] [ eligible : plan type ]
            val targetPlanLevel = plan.level
            // Among the target product's plans, this finds one whose store id and base plan each
            // appear among the current subscriptions. The two values are checked against separate
            // lists, not as one pair.
            val oldPlan: PLYPlan?
            val oldLevel: Int?
            val subscription: PLYSubscriptionData?

            product.plans.let { plans ->
                oldPlan = plans.firstOrNull { candidate ->
                    userSubscription.map { it.plan.store_product_id }.contains(candidate.store_product_id) && userSubscription.map { it.plan.basePlanId }.contains(candidate.basePlanId)
                }
                subscription = userSubscription.firstOrNull {
                    it.plan.store_product_id == oldPlan?.store_product_id && it.plan.sameBasePlan(oldPlan?.basePlanId)
                }
                oldLevel = subscription?.plan?.level
            }

            // A replacement flow is used only for renewing subscriptions, when the current
            // subscription is on Google Play and belongs to a different store product than the
            // target.
            if (plan.type == DistributionType.RENEWING_SUBSCRIPTION &&
                subscription?.data?.storeType == StoreType.GOOGLE_PLAY_STORE &&
                // ignore the case the user re-subscribe to the same active product with a new offer (renewable option)
                oldPlan != null && oldPlan.store_product_id != plan.store_product_id) {
                // The mode comes from the plan levels. For example, old level 1 and target 2 give
                // policyUpgrade, 3 and 2 give policyDowngrade, and equal or missing levels give
                // policyEqgrade.
                val replacementMode = when {
                    targetPlanLevel != null && oldLevel != null -> {
                        if (targetPlanLevel > oldLevel)
                            PLYManager.storage.configuration.policyUpgrade
                        else if (targetPlanLevel < oldLevel)
                            PLYManager.storage.configuration.policyDowngrade
                        else
                            PLYManager.storage.configuration.policyEqgrade
                    }
                    else -> PLYManager.storage.configuration.policyEqgrade
                }

                PLYEvent.InAppPurchasing(
                    plan = plan.vendorId,
                    offer = offer?.vendorId
                ).also(PLYEventManager::newEvent)

                // The old purchase is looked up by the current subscription's store product id,
                // while the token comes directly from the subscription data.
                billingRepository.launchBillingFlow(
                    PurchaseParameters(
                        activity = activity,
                        offerDetails = selectedOfferDetails,
                        productDetails = productDetails,
                        oldPurchase = user?.firstOrNull { purchase -> purchase.products.firstOrNull() == subscription.plan.store_product_id },
                        oldPurchaseToken = subscription.data.purchaseToken,
                        replacementMode = replacementMode
                    )
                )
            }
            else {
                // New purchases, repurchases of the same store product and non-Google
                // subscriptions all use the plain flow without replacement data.
                PLYEvent.InAppPurchasing(
                    plan = plan.vendorId,
                    offer = offer?.vendorId
                ).also(PLYEventManager::newEvent)

                billingRepository.launchBillingFlow(
                    PurchaseParameters(
                        activity = activity,
                        offerDetails = selectedOfferDetails,
                        productDetails = productDetails,
                    )
                )
            }
        }
    }

    /**
     * When the store is unavailable, a non-silent RestorationFailed is sent followed by Empty.
     * Otherwise the repository restores after connecting, and its results come back as states
     * through the flow.
     */
    override fun restorePurchases(
        triedToPurchaseProductId: String?,
        isSilent: Boolean
    ) {
        if (isAvailable.not()) {
            updateState(State.RestorationFailed(false))
            updateState(State.Empty)
            return
        }

        connect { isSuccess, error ->
            if (isSuccess) {
                billingRepository.restore(
                    triedToPurchaseProductId = triedToPurchaseProductId,
                    isSilent = isSilent
                )
            }

            // Checked separately from isSuccess, so a connection error becomes a RestorationFailed
            // that carries the caller's silence flag.
            if (error != null) {
                updateState(
                    State.RestorationFailed(isSilent)
                        .apply { this.error = error }
                )
            }
        }
    }

    /**
     * Does nothing and never calls the callback when the store is unavailable. Results otherwise
     * come from the repository after connecting.
     */
    override fun synchronizePurchases(
        auto: Boolean,
        callback: ((PLYError) -> Unit)?,
    ) {
        if (isAvailable.not()) {
            return
        }

        connect { isSuccess, error ->
            if(isSuccess) {
                billingRepository.synchronizePurchases(
                    auto = auto,
                    callback = callback
                )
            }
            // A connection error is reported to the callback wrapped as
            // RestorationFailedWithError.
            if(error != null && callback != null) {
                callback.invoke(PLYError.RestorationFailedWithError(error))
            }
        }
    }

    /**
     * Suspends until the waiting listener resumes the continuation; unlike the private connect
     * there is no timeout.
     */
    internal suspend fun waitForGoogleBillingToConnect(): Boolean = suspendCancellableCoroutine {
        billingRepository.connect(
            billingListener = waitingBillingListener(it)
        )
    }

    internal fun waitingBillingListener(continuation: CancellableContinuation<Boolean>): BillingListener {
        return GoogleStoreWaitingBillingListener(continuation, this)
    }

    /**
     * Waits up to five seconds for the listener's answer. On expiry withTimeout throws
     * TimeoutCancellationException instead of returning false, so callers see a Boolean only when
     * the listener answers in time.
     */
    private suspend fun connect(): Boolean {
        return withTimeout(5000L) {
            suspendCancellableCoroutine { continuation ->
                billingRepository.connect(
                    billingListener = waitingBillingListener(continuation)
                )
            }
        }
    }
}
