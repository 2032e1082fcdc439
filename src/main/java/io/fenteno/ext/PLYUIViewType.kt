/*
 * Four kinds of UI view, including the subscription list and cancellation page.
 */
package io.fenteno.ext

import io.fenteno.common.ExcludeGenerated

@ExcludeGenerated
enum class PLYUIViewType {
    EVENT_PRESENTATION,
    PRESENTATION,
    SUBSCRIPTION_LIST,
    CANCELLATION_PAGE
}
