/*
 * Five product distribution kinds, consumable, non-consumable, two subscription forms, plus
 * UNKNOWN.
 */
package io.fenteno.ext

import io.fenteno.common.ExcludeGenerated

@ExcludeGenerated
enum class DistributionType {
    CONSUMABLE,
    NON_CONSUMABLE,
    RENEWING_SUBSCRIPTION,
    NON_RENEWING_SUBSCRIPTION,
    UNKNOWN,
}
