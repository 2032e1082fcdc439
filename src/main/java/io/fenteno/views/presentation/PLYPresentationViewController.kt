/*
 * Coordinates the presentation screens on display: each screen registers a Listener, and the entry
 * at the end of the list is treated as the active screen for its properties, activity and most
 * callbacks. UI actions enter through processAction, which first offers them to the optional
 * paywallActionHandler. Depending on its answer, the action is either stopped or passed to
 * continueAction, which dispatches close, login, navigation, purchase, restore and open requests
 * to the active listener. Selection and layout updates switch to the main dispatcher and take the
 * shared mutex, so coroutines cannot interleave changes to the current properties. viewWithAction
 * holds a view whose state resetToNormalState puts back when an action cannot go ahead.
 */
package io.fenteno.views.presentation

import android.app.Activity
import android.net.Uri
import io.fenteno.common.fentenoScope
import io.fenteno.ext.ComponentState
import io.fenteno.ext.PLYAlertMessage
import io.fenteno.ext.PLYEvent
import io.fenteno.ext.PLYLogger
import io.fenteno.ext.PLYPresentationAction
import io.fenteno.ext.PLYPresentationActionParameters
import io.fenteno.ext.PLYPresentationInfo
import io.fenteno.ext.PLYPresentationProperties
import io.fenteno.ext.PLYProductViewResult
import io.fenteno.ext.Fenteno
import io.fenteno.managers.PLYEventManager
import io.fenteno.managers.PLYManager
import io.fenteno.managers.PLYStoreManager
import io.fenteno.models.PLYError
import io.fenteno.models.PLYInternalPresentation
import io.fenteno.models.PLYPlan
import io.fenteno.models.PLYPromoOffer
import io.fenteno.models.Select
import io.fenteno.storage.userData.PLYUserAttributeType
import io.fenteno.views.toISO8601
import io.fenteno.views.presentation.containers.ContainerView
import io.fenteno.views.presentation.models.Component
import io.fenteno.views.presentation.views.FentenoView
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

internal object PLYPresentationViewController {

    /**
     * Order matters: the last element is the active screen, so removing it makes the previous one
     * current again.
     */
    internal val listeners: MutableList<Listener> = mutableListOf()

    var defaultCallbackResultHandler: ((PLYProductViewResult, PLYPlan?) -> Unit)? = null

    var isChangingOrientation: Boolean = false
    var savedViewProperties: PLYPresentationProperties? = null

    interface Listener {
        fun getActivity(): Activity?
        fun presentation() : PLYInternalPresentation?
        fun onRefresh()
        fun onContainersLoaded()
        fun selfClose(all: Boolean)
        fun onPurchase(plan: PLYPlan, offer: PLYPromoOffer?)
        fun onRestore()
        fun onOpenWebView(title: String? = null, url: String)
        fun onOpenExternalDeepLink(url: String)
        fun onOpenPdfFile(title: String? = null, url: String)
        fun onOpenPlacement(id: String)
        fun onOpenPresentation(id: String)
        fun onOpenPromoCode()
        fun properties(): PresentationProperties?
        fun onDefaultPlanLabelDisplayed()
        fun onDisplayError(alertMessage: PLYAlertMessage)
        fun restoreState()
        fun hideProgress()
    }

    /**
     * Shared by applyDimensionsConstraints, restoreDefaultSelectionState and the applySelected
     * methods; a kotlinx Mutex is not reentrant, so one of these must not be awaited from inside
     * another while the lock is held.
     */
    val mutex = Mutex()


    /**
     * A listener already in the list is ignored and keeps its old position, so re-adding it does
     * not make it current.
     */
    fun addListener(listener: Listener) {
        if (listeners.contains(listener).not()) listeners.add(listener)
    }

    /**
     * Null when no listener is registered or the last one has no properties; every current?. call
     * below then does nothing.
     */
    val current: PresentationProperties?
        get() = listeners.lastOrNull()?.properties()

    fun isCurrent(listener: Listener): Boolean {
        return listeners.lastOrNull() == listener
    }

    internal val currentActivity: Activity?
        get() = listeners.lastOrNull()?.getActivity()

