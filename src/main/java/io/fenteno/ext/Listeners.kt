package io.fenteno.ext

import io.fenteno.models.PLYPlan
import io.fenteno.models.PLYProduct
import io.fenteno.models.PLYSubscriptionData

/** Receives every event the SDK records, on the main thread. */
interface EventListener {
    fun onEvent(event: PLYEvent)
}

/** Receives each change of the store's transaction state. */
interface PurchaseListener {
    fun onPurchaseStateChanged(state: State)
}

/** Receives every message the SDK logs at or above its log level. */
interface PLYLogging {
    fun messageLogged(message: PLYMessage)
}

/** Decides what happens with a paywall action; processAction(true) lets the SDK carry it out. */
interface PLYPaywallActionListener {
    fun onAction(
        info: PLYPresentationInfo?,
        action: PLYPresentationAction,
        parameters: PLYPresentationActionParameters,
        processAction: (Boolean) -> Unit
    )
}

/** Tells the SDK whether to carry out an intercepted paywall action. */
interface PLYProcessActionListener {
    fun processAction(process: Boolean)
}

interface SubscriptionsListener {
    fun onSuccess(list: List<PLYSubscriptionData>)
    fun onFailure(throwable: Throwable)
}

interface ProductsListener {
    fun onSuccess(products: List<PLYProduct>)
    fun onFailure(throwable: Throwable)
}

interface ProductListener {
    fun onSuccess(product: PLYProduct?)
    fun onFailure(throwable: Throwable)
}

interface PlanListener {
    fun onSuccess(plan: PLYPlan?)
    fun onFailure(throwable: Throwable)
}
