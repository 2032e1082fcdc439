/*
 * Holds the SDK-wide state as a singleton: the app context, lazily built network, paywall and
 * image services, and the jobs that bring the SDK up. `context` must be assigned before any lazy
 * property is first read, because each of them builds its service from it. `configure` starts
 * `startSdk` in a lazy coroutine, and `init` checks store availability and the API key, fetches
 * configuration, loads user data and detects an install or update. Subscription reads go through
 * `network` on the IO dispatcher. They are throttled by a 60-second guard and the configured cache
 * TTL, and both limits read the stored `lastCallSubscription` timestamp.
 */
package io.fenteno.managers

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import coil3.ImageLoader
import coil3.disk.DiskCache
import coil3.gif.AnimatedImageDecoder
import coil3.gif.GifDecoder
import coil3.memory.MemoryCache
import coil3.network.okhttp.OkHttpNetworkFetcherFactory
import io.fenteno.common.PLYCoroutineScope
import io.fenteno.common.fentenoScope
import io.fenteno.ext.PLYEvent
import io.fenteno.ext.PLYLogger
import io.fenteno.ext.Fenteno
import io.fenteno.ext.State
import io.fenteno.models.PLYError
import io.fenteno.models.PLYPlan
import io.fenteno.models.PLYProduct
import io.fenteno.models.PLYPromoOffer
import io.fenteno.models.PLYPurchaseResponse
import io.fenteno.models.PLYReceiptResponse
import io.fenteno.models.PLYSubscriptionData
import io.fenteno.models.toExpiredSubscriptionData
import io.fenteno.models.toSubscriptionData
import io.fenteno.network.AnalyticsInterceptor
import io.fenteno.network.DebugInterceptor
import io.fenteno.network.NetworkInterceptor
import io.fenteno.network.NetworkService
import io.fenteno.network.PLYApiRepository
import io.fenteno.network.PLYPaywallRepository
import io.fenteno.network.PaywallService
import io.fenteno.storage.PLYStorage
import io.fenteno.storage.userData.PLYUserDataStorage
import io.fenteno.storage.userSubscriptions.PLYUserSubscriptionsStorage
import io.fenteno.views.intervalInSecondsSinceNow
import io.fenteno.views.toEpoch
import io.fenteno.views.toISO8601
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import okhttp3.OkHttpClient
import okio.Path.Companion.toOkioPath
import retrofit2.Response
import java.util.Date
import java.util.Locale
import kotlin.time.Duration.Companion.seconds

/**
 * The object keeps a `Context` in a static field, which lint otherwise reports.
 */
@SuppressLint("StaticFieldLeak")
object PLYManager: PLYCoroutineScope {

    /**
     * A supervisor job, so one failing child coroutine does not cancel its sibling coroutines
     * under this job.
     */
    override val job: CompletableJob = SupervisorJob()

    /**
     * Must be assigned before any lazy property below is read; reading it earlier throws because
     * it is `lateinit`.
     */
    lateinit var context: Context

    val storage: PLYStorage by lazy { PLYStorage(context) }
    /**
     * The same interceptor instances are passed to both `NetworkService` and `PaywallService`, so
     * both services share their state.
     */
    internal val networkInterceptor by lazy { NetworkInterceptor(context, storage) }

    internal val analyticsInterceptor by lazy { AnalyticsInterceptor(storage) }
    internal val networkService: NetworkService by lazy {
        NetworkService(
            networkInterceptor,
            analyticsInterceptor
        )
    }

    internal val paywallService: PaywallService by lazy {
        PaywallService(
            networkInterceptor,
            analyticsInterceptor
        )
    }

    internal val apiService: PLYApiRepository by lazy { PLYApiRepository(networkService) }

    internal val paywallRepository: PLYPaywallRepository by lazy { PLYPaywallRepository(paywallService) }

    /**
     * Holds the coroutine launched by `configure`, which checks whether it has completed to decide
     * between starting a new one and waiting on this one.
     */
    var configureJob: Job? = null

