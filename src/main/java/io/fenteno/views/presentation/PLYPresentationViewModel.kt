/*
 * Drives a paywall presentation screen. It turns callbacks from the shared presentation controller
 * and global purchase-state updates into one stream of PresentationViewState events for the
 * hosting view. On creation it registers as a controller listener and resets the store state. It
 * then collects purchase states and maps each one to alerts, progress resets or result fields on
 * the controller. Purchases go through preparePurchase, which checks existing subscriptions before
 * it alerts, asks for confirmation or buys. Every coroutine runs in a scope tied to its own Job,
 * and destroy cancels that Job only when the teardown is not a configuration change.
 */
package io.fenteno.views.presentation

import android.app.Activity
import android.content.Context
import android.widget.Toast
import io.fenteno.common.coroutinesExceptionHandler
import io.fenteno.common.getActivity
import io.fenteno.ext.PLYAlertMessage
import io.fenteno.ext.PLYEvent
import io.fenteno.ext.PLYLogger
import io.fenteno.ext.PLYPresentationDisplayMode
import io.fenteno.ext.PLYPresentationProperties
import io.fenteno.ext.PLYProductViewResult
import io.fenteno.ext.Fenteno
import io.fenteno.ext.State
import io.fenteno.managers.PLYEventManager
import io.fenteno.managers.PLYManager
import io.fenteno.managers.PLYPresentationManager
import io.fenteno.managers.PLYStoreManager
import io.fenteno.models.PLYError
import io.fenteno.models.PLYInternalPresentation
import io.fenteno.models.PLYPlan
import io.fenteno.models.PLYPromoOffer
import io.fenteno.storage.userSubscriptions.PLYUserSubscriptionsStorage
import java.lang.ref.WeakReference
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * Acts both as the controller listener and as its own coroutine scope, so each launch below is
 * cancelled together when destroy cancels the scope.
 */
