package io.fenteno.ext

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.content.Context
import android.net.Uri
import android.os.Build
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.annotation.StyleRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import io.fenteno.R
import io.fenteno.billing.Store
import io.fenteno.common.isTV
import io.fenteno.common.plyString
import io.fenteno.common.fentenoScope
import io.fenteno.managers.PLYEventManager
import io.fenteno.managers.PLYIntegrationManager
import io.fenteno.managers.PLYManager
import io.fenteno.managers.PLYPresentationManager
import io.fenteno.managers.PLYProductsManager
import io.fenteno.managers.PLYSessionManager
import io.fenteno.managers.PLYStoreManager
import io.fenteno.managers.PLYUserManager
import io.fenteno.models.PLYError
import io.fenteno.models.PLYPlan
import io.fenteno.models.PLYProduct
import io.fenteno.models.PLYPromoOffer
import io.fenteno.models.PLYSubscriptionData
import io.fenteno.storage.PLYPurchasesStorage
import io.fenteno.storage.userData.PLYDynamicOffering
import io.fenteno.storage.userData.PLYUserAttributeSource
import io.fenteno.storage.userData.PLYUserAttributeValue
import io.fenteno.storage.userData.PLYUserDataStorage
import io.fenteno.views.PLYPurchaseFragment
import io.fenteno.views.presentation.PLYPresentationView
import io.fenteno.views.presentation.PLYPresentationViewController
import io.fenteno.views.presentation.PLYThemeMode
import io.fenteno.views.subscriptions.PLYSubscriptionsFragment
import io.fenteno.views.subscriptions.tv.PLYSubscriptionsTvFragment
import io.fenteno.views.toISO8601
import java.time.Instant
import java.util.Date
import java.util.EnumMap
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * This class is the main entry point for the Fenteno SDK.
 */
@SuppressLint("StaticFieldLeak")
object Fenteno {

    // region fields

    internal var apiKey: String? = null

    /**
     * Current API environment. Changing it resets the network layer once the SDK is initialized.
     */
    @JvmStatic
    internal var environment: PLYAPIEnvironment = PLYAPIEnvironment.Production
        set(value) {
            // Before PLYManager is initialized, only the field is stored. The network reset runs
            // only for changes made after initialization.
            field = value
            if (PLYManager.isInitialized()) {
                PLYManager.resetNetwork()
            }
        }

    /**
     * Returns a unique identifier to the current application
     */
    @JvmStatic
    val anonymousUserId: String by lazy {
        // Read once on first access and cached for the life of the process. Later changes to the
        // stored anonymous id are not seen here. The first access needs PLYManager.storage to be
        // readable.
        PLYManager.storage.anonymousUserId
    }

    @JvmStatic
    var networkTimeOut: Long = 10 // Default Timeout

    /**
     * Custom log level, by default ERROR
     */
    @JvmStatic
    var logLevel: LogLevel = LogLevel.ERROR

    /**
     * Technology of the app that communicates with the Fenteno SDK. Default value NATIVE
     */
    @JvmStatic
    var appTechnology: PLYAppTechnology = PLYAppTechnology.NATIVE

    @JvmStatic
    val sdkVersion: String = "5.2.2"

    @JvmStatic
    var sdkBridgeVersion: String? = null

    /**
     * [PurchaseListener] with callbacks to receive transactions state updates
     */
    @JvmStatic
    var purchaseListener: PurchaseListener? = null

    /**
     * Backing data for livePurchase, which exposes it only as read-only LiveData.
     */
    internal val mutableDataPurchase: MutableLiveData<PLYPlan> = MutableLiveData()

    /**
     * [EventListener] with a callback to receive events updates
     */
    @JvmStatic
    var eventListener: EventListener? = null

    /**
     * [PLYUIHandler] with a callback to customize Fenteno SDK ui
     */
    @JvmStatic
    var uiHandler: PLYUIHandler? = null

    /**
     * [UserAttributeListener] with a callback to receive user attribute updates
     */
    @JvmStatic
    var userAttributeListener: UserAttributeListener? = null

    /**
     * Logs recording. Default value false
     */
    @JvmStatic
    var recordLogs: Boolean = false

    /**
     * Lottie view used in place of the default loader
     */
    @JvmStatic
    var lottieView: (() -> ImageView)? = null

    /**
     * Player view used in place of the default media player
     */
    @JvmStatic
    var playerView: Any? = null

