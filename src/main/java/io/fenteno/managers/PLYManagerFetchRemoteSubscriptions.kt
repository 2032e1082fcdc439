/*
 * Fetches the purchase list through the shared API service.
 */
package io.fenteno.managers

internal suspend fun fetchRemoteSubscriptions() = PLYManager.apiService.getPurchases()