    internal var locale: Locale = Locale.getDefault()

    /**
     * Decodes animated images with `AnimatedImageDecoder` on API 28 and up and with `GifDecoder`
     * below that. Image requests go through their own OkHttp client carrying the analytics and
     * debug interceptors, with a memory cache of 25% of the allowed memory and a disk cache of 2%
     * of disk space under the cache directory.
     */
    internal val coilImageLoader: ImageLoader by lazy {
        ImageLoader.Builder(context)
            .components {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    add(AnimatedImageDecoder.Factory())
                } else {
                    add(GifDecoder.Factory())
                }
                add(
                    OkHttpNetworkFetcherFactory(
                        callFactory = {
                            OkHttpClient.Builder()
                                .addInterceptor(analyticsInterceptor)
                                .addInterceptor(DebugInterceptor())
                                .build()
                        }
                    )
                )
            }
            .memoryCache {
                MemoryCache.Builder()
                    .maxSizePercent(context, 0.25)
                    .build()
            }
            .diskCache {
                DiskCache.Builder()
                    .directory(context.cacheDir.resolve("fenteno_image_cache").toOkioPath())
                    .maxSizePercent(0.02)
                    .build()
            }
            .build()
    }

    /**
     * Set when `configure` runs while the application is not visible, so the lazily started job
     * can be run later.
     */
    internal var waitingToConfigure: Boolean = false

    fun isInitialized(): Boolean {
        // Checks the `lateinit` field directly, so this never throws.
        return this::context.isInitialized
    }

    val safeContext: Context?
        get() {
            return if (isInitialized()) {
                this.context
            } else {
                null
            }
        }

    /**
     * Compares the stored version code with the installed one to emit at most one install or
     * update event per version. For example, if the stored code is 41 and the installed code is
     * 42, it emits `AppInstalled` when the first-install date differs from the stored
     * `appInstalledAt`. It emits `AppUpdated` when the dates match or the date could not be read.
     */
    private fun checkFirstLaunch() {
        val lastVersionCode = storage.clientVersionCode

        // `longVersionCode` exists from API 28; older versions only expose the int `versionCode`.
        val versionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            context.packageManager.getPackageInfo(context.packageName, 0).longVersionCode
        } else {
            context.packageManager.getPackageInfo(context.packageName, 0).versionCode.toLong()
        }

        val date = try {
            Date(context.packageManager.getPackageInfo(context.packageName, 0).firstInstallTime).toISO8601()
        } catch (e: Exception) {
            PLYLogger.e("Error to get first install date", e)
            null
        }

        if (lastVersionCode != versionCode) {
            if (date != null && storage.appInstalledAt != date) {
                storage.appInstalledAt = date
                // New install
                PLYEventManager.newEvent(
                    PLYEvent.AppInstalled(
                        appInstalledAt = date
                    )
                )
            } else {
                // New update
                PLYEventManager.newEvent(
                    PLYEvent.AppUpdated()
                )
            }
        }
        // Written on every call, so a later launch with the same version code emits nothing.
        storage.clientVersionCode = versionCode
    }

    /**
     * On a 521 status it returns the cached active subscriptions without a new request. Any other
     * failure throws `PLYError.Network` with the error body. A successful response with a null
     * body counts as an empty `PLYPurchaseResponse`, and the result replaces the stored active
     * subscriptions.
     */
    private suspend fun transformToSubscriptionsData(response: Response<PLYPurchaseResponse>) : List<PLYSubscriptionData> {
        if (!response.isSuccessful) {
            if (response.code() == 521) {
                PLYLogger.i("You are calling userSubscriptions() too many times, response was cached")
                return PLYUserSubscriptionsStorage.activeSubscriptions
            }
            val errorBody = response.errorBody()?.string()
            val message = "Error fetching subscriptions from server : ${response.code()} $errorBody"
            PLYLogger.e(message)
            throw PLYError.Network(response.code(), errorBody, null)
        }

        val data = (response.body() ?: PLYPurchaseResponse()).toSubscriptionData()
        PLYUserSubscriptionsStorage.activeSubscriptions = data

        return data
    }

    /**
     * Called from `startSdk` to run store availability, the API key check, configuration fetching
     * and the local loading steps in that order. A blank API key throws, and a failed
     * configuration fetch either throws or reports `false` to the callback.
     */
    internal suspend fun init(initialized: ((Boolean, PLYError?) -> Unit)?) {
        val start = System.currentTimeMillis()

        PLYLogger.d("Init SDK (v.5.2.2) ...")

        try {
            PLYStoreManager.checkAvailabilityOfInAppPurchase()
        } catch (e: PLYError) {
            // The callback is invoked on the main dispatcher. The failure is also recorded in the
            // session manager's start fields.
            withContext(Dispatchers.Main) {
                initialized?.invoke(false, e)
            }
            PLYSessionManager.sdkStarted = false
            PLYSessionManager.sdkStartDuration = null
            PLYSessionManager.sdkStartError = e.message
        }

        //
        // CHECK API KEY
        //
        if (Fenteno.apiKey.isNullOrBlank()) {
            PLYLogger.e("Fenteno was not initialized. You must set an `apiKey` with `Fenteno.Builder()`")
            throw PLYError.Configuration.apply { message = "API key not set" }
        }

        //
        // FETCH CONFIGURATION
        //
        if (!isActive) { return }

        // Configuration is requested only if the session has not been marked started.
        if (!PLYSessionManager.sdkStarted) {
            PLYLogger.d("Fetching configuration")
            val configurationResponse = network {
                apiService.getConfiguration()
            }
            if (!configurationResponse.isSuccessful) {
                // A 521 reports `false` with a null error and returns without throwing or running
                // the later steps.
                if (configurationResponse.code() == 521) {
                    withContext(Dispatchers.Main) {
                        initialized?.invoke(false, null)
                    }
                    return
                }

                if (configurationResponse.code() == 403) {
                    PLYLogger.e("Access forbidden, check your API key")
                    // On 403 the stored data is cleared before the network error is thrown.
                    storage.clear()
                }

                throw PLYError.Network(
                    code = configurationResponse.code(),
                    message = configurationResponse.errorBody()?.string()
                )
            }
        }

        PLYLogger.d("Configuration and products loaded")

        //
        // SDK ready - Continue init tasks
        //
        storage.saveTrackedEvents(storage.configuration.trackedEvents)
        // These loading steps run in this order after the configuration check, and
        // `checkFirstLaunch` comes last.
        PLYUserAttributeManager.retrieveAttributes()
        PLYUserDataStorage.loadUserData()

        PLYContentIdManager.retrieve()

        checkFirstLaunch()
        PLYLogger.d("SDK ready")
        PLYLogger.internalLog("init duration: ${System.currentTimeMillis() - start}ms")
    }

    internal fun isLandscapeMode(): Boolean {
        return safeContext?.resources?.configuration?.orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    // Runs the call on the IO dispatcher and reports how long it took
    internal suspend fun <T> network(
        duration: ((Long) -> Unit)? = null,
        call: suspend CoroutineScope.() -> Response<T>
    ): Response<T> {
        return withContext(Dispatchers.IO) {
            // The elapsed time is in milliseconds. If `call` throws, the exception propagates and
            // `duration` is not invoked.
            val start = System.currentTimeMillis()
            val result = call()
            val end = System.currentTimeMillis() - start
            duration?.invoke(end)
            result
        }
    }

    /**
     * Emits `InAppPurchaseFailed` and sets the store state to `PurchaseFailed` with
     * `ProductNotFound` when no stored product holds the plan. Otherwise it hands the purchase to
     * the store manager.
     */
    fun purchase(activity: Activity, plan: PLYPlan, offer: PLYPromoOffer? = null) {
        val product = productForPlan(plan)
        if (product == null) {
            val error = PLYError.ProductNotFound
            PLYEventManager.newEvent(
                PLYEvent.InAppPurchaseFailed(
                    planVendorId = plan.vendorId,
                    offerVendorId = offer?.vendorId,
                    error = error
                )
            )
            PLYStoreManager.updateState(
                State.PurchaseFailed.apply {
                    this.error = error
                }
            )
            return
        }

        PLYStoreManager.purchase(activity, plan, product, offer)
    }

    /**
     * Searches every plan of every stored product and returns the first product whose plan has the
     * same `store_product_id`. It returns null when nothing matches, for example after `close`
     * empties the product list.
     */
    internal fun productForPlan(plan: PLYPlan): PLYProduct? {
        storage.products.forEach { product ->
            product.plans.forEach {
                if (it.store_product_id == plan.store_product_id) {
                    return product
                }
            }
        }
        return null
    }

    internal fun resetNetwork() {
        networkService.reset()
        PLYEventManager.reset()
    }

    suspend fun checkReceipt(receiptId: String): Response<PLYReceiptResponse> {
        return network {
            apiService.checkReceipt(receiptId)
        }
    }

    suspend fun fetchRemoteSubscriptions() {
        // Does nothing before the context is set or within 60 seconds of the last recorded
        // subscription call.
        if (!isInitialized() || subscriptionCalledRecently()) {
            return
        }

        PLYLogger.i("Fetching user subscriptions (active and expired) from server")

        val response = network {
            apiService.getPurchases()
        }

        if (!response.isSuccessful) {
            // A 521 returns without touching either stored list.
            if (response.code() == 521) {
                PLYLogger.i("You are calling userSubscriptions() too many times, response was cached")
                return
            }
            val errorBody = response.errorBody()?.string()
            val message = "Error fetching subscriptions from server : ${response.code()} $errorBody"
            PLYLogger.e(message)
            throw PLYError.Network(response.code(), errorBody, null)
        }

        val purchaseResponse = response.body() ?: PLYPurchaseResponse()

        PLYLogger.d(
            "Retrieved ${purchaseResponse.subscriptions.size} active subscriptions and ${purchaseResponse.expiredSubscriptions.size} expired subscriptions"
        )

        // Process and save active subscriptions
        PLYUserSubscriptionsStorage.activeSubscriptions = purchaseResponse.toSubscriptionData()

        // Process and save expired subscriptions
        PLYUserSubscriptionsStorage.expiredSubscriptions = purchaseResponse.toExpiredSubscriptionData()

        PLYLogger.i("Remote user subscriptions (active and expired) processed and saved successfully")
    }

    /**
     * Fetches only when forced, when no previous call is recorded, or when the last call is at
     * least the configured TTL old. For example, with a TTL of 300 s and a last call 120 s ago, it
     * returns the stored list without a request. Any thrown error, including a network error, is
     * logged and the stored list is returned instead.
     */
    suspend fun getActiveSubscriptions(invalidateCache: Boolean = false): List<PLYSubscriptionData> {
        return try {
            val lastCall = storage.lastCallSubscription?.toEpoch()
            val interval = lastCall?.intervalInSecondsSinceNow()

            if (invalidateCache || interval == null || interval >= storage.configuration.userSubscriptionsCacheTTL) {
                fetchRemoteSubscriptions()
            }

            // Always return the cached active subscriptions
            PLYUserSubscriptionsStorage.activeSubscriptions
        } catch (e: Throwable) {
            PLYLogger.e("Unable to retrieve user's active subscriptions due to ${e.message}", e)

            PLYLogger.d("Returning user's active subscriptions from cache")
            PLYUserSubscriptionsStorage.activeSubscriptions
        }
    }

    /**
     * Follows the same TTL and error rules as `getActiveSubscriptions`, but returns the stored
     * expired list.
     */
    suspend fun getExpiredSubscriptions(invalidateCache: Boolean = false): List<PLYSubscriptionData> {
        return try {
            val lastCall = storage.lastCallSubscription?.toEpoch()
            val interval = lastCall?.intervalInSecondsSinceNow()

            if (invalidateCache || interval == null || interval >= storage.configuration.userSubscriptionsCacheTTL) {
                fetchRemoteSubscriptions()
            }

            // Always return the cached expired subscriptions
            PLYUserSubscriptionsStorage.expiredSubscriptions
        } catch (e: Throwable) {
            PLYLogger.e("Unable to retrieve user's expired subscriptions due to ${e.message}", e)

            PLYLogger.d("Returning user's expired subscriptions from cache")
            PLYUserSubscriptionsStorage.expiredSubscriptions
        }
    }

    /**
     * For internal use, it allows the SDK to get the user subscriptions
     */
    suspend fun getInternalUserSubscriptions(): List<PLYSubscriptionData> {
        // Returns an empty list before the context is set. Within the 60-second window it returns
        // the stored active subscriptions without a request.
        if (!isInitialized())
            return emptyList()

        if (subscriptionCalledRecently()) {
            return PLYUserSubscriptionsStorage.activeSubscriptions
        }

        val response = network {
            apiService.getInternalPurchases()
        }

        return transformToSubscriptionsData(response)
    }

    /**
     * With no recorded call the interval becomes `Long.MAX_VALUE`, so the result is false. A call
     * 45 s ago gives true, and one 60 s ago gives false.
     */
    internal fun subscriptionCalledRecently() : Boolean {
        val lastCall = storage.lastCallSubscription?.toEpoch()?.intervalInSecondsSinceNow() ?: Long.MAX_VALUE
        return lastCall < 60L
    }

    fun restorePurchases(isSilent: Boolean) {
        PLYStoreManager.restorePurchases(isSilent)
    }

    fun synchronizePurchases() {
        PLYStoreManager.synchronizePurchases(false, null)
    }

    /**
     * When no language was chosen through Fenteno, the device default locale is used.
     */
    internal val language: Locale get() = Fenteno.language ?: Locale.getDefault()

    /**
     * Does nothing before the context is set. It closes the dependent managers and storages,
     * clears the loggers, empties the product list and cancels any configuration job.
     */
    fun close() {
        if (!isInitialized()) return

        PLYStoreManager.close()
        PLYUserManager.close()
        PLYUserAttributeManager.close()
        PLYUserDataStorage.close()
        PLYLogger.loggers.clear()
        storage.products = listOf()
        configureJob?.cancel()
    }

    /**
     * True only once the context is set and the session manager reports the SDK as started.
     */
    fun isConfigured(): Boolean {
            return isInitialized() && PLYSessionManager.sdkStarted
        }

    /**
     * Returns at once when the context is missing or the SDK is already configured.
     */
    suspend fun configure(
        initialized: ((Boolean, PLYError?) -> Unit)? = null
    ) {
        if (!isInitialized()) return

        if (isConfigured()) return

        // A new job is created only when none exists or the previous one has completed; cancelling
        // a completed job has no effect. `CoroutineStart.LAZY` means `startSdk` does not run until
        // the job is joined or started.
        if (configureJob == null || configureJob?.isCompleted == true) {
            configureJob?.cancel()
            configureJob = fentenoScope.launch(start = CoroutineStart.LAZY) {
                startSdk(initialized)
            }

            if (PLYSessionManager.isApplicationVisible()) {
                // Joining starts the lazy job and suspends the caller until it finishes. When the
                // app is hidden, the job is left unstarted and only `waitingToConfigure` is set.
                configureJob?.join()
            } else {
                PLYLogger.d("Waiting for application to be visible to start SDK")
                waitingToConfigure = true
            }
        } else {
            PLYLogger.d("Configuration already in progress, set a 30 seconds timeout")
            // A second caller waits up to 30 seconds for the running job. On timeout it cancels
            // that job for every waiter instead of rethrowing.
            try {
                withTimeout(30.seconds) {
                    configureJob?.join()
                }
            } catch (e: TimeoutCancellationException) {
                PLYLogger.e("Configuration is taking too long, cancelling it")
                configureJob?.cancel("Configuration is taking too long")
            }
        }

    }
}