    /**
     * The interceptor's Boolean means the opposite of "handled": true lets the SDK run the action,
     * false means the app did it. With required set, the SDK never runs the action itself, with or
     * without an interceptor. For example, an interceptor answering false to PURCHASE logs a
     * cancelled-by-app event, if the running mode can validate transactions, then hides progress.
     */
    fun processAction(action: PLYPresentationAction, parameters: PLYPresentationActionParameters, required: Boolean = false) {

        paywallActionHandler?.let { interceptor ->
            interceptor(
                PLYPresentationInfo(
                    activity = currentActivity,
                    contentId = PLYStoreManager.getContentId(),
                    presentationId = current?.presentation?.vendorId,
                    placementId = current?.presentation?.placementVendorId,
                    audienceId = current?.presentation?.audienceVendorId,
                    abTestId = current?.presentation?.abTestVendorId,
                    abTestVariantId = current?.presentation?.abTestVariantVendorId,
                    campaignId = current?.presentation?.campaignVendorId,
                ),
                action,
                parameters) { processed ->
                if (processed) {
                    // the interceptor lets the SDK carry on with the action
                    if (required) {
                        PLYLogger.i("Cannot execute action ${action.value} as it must be handled by application")
                    } else {
                        PLYLogger.i("Executing action ${action.value} as it wasn't handled by interceptor.")
                        continueAction(action, parameters)
                    }
                } else {
                    // the interceptor handled the action itself
                    if (action == PLYPresentationAction.PURCHASE) {
                        // displayLog = false keeps this check quiet, since the app chose to handle
                        // the purchase.
                        if (Fenteno.runningMode.checkCanValidateTransaction(displayLog = false)) {
                            PLYEventManager.newEvent(
                                PLYEvent.PurchaseCancelledByApp(
                                    parameters.plan?.vendorId,
                                    parameters.offer?.vendorId
                                )
                            )
                        }
                    }
                    PLYLogger.i("Interceptor executed action ${action.value}. Skipping SDK execution.")
                    // The SDK will not finish the action, so every registered screen's progress
                    // indicator is cleared here.
                    hideProgress()
                }
            }
            // This runs after the interceptor returns, so an interceptor that calls back at once
            // has its continuation logged before this line.
            PLYLogger.i("Passing action ${action.value} to interceptor")
        } ?: run {
            if (required) {
                PLYLogger.i("Cannot execute action ${action.value} as it must be handled by application")
            } else {
                PLYLogger.d("Executing action ${action.value} as no interceptor was declared.")
                continueAction(action, parameters)
            }
        }
    }

    /**
     * Each branch acts on the last listener; a missing url, placement or presentation id makes
     * that branch a no-op.
     */
    internal fun continueAction(action: PLYPresentationAction, parameters: PLYPresentationActionParameters) {
        when (action) {
            PLYPresentationAction.CLOSE -> selfClose(parameters.closeAll)
            PLYPresentationAction.CLOSE_ALL -> selfClose(true)
            PLYPresentationAction.LOGIN -> {
                // A refresh happens only once the user has left anonymous mode; otherwise the
                // screen is left unchanged and an error is logged.
                if (Fenteno.isAnonymous()) {
                    PLYLogger.e("Your loginTappedHandler returned that you loggedIn your user but Fenteno is still in anonymous mode. Make sure you called `Fenteno.userLogin()` before calling back the handler.")
                } else {
                    listeners.lastOrNull()?.onRefresh()
                }
            }
            PLYPresentationAction.NAVIGATE -> { navigate(parameters.title, parameters.url) }
            // The plan is checked first, so with a null plan the running-mode check is skipped and
            // its log is not produced. Either failure resets the tapped view through
            // resetToNormalState.
            PLYPresentationAction.PURCHASE -> {
                if (parameters.plan != null
                    && Fenteno.runningMode.checkCanValidateTransaction()
                ) {
                    listeners.lastOrNull()?.onPurchase(parameters.plan, parameters.offer)
                } else {
                    PLYLogger.e("You are currently in ${Fenteno.runningMode.name} mode that doesn't handle transactions and you don't listen to purchase action using the purchase interceptor.\nYou should do one of the following:\n- use the interceptor and handle the purchase actions\n- set Fenteno to handle transactions using one of the following mode: transactionOnly or full")
                    resetToNormalState()
                }
            }
            // Restore needs no plan; a mode that cannot validate transactions only resets the
            // view, without a log.
            PLYPresentationAction.RESTORE -> {
                if (Fenteno.runningMode.checkCanValidateTransaction()
                ) {
                    listeners.lastOrNull()?.onRestore()
                } else {
                    resetToNormalState()
                }
            }
            PLYPresentationAction.OPEN_PLACEMENT -> { openPlacement(parameters.placement) }
            PLYPresentationAction.OPEN_PRESENTATION -> { openPresentation(parameters.presentation) }
            PLYPresentationAction.PROMO_CODE -> { listeners.lastOrNull()?.onOpenPromoCode() }
        }
    }