    /**
     * Tells Fenteno whether it can open deep links. When the SDK is initialized, pending deep links are opened on change.
     * Default value false
     */
    @JvmStatic
    var readyToOpenDeeplink: Boolean = false
        set(value) {
            // Assigned before openDeepLinks, so anything that reads readyToOpenDeeplink during
            // that call sees the new value. The call runs on every change after initialization,
            // including a change to false.
            field = value
            if (PLYManager.isInitialized()) {
                PLYDeeplinkManager.openDeepLinks()
            }
        }

    @JvmStatic
    var runningMode: PLYRunningMode = PLYRunningMode.Full

    @JvmStatic
    var language: Locale? = null
    //endregion

    //region public methods

    /**
     * [LiveData] of the purchased [PLYPlan]
     */
    @JvmStatic
    fun livePurchase(): LiveData<PLYPlan> = mutableDataPurchase
    /**
     * Creates a fragment to display subscription history and management options
     *
     * @return [PLYPurchaseFragment] or null if the running mode cannot validate transactions
     */
    @JvmStatic
    fun subscriptionsFragment(): PLYPurchaseFragment? {
        // Returns null when the running mode cannot validate transactions. Without a context it
        // falls back to the non-TV fragment.
        if (!runningMode.checkCanValidateTransaction()) return null
        return PLYManager.safeContext?.let {
            if (it.isTV()) PLYSubscriptionsTvFragment()
            else PLYSubscriptionsFragment()
        } ?: PLYSubscriptionsFragment()
    }

    /**
     * Restores the purchases of the user.
     */
    @JvmStatic
    fun restoreAllProducts(onSuccess: ((PLYPlan?) -> Unit)? = null, onError: ((PLYError?) -> Unit)? = null) {
        // Handlers are registered before the restore starts so its result can reach them. When
        // transactions cannot be validated, the store is not touched and onError receives
        // PLYError.Configuration.
        if (runningMode.checkCanValidateTransaction()) {
            PLYStoreManager.purchaseResultHandler = onSuccess
            PLYStoreManager.purchaseErrorHandler = onError
            PLYManager.restorePurchases(false)
        } else {
            onError?.let { it(PLYError.Configuration) }
        }
    }

    @JvmStatic
    fun silentRestoreAllProducts(onSuccess: ((PLYPlan?) -> Unit)? = null, onError: ((PLYError?) -> Unit)? = null) {
        if (runningMode.checkCanValidateTransaction()) {
            PLYStoreManager.purchaseResultHandler = onSuccess
            PLYStoreManager.purchaseErrorHandler = onError
            // The only difference from restoreAllProducts is the silent flag passed to
            // restorePurchases.
            PLYManager.restorePurchases(true) // silent restore
        } else {
            onError?.let { it(PLYError.Configuration) }
        }
    }

    /**
     * Entry point of Fenteno SDK
     *
     * @param: initialized Fenteno sdk initialisation completed:
     *          - Boolean value can be
     *              - true : Fenteno configuration is finished
     *              - false : Fenteno has not been initialized correctly
     *
     */
    @JvmStatic
    @JvmOverloads
    fun start(
        initialized: ((Boolean, PLYError?) -> Unit)? = null
    ) {

        PLYLogger.d("Start SDK")

        // Configure SDK
        fentenoScope.launch {
            // Success is reported by configure itself through the callback. Here, any exception it
            // throws is logged and reported as false with PLYError.Unknown.
            try {
                PLYManager.configure(initialized)
            } catch (e: Exception) {
                PLYLogger.e("Unable to configure Fenteno ${e.message}", e)
                initialized?.let { it(false, PLYError.Unknown(e)) }
            }
        }
    }

    /**
     * Fetch a presentation with a placementId
     *
     * @param placementId if null, the placement of the properties is used
     * @param callback function returning a presentation and nullable error
     */
    @JvmStatic
    @JvmOverloads
    fun fetchPresentation(
        placementId: String? = null,
        properties: PLYPresentationProperties = PLYPresentationProperties(),
        callback: (presentation: PLYPresentation?, error: PLYError?) -> Unit
    ) {
        // The callback always runs on the main dispatcher. A non-null placementId argument
        // overrides the one in properties.
        fentenoScope.launch(Dispatchers.Main) {
            try {
                callback(
                    fetchAsyncPresentation(
                        properties.copy(
                            placementId = placementId
                                ?: properties.placementId
                        )
                    ),
                    null
                )
            } catch (e: Throwable) {
                // PLYError instances are passed through as they are. Any other throwable is
                // wrapped as PLYError.Unknown(Exception(e)).
                if (e is PLYError)
                    callback(null, e)
                else
                    callback(null, PLYError.Unknown(Exception(e)))
            }
        }
    }

