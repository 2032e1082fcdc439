/*
 * Lists five plan-change timings: one deferred, four immediate with differing proration or
 * charging.
 */
package io.fenteno.models

import io.fenteno.common.ExcludeGenerated

@ExcludeGenerated
enum class PLYPlanUpdatePolicy {
    DEFERRED,
    IMMEDIATE_WITH_TIME_PRORATION,
    IMMEDIATE_WITHOUT_PRORATION,
    IMMEDIATE_AND_CHARGE_PRORATED_PRICE,
    IMMEDIATE_AND_CHARGE_FULL_PRICE
}