    /**
     * The PDF test comes first and matches "pdf" anywhere in the string, case-insensitively, so an
     * http link containing "PDF" opens in the PDF viewer, not the web view. Strings starting with
     * "http", https included, open the web view. Any other non-null URI is handed over as an
     * external deep link, and a null URI does nothing.
     */
    private fun navigate(title: String?, url: Uri?) {
        if (url?.toString()?.contains("pdf", ignoreCase = true) == true) {
            listeners.lastOrNull()?.onOpenPdfFile(title, url.toString())
        } else if (url?.toString()?.startsWith("http") == true) {
            listeners.lastOrNull()?.onOpenWebView(title, url.toString())
        } else {
            url?.let {
                listeners.lastOrNull()?.onOpenExternalDeepLink(url.toString())
            }
        }
    }

    /**
     * With a null id no event is sent and no listener is called.
     */
    private fun openPlacement(id: String?) {
        id?.let {
            PLYEventManager.newEvent(PLYEvent.PlacementOpened(it))
            listeners.lastOrNull()?.onOpenPlacement(it)
        }
    }

    /**
     * A missing id falls back to the presentation selected on the current screen; if both are null
     * nothing happens.
     */
    private fun openPresentation(id: String?) {
        val presentationId = id ?: current?.selectedPresentationId
        presentationId?.let {
            PLYEventManager.newEvent(PLYEvent.PresentationOpened(it))
            listeners.lastOrNull()?.onOpenPresentation(it)
        }
    }



    /**
     * A view paired with the state it should return to once an action is abandoned.
     */
    var viewWithAction: Pair<FentenoView<*>, ComponentState>? = null
    var purchaseResult: PLYProductViewResult? = null
    var planToBuy: PLYPlan? = null
    /**
     * Receives the screen info, the action, its parameters and a callback; see processAction for
     * what the callback's Boolean means.
     */
    var paywallActionHandler: ((PLYPresentationInfo?, PLYPresentationAction, PLYPresentationActionParameters, ((Boolean) -> Unit)) -> Unit)? = null

    /**
     * A recorded view is first set to normal, then to its saved state, and the record is cleared
     * so a second call takes the other branch. Without a recorded view, the default selection is
     * restored in a coroutine launched on Main that the caller does not wait for.
     */
    fun resetToNormalState() {
        viewWithAction?.let {
            it.first.updateState(ComponentState.normal)
            it.first.updateState(it.second)
            viewWithAction = null
        } ?: kotlin.run {
            fentenoScope.launch(Dispatchers.Main) {
                restoreDefaultSelectionState()
            }
        }
    }

    /**
     * Uses the given id or, failing that, the current screen's selected plan, and returns the
     * first plan with that vendorId across all stored products. When none matches, a
     * ProductNotFound alert goes to the active screen and null is returned. When one is found,
     * PLYEvent.selectedPlan is set before the PurchaseTapped event is created.
     */
    internal fun getPlanToPurchase(planVendorId: String?): PLYPlan? {
        val id = planVendorId ?: current?.selectedPlanId
        val plan = PLYManager.storage
            .products
            .flatMap { it.plans }
            .firstOrNull { it.vendorId == id }

        if (plan == null) {
            listeners.lastOrNull()?.onDisplayError(
                PLYAlertMessage.InAppError(
                    PLYError.ProductNotFound
                )
            )
            return null
        } else {
            PLYEvent.selectedPlan = plan.vendorId
            PLYEventManager.newEvent(PLYEvent.PurchaseTapped())
        }
        return plan
    }

    fun addContainer(containerView: ContainerView<*>) {
        current?.addContainer(containerView)
    }

    fun setupFocus() {
        current?.setupFocus()
    }

    fun onDefaultPlanLabelDisplayed() {
        listeners.lastOrNull()?.onDefaultPlanLabelDisplayed()
    }

    /**
     * Sent to every registered listener, not only the active one.
     */
    internal fun hideProgress() {
        listeners.forEach { it.hideProgress() }
    }