    /**
     * Returns the view of the presentation
     *
     * @param: context Context
     * @param: placementId Id of the placement from which you want to display your paywall
     * @param: callback Block returning a [PLYProductViewResult] and the purchased plan
     *
     * @return [PLYPresentationView] or null
     */
    @JvmStatic
    @JvmOverloads
    fun presentationView(
        context: Context,
        placementId: String? = null,
        properties: PLYPresentationProperties = PLYPresentationProperties(),
        callback: ((PLYProductViewResult, PLYPlan?) -> Unit)? = null,
    ): PLYPresentationView? {
        // The placementId argument wins only when it is non-null; otherwise properties.placementId
        // is kept.
        return getPresentationView(
            context,
            properties.copy(placementId = placementId ?: properties.placementId),
            callback
        )
    }

    /**
     * Returns the view of the presentation for the given display mode
     *
     * @param: context Context
     * @param: placementId Id of the placement from which you want to display your paywall
     * @param: displayMode Display mode of the presentation
     * @param: callback Block returning a [PLYProductViewResult] and the purchased plan
     */
    internal fun presentationView(
        context: Context,
        placementId: String? = null,
        properties: PLYPresentationProperties = PLYPresentationProperties(),
        displayMode: PLYPresentationDisplayMode,
        callback: ((PLYProductViewResult, PLYPlan?) -> Unit)? = null
    ): PLYPresentationView? {
        return getPresentationView(
            context,
            properties.copy(placementId = placementId ?: properties.placementId),
            callback,
            displayMode
        )
    }

    /**
     * Fenteno needs to know when you are displaying or closing one of your own paywall.
     * @param: presentation. Result returned after fetching the presentation
     */
    @JvmStatic
    fun clientPresentationDisplayed(presentation:PLYPresentation)  {
        // Only CLIENT presentations are reported as displayed. Any other type is logged and
        // ignored.
        if (presentation.type != PLYPresentationType.CLIENT) {
            PLYLogger.e("The method clientPresentationDisplayed() is used to notify Fenteno that you are displaying one of your own paywall but the presentation you passed in your parameters is a Fenteno presentation.")
            return
        }
        PLYPresentationManager.presentationDisplayed(presentation= presentation)
    }

    /**
     * Fenteno needs to know when you are closing one of your own paywall
     * @param: presentation. Result returned after fetching the presentation
     */
    @JvmStatic
    fun clientPresentationClosed(presentation:PLYPresentation) {
        PLYPresentationManager.presentationClosed(presentation= presentation)
    }

    /**
     * Whether the purchase history contains a subscription
     *
     * @return Boolean
     */
    val isPastSubscriber: Boolean
        get() {
            // True if at least one stored plan is a renewing or non-renewing subscription. An
            // empty or unreadable history gives false.
            var pastSubscriberBool = false
            val purchaseHistory = purchaseHistory()
            for (plan in purchaseHistory) {
                if (plan.type == DistributionType.RENEWING_SUBSCRIPTION ||
                    plan.type == DistributionType.NON_RENEWING_SUBSCRIPTION
                ) {
                    pastSubscriberBool = true
                }
            }
            return pastSubscriberBool
        }

    /**
     * Returns the stored purchases, or an empty list if they cannot be read
     */
    fun purchaseHistory(): List<PLYPlan> {
        // Any storage failure becomes an empty list, so callers cannot tell a read error from a
        // user with no purchases.
        return try {
            PLYPurchasesStorage.purchases()
        } catch (e: Throwable) {
            PLYLogger.e("Unable to retrieve purchase history due to ${e.message}", e)
            emptyList()
        }
    }

    /**
     * Retrieve an array of the recordings
     *
     * @return a [List] of [String]
     */
    @JvmStatic
    fun retrieveLogs(): List<String> = PLYLogger.logs

    /**
     * Get state of transaction
     */
    fun getPurchaseState() = PLYStoreManager.getPurchaseState()

    /**
     * Retrieve LiveData that observe to the Fenteno transaction's state.
     */
    fun getPurchaseStateLiveData() = PLYStoreManager.getPurchaseStateLiveData()

