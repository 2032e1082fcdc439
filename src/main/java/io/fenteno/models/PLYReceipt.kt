/*
 * Holds a receipt id together with its validation status and any error message.
 */
package io.fenteno.models

import io.fenteno.ext.PLYReceiptStatus
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PLYReceipt(
    val id: String,
    @SerialName("validation_status")
    val validationStatus: PLYReceiptStatus? = PLYReceiptStatus.VERIFYING,
    @SerialName("error_message")
    val errorMessage: String? = null
)
