/*
 * Lists subscription states; isExpired is true for DEACTIVATED, REVOKED, PAUSED and UNPAID, so
 * ON_HOLD, IN_GRACE_PERIOD and AUTO_RENEWING_CANCELED count as not expired.
 */
package io.fenteno.ext

import io.fenteno.common.ExcludeGenerated

@ExcludeGenerated
enum class PLYSubscriptionStatus {
    AUTO_RENEWING,
    ON_HOLD,
    IN_GRACE_PERIOD,
    AUTO_RENEWING_CANCELED,
    DEACTIVATED,
    REVOKED,
    PAUSED,
    UNPAID;

    fun isExpired(): Boolean {
        return this == DEACTIVATED ||
                this == REVOKED ||
                this == PAUSED ||
                this == UNPAID
    }
}
