/*
 * Forwards a receipt id to the shared API service's receipt check.
 */
package io.fenteno.managers

internal suspend fun checkReceipt(receiptId: String) = PLYManager.apiService.checkReceipt(receiptId)
