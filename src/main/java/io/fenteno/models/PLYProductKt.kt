/*
 * Returns the first product whose plans include planId, paired with that plan; a null planId or no
 * match gives null.
 */
@file:JvmName("PLYProductKt")

package io.fenteno.models

internal inline fun List<PLYProduct>.findProductAndPlan(planId: String?): Pair<PLYProduct, PLYPlan>? {
    if (planId == null) return null

    forEach { plyProduct ->
        plyProduct.plans.firstOrNull { it.id == planId }?.let {
            return Pair(plyProduct, it)
        }
    }

    return null
}
