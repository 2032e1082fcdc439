package io.fenteno.google

import android.app.Activity
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import io.fenteno.models.PLYPlanUpdatePolicy

/**
 * What BillingRepository.launchBillingFlow needs: the product and its offer, and for a plan
 * change the purchase it replaces with the replacement mode.
 */
internal data class PurchaseParameters(
    val activity: Activity,
    val productDetails: ProductDetails,
    val offerDetails: ProductDetails.SubscriptionOfferDetails? = null,
    val oldPurchase: Purchase? = null,
    val oldPurchaseToken: String? = null,
    val replacementMode: PLYPlanUpdatePolicy? = null
)
