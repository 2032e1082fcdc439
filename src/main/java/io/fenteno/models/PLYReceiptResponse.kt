/*
 * Pairs an optional receipt with optional purchases, and either one may be absent.
 */
package io.fenteno.models

import kotlinx.serialization.Serializable

@Serializable
data class PLYReceiptResponse(
    val receipt: PLYReceipt? = null,
    val purchases: PLYPurchaseResponse? = null
)
