/*
 * Serializable body wrapping an optional purchase receipt, null by default.
 */
package io.fenteno.models

import kotlinx.serialization.Serializable

@Serializable
data class PLYPurchaseReceiptBody(
    val receipt: PLYPurchaseReceipt? = null,
)
