/*
 * Converts Google Play Billing types into this library's models. It matches store products to
 * plans, picks the billing product type for each distribution type, and maps billing response
 * codes to PLYError values. It also maps purchase states to PLYPurchaseState. The unknown-error
 * branch is the only one that reads app resources, through PLYManager.safeContext.
 */
package io.fenteno.google

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import io.fenteno.R
import io.fenteno.common.plyString
import io.fenteno.ext.DistributionType
import io.fenteno.ext.PLYPurchaseState
import io.fenteno.ext.State
import io.fenteno.managers.PLYManager
import io.fenteno.models.PLYError
import io.fenteno.models.PLYPlan
import java.util.Locale

/**
 * Prefers a product with the plan's store id whose subscription offers include the plan's
 * basePlanId. If none matches, it falls back to the first product with that id, so in-app products
 * with null offer details still match by id alone.
 */
internal fun List<ProductDetails>.findProductForPlan(plan: PLYPlan): ProductDetails? {
    return firstOrNull { product ->
        product.subscriptionOfferDetails?.any { offer ->
            offer.basePlanId == plan.basePlanId && product.productId == plan.store_product_id
        } ?: false
    } ?: firstOrNull { product -> product.productId == plan.store_product_id }
}

/**
 * UNKNOWN and both subscription kinds map to SUBS, and only consumable and non-consumable map to
 * INAPP. The when has no else branch, so a new DistributionType entry will not compile until it is
 * added here.
 */
internal fun DistributionType.productType(): String {
    return when(this) {
        DistributionType.CONSUMABLE, DistributionType.NON_CONSUMABLE -> BillingClient.ProductType.INAPP
        DistributionType.UNKNOWN, DistributionType.NON_RENEWING_SUBSCRIPTION, DistributionType.RENEWING_SUBSCRIPTION -> BillingClient.ProductType.SUBS
    }
}

/**
 * The three service-level codes collapse into one network-failure error. Any code not listed
 * becomes PLYError.Unknown with the numeric code added to its message.
 */
internal fun State.Error.toPLYError():PLYError {
    return when(this.errorCode) {
        BillingClient.BillingResponseCode.USER_CANCELED -> PLYError.PaymentCancelled
        BillingClient.BillingResponseCode.SERVICE_TIMEOUT, BillingClient.BillingResponseCode.SERVICE_DISCONNECTED, BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> PLYError.CloudServiceNetworkConnectionFailed
        BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> PLYError.BillingUnavailable
        BillingClient.BillingResponseCode.ITEM_UNAVAILABLE -> PLYError.StoreProductNotAvailable
        BillingClient.BillingResponseCode.DEVELOPER_ERROR -> PLYError.GoogleDeveloperError
        BillingClient.BillingResponseCode.ERROR -> PLYError.GoogleError
        else -> {
            val error = PLYError.Unknown()
            // Keeps Unknown's own message if it is non-empty, otherwise uses the localized
            // fallback, then appends the code. For example, code 7 gives "<message>\nError Code:
            // 7".
            error.message = String.format(
                Locale.US,
                "%s\nError Code: %d",
                error.message.takeUnless { it.isNullOrEmpty() }
                    ?: PLYManager.safeContext?.plyString(
                        R.string.ply_in_app_unknown_error
                    ),
                this.errorCode
            )
            error
        }
    }
}

internal fun Purchase.toPLYPurchaseState():PLYPurchaseState {
    // Any state other than PURCHASED or PENDING, including the unspecified state, maps to UNKNOWN.
    return when(this.purchaseState) {
        Purchase.PurchaseState.PURCHASED -> PLYPurchaseState.PURCHASED
        Purchase.PurchaseState.PENDING -> PLYPurchaseState.PENDING
        else -> PLYPurchaseState.UNKNOWN
    }
}
