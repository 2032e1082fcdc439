/*
 * Turns a purchase response into subscription data by pairing each entry's plan id with a product
 * and plan from the catalog returned by Fenteno.allProducts(). Active subscriptions and
 * non-consumables share one result list, while expired subscriptions have their own function. Any
 * entry for which findProductAndPlan gives null is left out of the result.
 */
package io.fenteno.models

import io.fenteno.ext.Fenteno

suspend fun PLYPurchaseResponse.toSubscriptionData(): List<PLYSubscriptionData> {
    // Fetched once per call and reused for every entry in both lists.
    val allProducts: List<PLYProduct> = Fenteno.allProducts()

    // Active subscriptions come first in the result, followed by non-consumables.
    return subscriptions.mapNotNull { subscription ->
        allProducts.findProductAndPlan(subscription.planId)
            ?.let { (product, plan) ->
                PLYSubscriptionData(
                    data = subscription.copy(plan = plan),
                    plan = plan,
                    product = product,
                )
            }
    } + nonConsumables.mapNotNull { nonConsumable ->
        allProducts.findProductAndPlan(nonConsumable.planId)
            ?.let { (product, plan) ->
                val updatedSubscription = PLYSubscription(
                    id = nonConsumable.id,
                    planId = nonConsumable.planId,
                    storeType = nonConsumable.storeType,
                    purchaseToken = nonConsumable.purchaseToken,
                    contentId = nonConsumable.contentId,
                    plan = plan,
                    environment = nonConsumable.environment,
                )

                // Non-consumables are rebuilt as PLYSubscription carrying the matched plan, so
                // both kinds share one shape.
                PLYSubscriptionData(
                    data = updatedSubscription,
                    plan = plan,
                    product = product,
                )
            }
    }
}

suspend fun PLYPurchaseResponse.toExpiredSubscriptionData(): List<PLYSubscriptionData> {
    val allProducts: List<PLYProduct> = Fenteno.allProducts()

    // Same matching as above, applied to expired subscriptions only.
    return expiredSubscriptions.mapNotNull { subscription ->
        allProducts.findProductAndPlan(subscription.planId)
            ?.let { (product, plan) ->
                val updatedSubscription = subscription.copy(plan = plan)
                PLYSubscriptionData(
                    data = updatedSubscription,
                    plan = plan,
                    product = product,
                )
            }
    }
}