    /**
     * Purchase a plan.
     *
     * @param: activity Activity
     * @param: plan [PLYPlan] to purchase
     * @param: offer [PLYPromoOffer] in case of a promotionnal. Can be null
     * @param: onSuccess Block returning a [PLYPlan?] on success. Can be null
     * @param: onError Block returning [PLYError] on failure. Can be null
     */
    @JvmStatic
    fun purchase(
        activity: Activity,
        plan: PLYPlan,
        offer: PLYPromoOffer? = null,
        contentId: String? = null,
        onSuccess: ((PLYPlan?) -> Unit)? = null,
        onError: ((PLYError?) -> Unit)? = null
    ) {
        // The content id is set on both the store manager and PLYEvent before the purchase starts.
        // A null contentId clears the previous value in both places. In a running mode that cannot
        // validate transactions, only onError is called, with PLYError.Configuration.
        if (runningMode.checkCanValidateTransaction()) {
            PLYStoreManager.setContentId(contentId)
            PLYStoreManager.purchaseResultHandler = onSuccess
            PLYStoreManager.purchaseErrorHandler = onError
            PLYEvent.contentId = contentId
            PLYManager.purchase(activity, plan, offer)
        } else {
            onError?.let { it(PLYError.Configuration) }
        }
    }

    /**
     * Synchronize user purchases.
     */
    @JvmStatic
    fun synchronize() {
        // In running modes that cannot observe transactions this does nothing and reports nothing.
        if (runningMode.checkCanObserveTransaction()) {
            PLYManager.synchronizePurchases()
        }
    }

    /**
     * Deeplink configuration
     *
     * @param: deeplink Uri Deeplink to be opened by Fenteno
     *
     * @return [Boolean] whether the deeplink is handled by Fenteno
     */
    @JvmStatic
    fun isDeeplinkHandled(deeplink:Uri): Boolean = PLYDeeplinkManager.handle(deeplink)
    //endregion

    //region Session Attribute

    @JvmStatic
    fun setAttribute(attribute:Attribute, value:String) {
        PLYIntegrationManager.setAttributes(
            EnumMap(mapOf(Pair(attribute, value)))
        )
    }

    @JvmStatic
    fun setAttributes(attributes: HashMap<Attribute, String>) {
        // An empty map makes the EnumMap copy constructor throw IllegalArgumentException, because
        // it cannot infer the key type from a plain HashMap with no entries. Callers must pass at
        // least one attribute.
        PLYIntegrationManager.setAttributes(
            EnumMap<Attribute, String>(attributes))
    }

    @JvmStatic
    fun getBuiltInAttributes(): Map<String,Any> {
        // Copies every session entry except "ply_identifiers_as_public_id". getBuiltInAttribute
        // does not apply this filter, so that key can still be read by name.
        val map = PLYSessionManager.sessionStorageToMap()
        val stringMap = mutableMapOf<String, Any>()
        for ((key, value) in map) {
            if (key != "ply_identifiers_as_public_id") {
                stringMap[key] = value
            }
        }
        return stringMap
    }

    @JvmStatic
    fun getBuiltInAttribute(key: String) : Any? {
        return PLYSessionManager.sessionStorageToMap()[key]
    }

    fun clearBuiltInAttributes()  {
        // Clears stored screens and campaigns as well as the session storage.
        PLYUserDataStorage.clearScreens()
        PLYUserDataStorage.clearCampaigns()
        PLYSessionManager.clearAll()
    }

    //endregion

    //region User attribute

    @JvmStatic
    fun userAttributes(): Map<String, Any> = PLYUserDataStorage.userAttributes

    @JvmStatic
    fun userAttribute(key: String): Any? = PLYUserDataStorage.getUserAttribute(key)

    @JvmStatic
    fun setUserAttribute(key: String, value: String) {
        PLYUserDataStorage.setUserAttribute(key, PLYUserAttributeValue.StringValue(value))
    }

    @JvmStatic
    fun setUserAttribute(key: String, value: Int) {
        PLYUserDataStorage.setUserAttribute(key, PLYUserAttributeValue.IntValue(value))
    }

    @JvmStatic
    fun setUserAttribute(key: String, value: Float) {
        PLYUserDataStorage.setUserAttribute(key, PLYUserAttributeValue.FloatValue(value))
    }

    @JvmStatic
    fun setUserAttribute(key: String, value: Boolean) {
        PLYUserDataStorage.setUserAttribute(key, PLYUserAttributeValue.BooleanValue(value))
    }

    @JvmStatic
    fun setUserAttribute(key: String, value: Date) {
        // Dates are stored as ISO 8601 strings via toISO8601.
        PLYUserDataStorage.setUserAttribute(key, PLYUserAttributeValue.DateValue(value.toISO8601()))
    }

    @JvmStatic
    @RequiresApi(Build.VERSION_CODES.O)
    fun setUserAttribute(key: String, value: Instant) {
        // Instant.toString produces an ISO-8601 string in UTC.
        PLYUserDataStorage.setUserAttribute(key, PLYUserAttributeValue.InstantValue(value.toString()))
    }