    /**
     * Goes through processAction, so the interceptor sees the close; selfClose below skips it and
     * calls the active screen directly.
     */
    internal fun close(all: Boolean = false) {
        PLYPresentationViewController.processAction(PLYPresentationAction.CLOSE, PLYPresentationActionParameters(closeAll = all))
    }

    internal fun selfClose(all: Boolean = false) {
        listeners.lastOrNull()?.selfClose(all)
    }

    fun onContainersLoaded() {
        listeners.lastOrNull()?.onContainersLoaded()
    }

    fun updateAllLabels() {
        current?.containers?.forEach {
            it.updateLabels()
        }
    }

    /**
     * Unlike its neighbours, this runs on the caller's dispatcher and does not take the mutex.
     */
    suspend fun restoreState() {
        current?.restoreState()
    }

    /**
     * Switches to Main before locking, so the lock is waited on from the main dispatcher.
     */
    suspend fun applyDimensionsConstraints() {
        withContext(Dispatchers.Main) {
            mutex.withLock {
                current?.applyDimensionsConstraints()
            }
        }
    }

    /**
     * viewWithAction is cleared whichever listener recorded it.
     */
    fun removeListener(listener: Listener) {
        viewWithAction = null
        listeners.remove(listener)
    }

    suspend fun restoreDefaultSelectionState() {
        withContext(Dispatchers.Main) {
            mutex.withLock {
                current?.restoreDefaultSelectionState()
            }
        }
    }

    /**
     * A null plan id returns before the lock is taken; reset is passed through unchanged.
     */
    suspend fun applySelectedForPlan(component: Component?, planVendorId: String?, reset: Boolean = false) {
        withContext(Dispatchers.Main) {
            if (planVendorId == null) return@withContext
            mutex.withLock {
                current?.applySelectedForPlan(component, planVendorId, reset)
            }
        }
    }

    /**
     * Same pattern as applySelectedForPlan, keyed by presentation vendorId.
     */
    suspend fun applySelectedForPresentation(component: Component?, presentationVendorId: String?, reset: Boolean = false) {
        withContext(Dispatchers.Main) {
            if (presentationVendorId == null) return@withContext
            mutex.withLock {
                current?.applySelectedForPresentation(component, presentationVendorId, reset)
            }
        }
    }

    /**
     * A null select id skips the update, while null options become an empty list and are still
     * applied.
     */
    suspend fun applySelectedForOptions(selectId: String?, options: List<String>?, isDefault: Boolean = false) {
        withContext(Dispatchers.Main) {
            if (selectId == null) return@withContext
            mutex.withLock {
                current?.applySelectedForOptions(selectId, options ?: listOf(), isDefault)
            }
        }
    }

    /**
     * The options come from getDefaultOptions and are marked as the default selection.
     */
    suspend fun applyDefaultSelectedOptions(select: Select) {
        applySelectedForOptions(select.id, getDefaultOptions(select), true)
    }

    /**
     * With no user attribute key, or no value stored for it, select.default is returned. Scalar
     * values become one string, a DATE becomes ISO 8601 if it is a Date, and array types are read
     * only from an Array, so any other value gives no strings. For example, an INT attribute of 3
     * with options valued "1" and "3" and ids "a" and "b" yields ["b"].
     */
    internal fun getDefaultOptions(select: Select): List<String> {
        select.userAttribute?.key?.let {
            Fenteno.userAttribute(it)?.let { v ->
                val values = when (select.userAttribute.type) {
                    PLYUserAttributeType.STRING, PLYUserAttributeType.BOOLEAN, PLYUserAttributeType.INT, PLYUserAttributeType.FLOAT -> {
                        listOf(v.toString())
                    }
                    PLYUserAttributeType.DATE -> {
                        listOf(((v as? Date)?.toISO8601())?: v.toString())
                    }
                    PLYUserAttributeType.STRING_ARRAY, PLYUserAttributeType.INT_ARRAY, PLYUserAttributeType.FLOAT_ARRAY, PLYUserAttributeType.BOOLEAN_ARRAY -> {
                        (v as? Array<*>)?.map { it.toString() } ?: kotlin.run { emptyList<String>() }
                    }
                    else -> emptyList<String>()
                }
                // When options are missing or none match, select.default is returned instead of an
                // empty list.
                return select.options?.filter { values.contains(it.value) }?.mapNotNull { it.id }?.ifEmpty { select.default } ?: select.default
            }
            return select.default
        }
        return select.default
    }
}