internal class PLYPresentationViewModel(
    private val context: Context
) : PLYPresentationViewController.Listener, CoroutineScope {
    /**
     * Held weakly so a finished activity is not kept alive; getActivity falls back to the
     * context's activity when this is empty.
     */
    private var activity: WeakReference<Activity?> = WeakReference(null)
    private val job: Job = Job()
    /**
     * Main is the default dispatcher, so emits, toasts and controller calls run on the main thread
     * unless a block switches dispatcher; failures in launched coroutines go to the shared
     * exception handler.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job + coroutinesExceptionHandler

    /**
     * Created with no replay or buffer, so any event emitted while the view is not collecting is
     * dropped rather than delivered later.
     */
    private val _state = MutableSharedFlow<PresentationViewState>()
    val state = _state.asSharedFlow()

    var presentation: PLYInternalPresentation? = null
    /**
     * These three fields are assigned from outside and cleared by destroy;
     * viewProperties.presentationId also filters which purchase states this instance reacts to.
     */
    var properties: PresentationProperties? = null
    var viewProperties: PLYPresentationProperties? = null



    init {
        PLYPresentationViewController.addListener(this)

        launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) {
                // Force state to Empty
                PLYStoreManager.updateState(State.Empty)
            }

            // Waits one second after the reset before subscribing to purchase states; collection
            // then runs until the scope is cancelled.
            delay(1000)

            Fenteno.getPurchaseState().collect {
                onPurchaseStateChanged(it)
            }
        }
    }

    /**
     * Only the controller's current view model tears down; a stale instance returns at once. A
     * configuration change keeps the scope alive and saves viewProperties on the controller for
     * the recreated view. A real close cancels the scope and records PresentationClosed. Both
     * paths end the current controller, unregister this listener and clear the fields.
     */
    fun destroy(isConfigurationChanged: Boolean) {
        if (PLYPresentationViewController.isCurrent(this).not()) return

        PLYPresentationViewController.isChangingOrientation = isConfigurationChanged

        if (isConfigurationChanged.not()) {
            cancel()
            PLYEventManager.newEvent(PLYEvent.PresentationClosed())
        } else {
            PLYPresentationViewController.savedViewProperties = viewProperties
        }

        PLYPresentationViewController.current?.onDestroy()

        PLYPresentationViewController.removeListener(this)
        activity.clear()
        presentation = null
        properties = null
        viewProperties = null
    }

    override fun getActivity(): Activity? {
        return activity.get() ?: context.getActivity()
    }

    override fun hideProgress() {
        PLYPresentationViewController.resetToNormalState()
    }

    /**
     * Emits Loaded on the main thread after a 100 ms pause, so the view hears of loaded containers
     * slightly after the callback itself.
     */
    override fun onContainersLoaded() {
        launch(Dispatchers.IO) {
            delay(100)
            withContext(Dispatchers.Main) {
                _state.emit(PresentationViewState.Loaded)
            }
        }
    }

    override fun onDefaultPlanLabelDisplayed() {
        launch {
            _state.emit(PresentationViewState.DefaultPlanLoaded)
        }
    }

    override fun onDisplayError(alertMessage: PLYAlertMessage) {
        launch {
            _state.emit(PresentationViewState.DisplayAlert(alertMessage))
        }
    }

    override fun onOpenExternalDeepLink(url: String) {
        launch {
            _state.emit(PresentationViewState.OpenExternalDeepLink(url))
        }
    }

    override fun onOpenPdfFile(title: String?, url: String) {
        launch {
            _state.emit(PresentationViewState.OpenPDF(title, url))
        }
    }

    override fun onOpenPlacement(id: String) {
        launch {
            _state.emit(PresentationViewState.OpenPlacement(id))
        }
    }

    override fun onOpenPresentation(id: String) {
        launch {
            _state.emit(PresentationViewState.OpenPresentation(id))
        }
    }

    override fun onOpenPromoCode() {
        launch {
            _state.emit(PresentationViewState.OpenPromoCode)
        }
    }

    override fun onOpenWebView(title: String?, url: String) {
        launch {
            _state.emit(PresentationViewState.OpenWebView(title, url))
        }
    }

    /**
     * In preview mode the purchase is refused: an error is logged, a toast is shown and progress
     * is reset. No Purchase event is emitted.
     */
    override fun onPurchase(plan: PLYPlan, offer: PLYPromoOffer?) {
        if (PLYPresentationViewController.current?.presentation?.preview == true) {
            PLYLogger.e("You cannot make purchases in preview mode")
            // Show a toast message to the user explaining that they cannot make purchases in preview mode
            Toast.makeText(context, "You cannot make purchases in preview mode", Toast.LENGTH_SHORT).show()
            hideProgress()
            return
        }
        launch {
            _state.emit(PresentationViewState.Purchase(plan, offer))
        }
    }

    override fun onRefresh() {
        launch {
            _state.emit(PresentationViewState.RefreshPresentation)
        }
    }

    /**
     * Same preview guard as onPurchase, but without a toast; otherwise a RestoreStarted event is
     * recorded before the restore runs with false.
     */
    override fun onRestore() {
        if (PLYPresentationViewController.current?.presentation?.preview == true) {
            PLYLogger.e("You cannot make purchases in preview mode")
            hideProgress()
            return
        }
        PLYEventManager.newEvent(PLYEvent.RestoreStarted())
        PLYManager.restorePurchases(false)
    }

    /**
     * Any failure while fetching subscriptions falls back to the cached active list. There are
     * three outcomes. If the same store product and base plan is already owned and there is no
     * offer, an AlreadyPremium alert is shown whose action resets progress. If the app's product
     * is owned through a different store type, a ConfirmPurchase event carries that store's name.
     * Otherwise the purchase proceeds.
     */
    internal fun preparePurchase(
        activity: Activity?,
        plan: PLYPlan,
        offer: PLYPromoOffer?,
        onCancelled: (() -> Unit)? = null
    ) = launch {
        val subscriptions = try {
            PLYManager.getInternalUserSubscriptions()
        } catch (throwable: Throwable) {
            PLYUserSubscriptionsStorage.activeSubscriptions
        }
        val product = PLYManager.productForPlan(plan)
        // When no product maps to the plan, product?.id is null, so only a subscription whose
        // product id is also null matches here.
        val alreadyPurchasedForApp = subscriptions?.firstOrNull {
            it.product.id == product?.id
        }
        // The match needs both the store product id and the base plan. For example, the same store
        // product on another base plan is not treated as already purchased.
        val alreadyPurchasedForProduct = subscriptions?.firstOrNull {
            it.plan.store_product_id == plan.store_product_id
                    && it.plan.sameBasePlan(plan.basePlanId)
        }

        // Already purchased this product option, in case of offer we have to let it go through to handle
        if (alreadyPurchasedForProduct != null && offer == null) {
            val message = "Plan already purchased ${alreadyPurchasedForProduct.plan.vendorId}"
            PLYLogger.d(message)
            _state.emit(PresentationViewState.DisplayAlert(PLYAlertMessage.InAppError(PLYError.AlreadyPremium) {
                hideProgress()
            }))
        } else if (alreadyPurchasedForApp?.data?.storeType != null && alreadyPurchasedForApp.data.storeType != PLYStoreManager.storeType) {
            // Uses the store type's enum name when it has no displayName.
            val displayText = alreadyPurchasedForApp.data.storeType.displayName ?: alreadyPurchasedForApp.data.storeType.name
            _state.emit(PresentationViewState.ConfirmPurchase(displayText, plan, offer, onCancelled))
        } else {
            // With no host activity, only an error is logged; no state is emitted and progress is
            // not reset.
            if (activity != null)
                purchase(activity, plan, offer)
            else
                PLYLogger.e("No activity found as host of Fenteno paywall view")
        }
    }

    override fun presentation(): PLYInternalPresentation? {
        return presentation
    }

    override fun properties(): PresentationProperties? {
        return properties
    }

    internal fun purchase(
        activity: Activity,
        plan: PLYPlan,
        offer: PLYPromoOffer? = null
    ) {
        // Records the plan before buying; the PurchaseDeferred branch later looks up the affected
        // product through this value.
        PLYPresentationViewController.planToBuy = plan
        PLYManager.purchase(activity, plan, offer)
    }

    override fun restoreState() {
        launch {
            _state.emit(PresentationViewState.RestoreState)
        }
    }

    override fun selfClose(all: Boolean) {
        launch {
            // Marks the store ready to purchase before asking the view to close, with all passed
            // through unchanged.
            PLYStoreManager.readyToPurchase()
            _state.emit(PresentationViewState.SelfClose(all))
        }
    }

    fun setActivity(activity: Activity?) {
        this.activity = WeakReference(activity)
    }

    /**
     * Returns false when the API key is null or blank. In that case it still gives the manager the
     * application context if the manager is not initialized, then emits LoadFailure and an alert
     * whose action closes the controller. With a key, it configures the manager once if needed and
     * returns true.
     */
    suspend fun verifyConfiguration(): Boolean {
        if (Fenteno.apiKey.isNullOrBlank()) {
            if (!PLYManager.isInitialized()) {
                PLYManager.context = context.applicationContext
            }

            _state.emit(PresentationViewState.LoadFailure)
            PLYLogger.e("SDK configuration failed : API Key not set")
            _state.emit(PresentationViewState.DisplayAlert(PLYAlertMessage.InAppError(
                PLYError.Application("SDK configuration failed : API Key not set")
            ) {
                PLYPresentationViewController.close()
            }))
            return false
        } else {
            if (!PLYManager.isConfigured()) {
                PLYManager.context = context.applicationContext
                PLYManager.configure()
            }
            return true
        }
    }

    /**
     * Catches any throwable and emits LoadFailure. An alert with a close action is added only for
     * PLYError; other exceptions are just logged. Null is returned on every failure.
     */
    suspend fun getPresentation(
        template: String? = null,
        displayMode: PLYPresentationDisplayMode
    ): PLYInternalPresentation? {
        try {
            return PLYPresentationManager.getPresentation(viewProperties, displayMode, template)
        } catch (e: Throwable) {
            _state.emit(PresentationViewState.LoadFailure)
            PLYLogger.e("Error fetching presentation ${e.message}", e)
            if (e is PLYError) {
                _state.emit(PresentationViewState.DisplayAlert(PLYAlertMessage.InAppError(e) {
                    PLYPresentationViewController.close()
                }))
            }
        }

        return null
    }

    /**
     * Runs on the main thread and ignores states unless the current controller presentation's
     * vendorId equals viewProperties.presentationId; when both are null they count as equal.
     */
    private suspend fun onPurchaseStateChanged(state: State) = withContext(Dispatchers.Main) {
        if (PLYPresentationViewController.current?.presentation?.vendorId != viewProperties?.presentationId) {
            return@withContext
        }

        when (state) {
            is State.Empty -> { /* do nothing */
            }

            is State.RestorePurchases -> { /* do nothing */
            }

            is State.RestoreStarted -> { /* do nothing */
            }

            is State.Setup -> { /* do nothing */
            }

            is State.Disconnected -> { /* do nothing */
            }

            is State.ValidatePurchase -> { /* do nothing */
            }

            is State.SynchronizePurchases -> { /* do nothing */
            }

            is State.PurchaseFailed -> {
                // A missing store product also records a fetch-failed event before the general
                // failure alert.
                if (state.error == PLYError.StoreProductNotAvailable) {
                    PLYEventManager.newEvent(
                        PLYEvent.StoreProductFetchFailed(
                            (PLYError.StoreProductNotAvailable.message)
                        )
                    )
                }

                _state.emit(PresentationViewState.DisplayAlert(PLYAlertMessage.InAppError(state.error)))

                // Progress is reset here only when no custom uiHandler is set.
                if (Fenteno.uiHandler == null)
                    hideProgress()
            }

            is State.AlreadyPurchased -> {
                hideProgress()
            }

            is State.PurchaseComplete -> {
                // The result and plan are stored on the controller before the alert. The alert
                // type depends on whether a vendor user id is known, and either action closes with
                // true.
                PLYPresentationViewController.purchaseResult = PLYProductViewResult.PURCHASED
                PLYPresentationViewController.planToBuy = state.plan
                val alertMessage = if (PLYManager.storage.vendorUserId != null) {
                    PLYAlertMessage.InAppSuccess { PLYPresentationViewController.close(true) }
                } else {
                    PLYAlertMessage.InAppSuccessUnauthentified { PLYPresentationViewController.close(true) }
                }
                _state.emit(PresentationViewState.DisplayAlert(alertMessage))
            }

            is State.PurchaseDeferred -> {
                PLYEventManager.newEvent(
                    PLYEvent.ReceiptValidated(
                        state.planVendorId,
                        state.offerVendorId
                    )
                )
                // Finds the stored product that contains planToBuy, then an active subscription on
                // any of that product's plans. The subscription's formatted renewal date goes into
                // the alert, or null when nothing matches.
                val subscriptionExpiring = PLYManager.storage
                    .products
                    .firstOrNull { it.plans.any { p -> p.id == PLYPresentationViewController.planToBuy?.id } }
                    ?.let { product ->
                        PLYUserSubscriptionsStorage
                            .activeSubscriptions
                            .firstOrNull { product.plans.map { it.id }.contains(it.plan.id) }
                    }
                _state.emit(PresentationViewState.DisplayAlert(PLYAlertMessage.InAppOptionChangedSuccess(
                    subscriptionExpiring?.data?.getFormattedRenewalDate(context)
                ) {
                    PLYPresentationViewController.close(true)
                }))

                if (Fenteno.uiHandler == null)
                    hideProgress()
            }

            is State.RestorationComplete -> {
                // The restored result and plan are recorded even for a silent restoration; only
                // the alert is skipped.
                PLYPresentationViewController.purchaseResult = PLYProductViewResult.RESTORED
                PLYPresentationViewController.planToBuy = state.plan
                if (state.isSilent) return@withContext
                val alertMessage = if (PLYManager.storage.vendorUserId != null) {
                    PLYAlertMessage.InAppRestorationSuccess { PLYPresentationViewController.close(true) }
                } else {
                    PLYAlertMessage.InAppSuccessUnauthentified { PLYPresentationViewController.close(true) }
                }
                _state.emit(PresentationViewState.DisplayAlert(alertMessage))
            }

            is State.RestorationFailed -> {
                // Silent failures return before both the alert and the progress reset.
                if (state.isSilent) return@withContext
                _state.emit(PresentationViewState.DisplayAlert(PLYAlertMessage.InAppRestorationError(state.error)))
                if (Fenteno.uiHandler == null)
                    hideProgress()
            }

            is State.RestorationNoProducts -> {
                if (state.isSilent) return@withContext
                _state.emit(PresentationViewState.DisplayAlert(PLYAlertMessage.InAppError(PLYError.NoProductsToRestore)))
                if (Fenteno.uiHandler == null)
                    hideProgress()
            }

            is State.NotAvailable -> { /* do nothing */
            }

            is State.ItemNotOwned -> { /* do nothing */
            }

            is State.Error -> {
                // This condition suppresses alerts for null, user cancellation, the three
                // cloud-service errors and ProductNotFound. ProductNotFound is still shown once by
                // the check below, while a cancelled payment only records PurchaseCancelled.
                if (state.error != null
                    && state.error != PLYError.PaymentCancelled
                    && state.error != PLYError.CloudServiceNetworkConnectionFailed
                    && state.error != PLYError.CloudServicePermissionDenied
                    && state.error != PLYError.CloudServiceRevoked
                    && state.error != PLYError.ProductNotFound) {
                    _state.emit(PresentationViewState.DisplayAlert(PLYAlertMessage.InAppError(state.error)))
                }

                if (state.error == PLYError.PaymentCancelled) {
                    PLYEventManager.newEvent(PLYEvent.PurchaseCancelled())
                }

                if (state.error == PLYError.ProductNotFound) {
                    _state.emit(PresentationViewState.DisplayAlert(PLYAlertMessage.InAppError(state.error)))
                }

                // Unlike the other failure branches, progress is reset here whether or not a
                // uiHandler is set.
                hideProgress()
            }

            is State.ConsumedError -> {
                // Wraps the state's message in a ValidationFailed error so it can be shown through
                // the usual in-app error alert.
                val error = PLYError.ValidationFailed().apply { message = state.message }
                _state.emit(PresentationViewState.DisplayAlert(PLYAlertMessage.InAppError(error)))
                if (Fenteno.uiHandler == null)
                    hideProgress()
            }
        }
    }
}