    @JvmStatic
    fun setUserAttribute(key: String, values: Array<String>) {
        PLYUserDataStorage.setUserAttribute(key, PLYUserAttributeValue.StringArrayValue(values.toList()))
    }

    @JvmStatic
    fun setUserAttribute(key: String, values: Array<Int>) {
        PLYUserDataStorage.setUserAttribute(key, PLYUserAttributeValue.IntArrayValue(values.toList()))
    }

    @JvmStatic
    fun setUserAttribute(key: String, values: Array<Float>) {
        PLYUserDataStorage.setUserAttribute(key, PLYUserAttributeValue.FloatArrayValue(values.toList()))
    }

    @JvmStatic
    fun setUserAttribute(key: String, values: Array<Boolean>) {
        PLYUserDataStorage.setUserAttribute(key, PLYUserAttributeValue.BooleanArrayValue(values.toList()))
    }

    @JvmStatic
    @JvmOverloads
    fun incrementUserAttribute(key: String, value: Int = 1) {
        // A missing attribute counts as 0. Any non-Int value, including a Float, is logged and
        // left unchanged. Example: missing key with the default step gives 1; stored 5 plus 3
        // gives 8. The sum follows Int arithmetic and wraps on overflow.
        val attr = userAttribute(key)
        val intValue = when {
            attr == null -> 0
            attr is Int -> attr
            else -> {
                PLYLogger.e("The user attribute $key is not an integer")
                return
            }
        }

        setUserAttribute(key, intValue + value)
    }

