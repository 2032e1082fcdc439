/*
 * Sealed hierarchy of billing and restoration states. Singleton objects mark conditions that carry
 * no data. Classes carry what their state needs, such as a plan, receipts, vendor ids, or silent
 * and auto flags. Every state inherits a mutable error field, and toString yields only the
 * concrete class's simple name, for example "PurchaseFailed".
 */
package io.fenteno.ext

import io.fenteno.common.ExcludeGenerated
import io.fenteno.models.PLYError
import io.fenteno.models.PLYPlan
import io.fenteno.models.PLYPurchaseReceipt

@ExcludeGenerated
sealed class State{
    /**
     * Most subtypes are singleton objects, so setting error on one of them changes it for every
     * holder of that object. Instances of the class subtypes each keep their own.
     */
    var error: PLYError? = null

    override fun toString(): String {
        return javaClass.simpleName
    }

    // SDK states
    @ExcludeGenerated
    object Empty: State()

    @ExcludeGenerated
    object Setup: State()

    @ExcludeGenerated
    object Disconnected: State()

    @ExcludeGenerated
    class PurchaseComplete(val plan: PLYPlan? = null): State()

    @ExcludeGenerated
    object PurchaseFailed: State()

    /**
     * The vendor ids are mutable properties set after construction, not constructor parameters,
     * and both start as null.
     */
    @ExcludeGenerated
    class PurchaseDeferred: State() {
        var planVendorId: String? = null
        var offerVendorId: String? = null
    }

    @ExcludeGenerated
    object ItemNotOwned: State()

    @ExcludeGenerated
    object AlreadyPurchased: State()

    @ExcludeGenerated
    object NotAvailable: State()

    @ExcludeGenerated
    class ConsumedError(val purchaseToken: String?, val message: String?): State()

    @ExcludeGenerated
    class Error(val errorCode: Int, val message: String? = null): State()

    /**
     * receipt is a var, so it can be replaced after the state is created. isRestoration defaults
     * to false, which marks an ordinary purchase.
     */
    @ExcludeGenerated
    class ValidatePurchase(var receipt: PLYPurchaseReceipt, val isRestoration: Boolean = false): State()

    object RestoreStarted: State()

    @ExcludeGenerated
    class RestorePurchases(val list: List<PLYPurchaseReceipt>, val isSilent: Boolean): State()

    @ExcludeGenerated
    class RestorationComplete(val plan: PLYPlan? = null, val isSilent: Boolean): State()

    @ExcludeGenerated
    class RestorationNoProducts(val isSilent: Boolean): State()

    @ExcludeGenerated
    class RestorationFailed(val isSilent: Boolean): State()

    @ExcludeGenerated
    class SynchronizePurchases(val list: List<PLYPurchaseReceipt>, val auto: Boolean = false): State()

}
