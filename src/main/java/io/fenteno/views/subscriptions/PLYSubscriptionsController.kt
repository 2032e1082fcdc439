package io.fenteno.views.subscriptions

import io.fenteno.models.PLYSubscriptionData

/**
 * Hands the subscription the user picked in the list to the screens opened for it (detail,
 * cancellation, and on TV a new activity), which read it back when their views are created.
 */
internal object PLYSubscriptionsController {
    var data: PLYSubscriptionData? = null
}
