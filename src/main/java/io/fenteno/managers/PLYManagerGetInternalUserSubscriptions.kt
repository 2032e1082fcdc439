/*
 * Asks the shared API service for the user's internal purchases.
 */
package io.fenteno.managers

internal suspend fun getInternalUserSubscriptions() = PLYManager.apiService.getInternalPurchases()
