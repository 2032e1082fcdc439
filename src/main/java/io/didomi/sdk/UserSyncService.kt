/*
 * Sends a batch of user consent data to the server and suspends until the outcome is known.
 * syncUsers serializes a request built from the params and apiKey, posts it to the batch-load URL
 * with the sync timeout, and resumes the coroutine from whichever callback fires with a success or
 * failure OperationResult.
 */
package io.didomi.sdk

import com.google.gson.Gson
import io.didomi.sdk.config.app.SyncConfiguration
import io.didomi.sdk.user.sync.model.BatchSyncResponse
import io.didomi.sdk.user.sync.model.SyncError
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

internal class UserSyncService(
    private val configurationRepository: ConfigurationRepository,
    private val contextHelper: ConfigUrls,
    private val httpRequestHelper: HttpRequestHelper
) {
    private val gson = Gson()
    /**
     * Built on first use, so contextHelper.apiUrl is read at the first sync rather than at
     * construction.
     */
    private val batchLoadUrl by lazy {
        Oe.i_2.d(contextHelper.apiUrl, "consents/users/batch-load")
    }
    /**
     * apiKey and the sync configuration are likewise read from the repository at first use and
     * then kept for the life of this service.
     */
    private val apiKey by lazy { configurationRepository.regulation.value }
    private val syncConfiguration: SyncConfiguration by lazy { configurationRepository.appConfig.sync }

    /**
     * Send a list of raw consent data related to a single user or multiple users
     * and return the result of the sync operation.
     */
    suspend fun syncUsers(syncParams: MultiUserSyncParams): OperationResult<BatchSyncResponse> = suspendCoroutine { continuation ->
        val payload = gson.toJson(BatchSyncRequestBuilder.build(syncParams, apiKey))

        // The callback bridges into suspendCoroutine; parsing errors in either branch are caught
        // and turned into failure results.
        httpRequestHelper.post(
            batchLoadUrl,
            payload,
            object : ResponseCallback {
                override fun onResponseSuccess(response: String) {
                    try {
                        val batchSyncResponse = gson.fromJson(response, BatchSyncResponse::class.java)
                        // Gson returns null for an empty body, so that case becomes a failure with
                        // a message instead of a success.
                        if (batchSyncResponse == null) {
                            Log.e("Error syncing data from server: empty response")
                            continuation.resume(OperationResult.failure("Empty response"))
                        }
                        else {
                            continuation.resume(OperationResult.success(batchSyncResponse))
                        }
                    } catch (exception: Exception) {
                        Log.e("Error parsing the sync response from the server.", exception)
                        continuation.resume(OperationResult.failure(ParsingException(exception)))
                    }

                }

                override fun onResponseFailure(response: String) {
                    try {
                        // If the body cannot be parsed, or parses to null so reading message
                        // throws, the catch below reports a ParsingException instead.
                        val errorResponse = gson.fromJson(response, SyncError::class.java)
                        Log.e("Error syncing data from server: ${errorResponse.message}")
                        continuation.resume(OperationResult.failure(errorResponse.message))
                    } catch (exception: Exception) {
                        Log.e("Error parsing the sync response from the server.", exception)
                        continuation.resume(OperationResult.failure(ParsingException(exception)))
                    }
                }
            },
            syncConfiguration.timeout
        )
    }
}
