package io.fenteno.ext

/**
 * How a paywall ended: a purchase, a restore, or closed without either.
 */
enum class PLYProductViewResult {
    PURCHASED,
    CANCELLED,
    RESTORED
}
