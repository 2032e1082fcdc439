/*
 * Requests the configuration from the shared API service and returns its result.
 */
package io.fenteno.managers

internal suspend fun initConfigurationResponse() = PLYManager.apiService.getConfiguration()
