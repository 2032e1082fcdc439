/*
 * Matches the plans held in PLYManager.storage to products returned by the store and runs the
 * startup sequence that follows. fetchProducts is the entry point: it checks the store, refreshes
 * products, starts pending-purchase handling, loads cached subscriptions, fetches purchase
 * history, fetches user subscriptions, sets offer eligibility and finally may start an auto
 * import. The singleton's state is shared through PLYManager.storage, PLYSessionManager flags and
 * PLYStoreManager's synchronize handlers. At most one fetch job runs at a time, and concurrent
 * callers wait on it.
 */
package io.fenteno.managers

import io.fenteno.common.PLYCoroutineScope
import io.fenteno.common.fentenoScope
import io.fenteno.ext.DistributionType
import io.fenteno.ext.PLYLogger
import io.fenteno.ext.Fenteno
import io.fenteno.ext.StoreProduct
import io.fenteno.ext.StoreType
import io.fenteno.models.PLYError
import io.fenteno.models.PLYPlan
import io.fenteno.models.PLYProduct
import io.fenteno.storage.PLYPurchasesStorage
import io.fenteno.storage.userSubscriptions.PLYUserSubscriptionsStorage
import io.fenteno.views.currentDate
import io.fenteno.views.intervalInSecondsSinceNow
import io.fenteno.views.toEpoch
import kotlin.system.measureTimeMillis
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

internal object PLYProductsManager : PLYCoroutineScope {
    /**
     * Declared but not read anywhere in this object.
     */
    private const val FETCH_INTERVAL_SECONDS = 5L

    /**
     * Epoch of the latest fetchProducts call. Long.MAX_VALUE stands in when no call has happened
     * or the date could not be converted.
     */
    private var productsLastFetchingAttemptAt: Long = Long.MAX_VALUE

    /**
     * Parent job for coroutines launched directly on this object, such as auto import and
     * pending-purchase handling.
     */
    override val job: CompletableJob = Job()

    /**
     * The fetch currently in flight, or the last one. fetchProducts uses it to merge concurrent
     * calls.
     */
    private var fetchProductsJob: Job? = null

    /**
     * Clears both synchronize handlers so that a later synchronization can no longer mark the
     * import as done. The retry count was already raised, so the next attempt is judged against
     * the limit and the time threshold.
     */
    private fun autoImportError(error: PLYError?) {
        PLYLogger.i(
            "Unable to auto import purchases during ${PLYManager.storage.autoImportRetryCount} try",
            error
        )
        PLYStoreManager.synchronizeResultHandler = null
        PLYStoreManager.synchronizeErrorHandler = null
    }

    /**
     * Launches the check without awaiting it, and the caller never joins it. Each early return
     * leaves autoImportDone unchanged, except when no delta tokens are found.
     */
    private fun autoImportIfNeeded(): Job {
        val job = launch(Dispatchers.Default) {
            with(PLYManager) {
                if (storage.configuration.autoImport.not() ||
                    storage.autoImportDone
                ) return@launch

                // The count is compared after earlier increments. With a configured limit of 3, a
                // stored count of 4 stops further attempts.
                if (storage.autoImportRetryCount > storage.configuration.autoImportRetryCount) return@launch

                val retryDelay = storage.autoImportRetryDate?.toEpoch()?.intervalInSecondsSinceNow()
                // Skips the attempt while the interval since the last recorded attempt is below
                // the configured threshold. When no date is recorded, the attempt goes ahead.
                if (retryDelay != null && retryDelay < storage.configuration.autoImportRetryTimeThreshold) return@launch

                val subscriptionTokens = PLYStoreManager.getSubscriptionsPurchasesToken()
                val purchasesTokens =
                    PLYStoreManager.getNonConsumablesPurchasesToken()
                // Takes the non-consumable tokens that are not subscription tokens. Purchases {a,
                // b} and subscriptions {a} leave {b}, so the import proceeds. An empty delta marks
                // the import as done for good.
                val deltaTokens = purchasesTokens.minus(subscriptionTokens)
                if (deltaTokens.isEmpty()) {
                    PLYLogger.d("Auto import cancel since user is not a subscriber")
                    storage.autoImportDone = true
                    return@launch
                }

                // Count and date are recorded before synchronizing, so a failed attempt still
                // counts toward the limit and the time threshold.
                storage.autoImportRetryCount++
                storage.autoImportRetryDate = currentDate
                // On success, marks the import as done and removes both handlers so they only fire
                // for this attempt.
                PLYStoreManager.synchronizeResultHandler = {
                    PLYManager.storage.autoImportDone = true
                    PLYStoreManager.synchronizeResultHandler = null
                    PLYStoreManager.synchronizeErrorHandler = null
                }
                PLYStoreManager.synchronizeErrorHandler = { error ->
                    autoImportError(error)
                }

                PLYLogger.d("Start auto import of user subscriptions")
                // Errors reported through the completion callback take the same path as errors
                // sent to synchronizeErrorHandler.
                PLYStoreManager.synchronizePurchases(true) { error ->
                    if (error != null) autoImportError(error)
                }
            }
        }
        return job
    }