    @JvmStatic
    @JvmOverloads
    fun decrementUserAttribute(key: String, value: Int = 1) {
        // Same rules as incrementUserAttribute. A missing key decremented by the default step
        // becomes -1.
        val attr = userAttribute(key)
        val intValue = when {
            attr == null -> 0
            attr is Int -> attr
            else -> {
                PLYLogger.e("The user attribute $key is not an integer")
                return
            }
        }

        setUserAttribute(key, intValue - value)
    }

    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun setUserAttributes(map: Map<String, Any>) {
        for (entry in map) {
            when (val value = entry.value) {
                is String -> setUserAttribute(entry.key, value)
                is Int -> setUserAttribute(entry.key, value)
                is Float -> setUserAttribute(entry.key, value)
                is Boolean -> setUserAttribute(entry.key, value)
                is Date -> setUserAttribute(entry.key, value)
                is Array<*> -> {
                    when {
                        // all() is true on an empty array, so an empty array matches the String
                        // case first and is stored as an empty string array. Arrays with mixed
                        // element types reach the empty else branch and are dropped without any
                        // log.
                        value.all { it is String} -> setUserAttribute(entry.key, value as Array<String>)
                        value.all { it is Int} -> setUserAttribute(entry.key, value as Array<Int>)
                        value.all { it is Float} -> setUserAttribute(entry.key, value as Array<Float>)
                        value.all { it is Boolean} -> setUserAttribute(entry.key, value as Array<Boolean>)
                        else -> { }
                    }
                }
                else -> {
                    // The SDK check runs first, so below API 26 the Instant class is never
                    // referenced. Long, Double, lists and other types land on the warning path and
                    // are not stored.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && value is Instant) {
                        setUserAttribute(entry.key, value)
                    } else {
                        PLYLogger.log("Only the following object types are supported: String, Int, Float, Boolean and Date", null, LogLevel.WARN)
                    }
                }
            }
        }
    }

    @JvmStatic
    fun clearUserAttribute(key: String) {
        // Removes the key only for the CLIENT source.
        PLYUserDataStorage.removeUserAttribute(key, PLYUserAttributeSource.CLIENT)
    }

    @JvmStatic
    fun clearUserAttributes() {
        PLYUserDataStorage.clearUserAttributes()
    }

    //endregion

    //region User Subscriptions

    /**
     * Active subscriptions of the user
     *
     * @param: invalidateCache If true, the SDK will fetch remote data even if cache is still fresh (use with caution)
     * @param: callback Block returning a [SubscriptionsListener] with [SubscriptionsListener.onSuccess] and [SubscriptionsListener.onFailure]
     */
    @JvmStatic
    fun userSubscriptions(
        invalidateCache: Boolean = false,
        callback: SubscriptionsListener
    ) {
        userSubscriptions(invalidateCache, { callback.onSuccess(it) }, { callback.onFailure(it) })
    }

    @JvmStatic
    fun userSubscriptions(
        invalidateCache: Boolean = false,
        onSuccess: (List<PLYSubscriptionData>) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        // Results and errors are both delivered on the main dispatcher. Every throwable from the
        // fetch goes to onError.
        fentenoScope.launch(Dispatchers.Main) {
            try {
                onSuccess(userSubscriptions(invalidateCache))
            } catch (e: Throwable) {
                onError(e)
            }
        }
    }

    /**
     * Unlike the callback overloads, this variant lets exceptions propagate to the caller.
     */
    suspend fun userSubscriptions(invalidateCache: Boolean = false): List<PLYSubscriptionData> =
        PLYManager.getActiveSubscriptions(invalidateCache)

    /**
     * Expired subscriptions of the user
     *
     * @param: invalidateCache If true, the SDK will fetch remote data even if cache is still fresh (use with caution)
     * @param: callback Block returning a [SubscriptionsListener] with [SubscriptionsListener.onSuccess] and [SubscriptionsListener.onFailure]
     */
    fun userSubscriptionsHistory(
        invalidateCache: Boolean = false,
        callback: SubscriptionsListener
    ) {
        userSubscriptionsHistory(invalidateCache, { callback.onSuccess(it) }, { callback.onFailure(it) })
    }

    fun userSubscriptionsHistory(
        invalidateCache: Boolean = false,
        onSuccess: (List<PLYSubscriptionData>) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        // Results and errors are both delivered on the main dispatcher. Every throwable from the
        // fetch goes to onError.
        fentenoScope.launch(Dispatchers.Main) {
            try {
                onSuccess(userSubscriptionsHistory(invalidateCache))
            } catch (e: Throwable) {
                onError(e)
            }
        }
    }

    suspend fun userSubscriptionsHistory(invalidateCache: Boolean = false): List<PLYSubscriptionData> =
        PLYManager.getExpiredSubscriptions(invalidateCache)

    //endregion user

    //region user management

    /**
     * The user logged out from her/his account in your app.
     */
    @JvmStatic
    fun userLogout(clearUserAttributes: Boolean = true) {
        // By default a logout also clears the user attributes.
        PLYUserManager.resetUser(null, null, clearUserAttributes)
    }


    /**
     * When the user logged in your app, pass your internal uid to Fenteno.
     */
    @JvmStatic
    fun userLogin(userId: String, callback: ((shouldRefresh: Boolean) -> Unit)? = null) {
        PLYUserManager.resetUser(userId, callback)
    }

    /**
     * Returns true if no vendor user id is stored
     */
    @JvmStatic
    fun isAnonymous(): Boolean {
       // A user counts as anonymous exactly when no vendor user id is stored.
       return PLYManager.storage.vendorUserId == null
    }

    //endregion user management

    //region Products

    /**
     * You can retrieve all the products that you have registered with this method
     *
     * @param: callback Block returning a [ProductsListener] with [ProductsListener.onSuccess] and [ProductsListener.onFailure]
     */
    @JvmStatic
    fun allProducts(callback: ProductsListener) {
        allProducts({ callback.onSuccess(it) }, { callback.onFailure(it) })
    }

    /** Hands the products to the listener's onSuccess (the body of allProducts' success lambda). */
    @JvmStatic
    fun g(callback: ProductsListener, products: List<*>) {
        @Suppress("UNCHECKED_CAST")
        callback.onSuccess(products as List<PLYProduct>)
    }

    @JvmStatic
    fun allProducts(onSuccess: (List<PLYProduct>) -> Unit, onError: (Throwable) -> Unit) {
        fentenoScope.launch(Dispatchers.Main) {
            try {
                onSuccess(allProducts())
            } catch (e: Throwable) {
                onError(e)
            }
        }
    }

    suspend fun allProducts(): List<PLYProduct> {
        // When store products are already loaded, the stored list is returned with no fetch.
        // Otherwise the fetch runs in fentenoScope's context. A failure is logged and rethrown
        // to the caller.
        if (PLYProductsManager.hasStoreProducts()) return PLYManager.storage.products
        return try {
            withContext(fentenoScope.coroutineContext) {
                PLYProductsManager.fetchProducts()
                PLYManager.storage.products
            }
        } catch (e: Throwable) {
            PLYLogger.e("No products found", e)
            throw e
        }
    }

    /**
     * Get a registered product from the Fenteno Console
     *
     * @param: vendorId Vendor id of the product
     * @param: callback Block returning a [ProductListener] with [ProductListener.onSuccess] and [ProductListener.onFailure]
     */
    @JvmStatic
    fun product(
        vendorId: String,
        callback: ProductListener
    ) {
        product(vendorId, { callback.onSuccess(it) }, { callback.onFailure(it) })
    }

    @JvmStatic
    fun product(
        vendorId: String,
        onSuccess: (PLYProduct?) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        fentenoScope.launch(Dispatchers.Main) {
            try {
                onSuccess(product(vendorId))
            } catch (e: Throwable) {
                onError(e)
            }
        }
    }

    /**
     * May trigger a product fetch through allProducts. Returns the first product with this
     * vendorId, or null when none matches.
     */
    suspend fun product(vendorId: String): PLYProduct? =
        allProducts().firstOrNull { it.vendorId == vendorId }

    /**
     * Get a registered plan from the Fenteno Console
     *
     * @param: vendorId Vendor id of the plan
     * @param: callback Block returning a [PlanListener] with [PlanListener.onSuccess] and [PlanListener.onFailure]
     */
    @JvmStatic
    fun plan(
        vendorId: String,
        callback: PlanListener
    ) {
        plan(vendorId, { callback.onSuccess(it) }, { callback.onFailure(it) })
    }

    @JvmStatic
    fun plan(
        vendorId: String?,
        onSuccess: (PLYPlan?) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        fentenoScope.launch(Dispatchers.Main) {
            try {
                onSuccess(plan(vendorId))
            } catch (e: Throwable) {
                onError(e)
            }
        }
    }

    suspend fun plan(vendorId: String?): PLYPlan? {
        // A null vendorId returns null without loading any products.
        if (vendorId == null) return null
        return allProducts().flatMap { it.plans }.firstOrNull { it.vendorId == vendorId }
    }

    /**
     * Get a plan from its store product id and base plan id
     */
    @JvmStatic
    fun plan(
        sku: String,
        basePlanId: String?,
        onSuccess: (PLYPlan?) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        fentenoScope.launch(Dispatchers.Main) {
            try {
                onSuccess(plan(sku, basePlanId))
            } catch (e: Throwable) {
                onError(e)
            }
        }
    }

    /**
     * Returns the first plan, across all products in list order, whose productId equals sku and
     * whose base plan matches basePlanId.
     */
    suspend fun plan(sku: String, basePlanId: String?): PLYPlan? =
        allProducts().flatMap { it.plans }.firstOrNull { it.productId == sku && it.sameBasePlan(basePlanId) }

    //endregion

    //region Dynamic Offer

    suspend fun getDynamicOfferings(): List<PLYDynamicOffering> = PLYUserDataStorage.getDynamicOfferings()

    /**
     * Returns the dynamic offerings, or an empty list on failure
     */
    @JvmStatic
    fun getDynamicOfferings(callback: (List<PLYDynamicOffering>) -> Unit) {
        fentenoScope.launch(Dispatchers.Main) {
            try {
                callback(getDynamicOfferings())
            } catch (e: Throwable) {
                // A failure is reported as an empty list, which looks the same as having no
                // offerings.
                callback(emptyList())
            }
        }
    }

    suspend fun setDynamicOffering(reference: String, planVendorId: String, offerVendorId: String? = null): Boolean =
        PLYUserDataStorage.setDynamicOffering(reference, planVendorId, offerVendorId)

    /**
     * Sets a dynamic offering, the callback receives false on failure
     */
    @JvmStatic
    fun setDynamicOffering(
        reference: String,
        planVendorId: String,
        offerVendorId: String? = null,
        callback: (Boolean) -> Unit
    ) {
        fentenoScope.launch(Dispatchers.Main) {
            try {
                callback(setDynamicOffering(reference, planVendorId, offerVendorId))
            } catch (e: Throwable) {
                // Any exception is reported as false, the same result as a refused offering.
                callback(false)
            }
        }
    }

    @JvmStatic
    fun removeDynamicOffering(reference: String) {
        PLYUserDataStorage.removeDynamicOffering(reference)
    }

    @JvmStatic
    fun clearDynamicOfferings() {
        PLYUserDataStorage.clearDynamicOfferings()
    }

    //endregion

    //region Close

    /**
     * Closes all the screens displayed by Fenteno
     */
    @JvmStatic
    fun closeAllScreens() {
        PLYPresentationViewController.close(all = true)
    }

    /**
     * Call `Fenteno.close()` to release the listeners and close the SDK
     */
    @JvmStatic
    fun close()  {
        // Only these four references are cleared before PLYManager.close. userAttributeListener,
        // lottieView and the other settings keep their values.
        eventListener = null
        uiHandler = null
        purchaseListener = null
        playerView = null
        PLYManager.close()
    }

    //endregion

    //region paywalls action interceptor

    @JvmStatic
    fun setPaywallActionsInterceptor(
        handler: ((info: PLYPresentationInfo?, action: PLYPresentationAction, parameters: PLYPresentationActionParameters, processAction: (Boolean) -> Unit) -> Unit)?
    ) {
        PLYPresentationViewController.paywallActionHandler = handler
    }

    @JvmStatic
    fun setPaywallActionsInterceptor(handler: PLYPaywallActionListener) {
        // Adapts the listener interface to the lambda form expected by the view controller.
        PLYPresentationViewController.paywallActionHandler = { info, action, parameters, processAction ->
            handler.onAction(info, action, parameters) { processAction(it) }
        }
    }

    //endregion

    //region result handler

    @JvmStatic
    fun setDefaultPresentationResultHandler(handler: (result: PLYProductViewResult, plan: PLYPlan?) -> Unit) {
        PLYPresentationViewController.defaultCallbackResultHandler = handler
    }

    //endregion


    // region Others
    @JvmStatic
    fun userDidConsumeSubscriptionContent() { PLYEventManager.newEvent(PLYEvent.SubscriptionContentUsed()) }

    @JvmStatic
    fun setThemeMode(mode: PLYThemeMode) {
        PLYPresentationManager.currentThemeMode = mode
    }

    @JvmStatic
    fun getThemeMode(): PLYThemeMode = PLYPresentationManager.currentThemeMode

    @JvmStatic
    fun displaySubscriptionCancellationInstruction(activity: Activity, @StyleRes themeId: Int = 0) {
        val message = SpannableString(activity.plyString(R.string.ply_unsubscribe_google_content))
        Linkify.addLinks(message, Linkify.ALL)

        // A themeId of 0 lets the dialog use the activity's default alert dialog theme.
        val alert = AlertDialog.Builder(activity, themeId)
            .setTitle(activity.plyString(R.string.ply_unsubscribe_google_title))
            .setMessage(message)
            .setPositiveButton(activity.plyString(R.string.ply_unsubscribe_google_button)) { dialog, _ ->
                dialog.dismiss()
            }
            .create()

        alert.show()
        // The message view only exists once the dialog is shown, so the movement method is set
        // after show(). Without it the links added by Linkify are displayed but cannot be tapped.
        alert.findViewById<TextView>(android.R.id.message)?.movementMethod = LinkMovementMethod.getInstance()
    }

    @JvmStatic
    fun addLogger(logging: PLYLogging) {
        // Loggers are appended to the existing list; none are removed here.
        PLYLogger.loggers.add(logging)
    }

    class Builder(
        val context: Context
    ) {
        private var apiKey: String? = null
        private val stores = mutableListOf<Store>()
        private var userId: String? = null
        private var logLevel: LogLevel = LogLevel.ERROR
        private var readyToOpenDeeplink: Boolean = false

        private var runningMode: PLYRunningMode = PLYRunningMode.Full

        init {
            // Only the application context is kept, so the static reference does not hold on to an
            // Activity. It is set here so PLYManager has a context even before build is called.
            PLYManager.context = context.applicationContext
        }

        /**
         * build does not start the SDK; start must still be called. Each call adds the stores to
         * the existing list and registers the lifecycle callbacks.
         */
        fun build(): Fenteno {
            PLYManager.context = context.applicationContext
            Fenteno.apiKey = apiKey
            PLYStoreManager.availableStores.addAll(stores)
            (PLYManager.context as? Application)?.registerActivityLifecycleCallbacks(PLYSessionManager.activityLifecycleCallback)

            // userLogin runs before logLevel is assigned, so anything it logs uses the previous
            // level.
            userId?.let { Fenteno.userLogin(it) }
            Fenteno.logLevel = logLevel
            // Goes through the property setter, which opens pending deep links if the SDK is
            // already initialized.
            Fenteno.readyToOpenDeeplink = readyToOpenDeeplink
            Fenteno.runningMode = runningMode
            // Only this builder's stores are checked, not the stores already in availableStores.
            if (stores.isEmpty()) {
                PLYLogger.i("No stores set, in-app purchases will not be supported by Fenteno SDK")
            }

            return Fenteno
        }

        fun apiKey(apiKey: String) = apply {
            this.apiKey = apiKey
        }

        internal fun stores(list: List<Store>) = apply {
            // Stores accumulate across calls instead of replacing each other.
            this.stores.addAll(list)
        }

        fun userId(userId: String?) = apply {
            this.userId = userId
        }

        fun logLevel(level: LogLevel) = apply {
            this.logLevel = level
        }

        fun readyToOpenDeeplink(ready: Boolean) = apply {
            this.readyToOpenDeeplink = ready
        }

        fun runningMode(runningMode: PLYRunningMode) = apply {
            this.runningMode = runningMode
        }
    }

}