    private suspend fun fetchHistory() {
        val duration = measureTimeMillis {
            // The whole history replaces the stored purchases, and hasNonConsumable is recomputed
            // from that same list.
            val purchases = PLYStoreManager.getHistory().toList()

            PLYPurchasesStorage.set(purchases)
            PLYSessionManager.hasNonConsumable =
                purchases.any { it.type == DistributionType.NON_CONSUMABLE }

            PLYLogger.d("User purchase history fetched with ${PLYPurchasesStorage.purchases.size} items found")
        }
        PLYLogger.internalLog("fetchHistory duration: ${duration}ms")
    }

    /**
     * Runs in its own coroutineScope, so cancel on failure cancels this scope. The caller then
     * gets a cancellation instead of a normal return.
     */
    private suspend fun getProductsFromStore(
        subscriptions: List<PLYPlan>,
        nonConsumables: List<PLYPlan>,
        consumables: List<PLYPlan>,
    ) = coroutineScope {
        PLYLogger.d("Fetching products from store...")
        val start = System.currentTimeMillis()
        val storeProductsList = ArrayList<StoreProduct>()
        try {
            // Empty plan lists skip the store call. A null result from the store adds nothing and
            // does not fail the fetch.
            if (subscriptions.isNotEmpty()) {
                PLYStoreManager.getSubscriptions(subscriptions)?.let { subscriptionProducts ->
                    storeProductsList.addAll(subscriptionProducts)
                }
            }

            if (nonConsumables.isNotEmpty()) {
                PLYStoreManager.getNonConsumables(nonConsumables)?.let { nonConsumableProducts ->
                    storeProductsList.addAll(nonConsumableProducts)
                }
            }

            if (consumables.isNotEmpty()) {
                PLYStoreManager.getConsumables(consumables)?.let { consumableProducts ->
                    storeProductsList.addAll(consumableProducts)
                }
            }

            PLYLogger.d("Found in store : ${storeProductsList.map {
                buildString {
                    append("\n${it.productId()}")
                    if (it.basePlanId() != null) append("(${it.basePlanId()})")
                } }}")

            // Called even when nothing was found, so every plan's storeProduct is reset to null in
            // that case.
            updateProducts(storeProductsList)
            PLYLogger.internalLog("getProductsFromStore duration: ${System.currentTimeMillis() - start}ms")
        } catch (e: Throwable) {
            PLYLogger.e("Unable to retrieve products from store : ${e.message}", e)
            // Cancelling here stops fetchProducts after refreshProducts, so history, subscriptions
            // and auto import are skipped when the store fails.
            cancel("Unable to connect to store", e)
        }
    }

    private fun handlePendingPurchases(): Job {
        // Fire and forget. fetchProducts does not wait for pending purchases to be handled.
        return launch(Dispatchers.Default) {
            PLYStoreManager.handlePendingPurchases()
        }
    }

    private fun updateProducts(productList: List<StoreProduct>) {
        val updatedProducts = ArrayList<PLYProduct>()
        // Plans are mutated in place, since storeProduct is assigned on the existing plan object.
        // Each product is then copied with the new plan list and the storage list is replaced as a
        // whole.
        PLYManager.storage.products.forEach { ply_product ->
            val updatedPlans = ArrayList<PLYPlan>()
            ply_product.plans.forEach { plan ->
                val product = productList.firstOrNull { storeProduct ->
                    if (PLYStoreManager.storeType == StoreType.GOOGLE_PLAY_STORE && plan.basePlanId != null) {
                        storeProduct.productId() == plan.store_product_id &&
                                storeProduct.basePlanId() == plan.basePlanId
                    } else {
                        storeProduct.productId() == plan.store_product_id
                    }
                }
                plan.storeProduct = product
                updatedPlans.add(plan)
            }
            updatedProducts.add(ply_product.copy(plans = updatedPlans))
        }
        PLYManager.storage.products = updatedProducts

        if (hasStoreProducts())
            PLYLogger.d("Products available to purchase")
        else
            PLYLogger.d("Products setup from ${PLYStoreManager.storeType} failed")
    }

    suspend fun fetchProducts() {
        productsLastFetchingAttemptAt = currentDate.toEpoch() ?: Long.MAX_VALUE
        // A second caller arriving while a fetch runs only waits for it. The timestamp above is
        // still updated for that caller.
        fetchProductsJob?.takeIf { it.isActive }?.let { currentJob ->
            currentJob.join()
            return
        }

        // Reached only when no active job exists, so this cancel affects a finished job at most.
        fetchProductsJob?.cancel()
        // Launched in fentenoScope rather than this object's own job, so cancelling job does not
        // stop the fetch.
        fetchProductsJob = fentenoScope.launch(Dispatchers.Default) {
            val duration = measureTimeMillis {
                if (PLYStoreManager.isStoreAvailable().not()) {
                    PLYLogger.d("No store found, cancelling fetching products")
                    return@launch
                }

                // The restart is only tried when no products are cached and the SDK is not
                // started. A failure is logged and the fetch continues anyway.
                if (PLYManager.storage.products.isEmpty()) {
                    if (!PLYSessionManager.sdkStarted) {
                        PLYLogger.i("No products found, restarting sdk")
                        try {
                            PLYManager.init(null)
                        } catch (e: Throwable) {
                            PLYLogger.e("Unable to restart sdk", e)
                        }
                    }
                }

                PLYLogger.d("Fetching products from Store ${PLYStoreManager.storeType}")

                // Returns from the measured block only, so the duration is still logged.
                if (!isActive) return@measureTimeMillis

                refreshProducts()

                PLYLogger.d("Handling pending purchases")
                handlePendingPurchases()

                PLYLogger.d("Loading active and expired user subscriptions from cache")
                PLYUserSubscriptionsStorage.loadUserSubscriptions()
                val fetchHistoryJob = launch {
                    PLYLogger.d("Fetching user purchase history")

                    fetchHistory()
                    updateExpiredSubscription()
                }

                // When expired subscriptions were already set, the sequence goes on without
                // waiting for the history. Otherwise it waits, so hasExpiredSubscription reflects
                // the new history before user subscriptions are checked.
                if (PLYSessionManager.hasExpiredSubscriptionsAlreadySet()) {
                    fetchHistoryJob.start()
                } else {
                    fetchHistoryJob.join()
                }

                // Stops the sequence here if the fetch job was cancelled, for example by a store
                // failure.
                ensureActive()
                PLYProductsManager.fetchUserSubscriptionsIfNeeded()
                ensureActive()
                PLYSessionManager.setOfferEligibility()

                PLYLogger.d("Initialization done")

                // Launched without being joined, so fetchProducts can return before the auto
                // import check finishes.
                autoImportIfNeeded()
            }

            PLYLogger.internalLog("fetchProducts duration: ${duration}ms")
        }
        fetchProductsJob?.join()
    }

    internal suspend fun fetchUserSubscriptionsIfNeeded() {
        val duration = measureTimeMillis {
            with(PLYManager) {
                // This return leaves the whole function because measureTimeMillis is inline, so no
                // duration is logged when auto fetch is off.
                if (storage.configuration.userSubscriptionAutoFetchActivated.not()) return

                PLYLogger.d("Check if should fetch user subscriptions")

                // Read before saveActivePurchasesToken runs, so it holds the tokens stored before
                // this call.
                val activeTokens = storage.activeTokens
                val subscriptionTokens = PLYStoreManager.getSubscriptionsPurchasesToken().toList()
                PLYManager.storage.saveActivePurchasesToken(subscriptionTokens)

                val shouldFetchSubscriptions =
                    PLYSessionManager.hasExpiredSubscription || activeTokens.isNotEmpty() || subscriptionTokens.isNotEmpty()
                if (hasStoreProducts() && shouldFetchSubscriptions) {
                    // [a, b] versus [a] differ in size, so the cache is invalidated. [a] versus
                    // [b] share a size but a is missing, so it is invalidated too. [a] versus [a]
                    // keeps the cache.
                    val invalidateCache = activeTokens.size != subscriptionTokens.size || activeTokens.all { activeToken ->
                        subscriptionTokens.contains(activeToken)
                    }.not()

                    PLYLogger.d("User is or was a subscriber, calling user subscriptions with invalidateCache = $invalidateCache")
                    Fenteno.userSubscriptions(invalidateCache)
                    updateExpiredSubscription()
                }
            }
        }
        PLYLogger.internalLog("fetchUserSubscriptionsIfNeeded duration: ${duration}ms")
    }

    fun getPlanFromStoreProductId(id: String): PLYPlan? {
        // Searches plans of all products in order and ignores basePlanId. When plans share a store
        // id, the first one is returned, and null is returned when none matches.
        return PLYManager.storage.products.flatMap { it.plans }
            .find { it.store_product_id == id }
    }

    fun hasStoreProducts(): Boolean {
        // True as soon as any plan of any product has a matched store product.
        return PLYManager.storage.products.any { product ->
            product.plans.any { it.storeProduct != null }
        }
    }

    /**
     * Fetches from the store the products of all plans that have a store product id
     */
    suspend fun refreshProducts() {
        PLYLogger.d("Refreshing products...")
        // Plans without store_product_id are dropped, and plans are split by distribution type so
        // each store query receives only its own kind.
        val subscriptionPlans = PLYManager.storage.products.flatMap { it.plans }
            .filter { it.type == DistributionType.RENEWING_SUBSCRIPTION || it.type == DistributionType.NON_RENEWING_SUBSCRIPTION }
            .filter { it.store_product_id != null }

        val nonConsumablesPlans = PLYManager.storage.products.flatMap { it.plans }
            .filter { it.type == DistributionType.NON_CONSUMABLE }
            .filter { it.store_product_id != null }

        val consumablesPlans = PLYManager.storage.products.flatMap { it.plans }
            .filter { it.type == DistributionType.CONSUMABLE }
            .filter { it.store_product_id != null }

        getProductsFromStore(subscriptionPlans, nonConsumablesPlans, consumablesPlans)
    }

    internal fun updateExpiredSubscription() {
        // Recomputes the flag from scratch: any subscription-type purchase in history, or any
        // registered expired subscription, sets it to true. Otherwise it becomes false.
        val noExpiredRegistered = PLYUserSubscriptionsStorage.expiredSubscriptions.isEmpty()
        val purchasesHasSubscription =
            PLYPurchasesStorage.purchases().any {
                it.type == DistributionType.RENEWING_SUBSCRIPTION ||
                        it.type == DistributionType.NON_RENEWING_SUBSCRIPTION
            }
        PLYSessionManager.hasExpiredSubscription =
            purchasesHasSubscription || !noExpiredRegistered
    }
}
