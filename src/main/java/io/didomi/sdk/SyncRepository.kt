/*
 * Runs the user sync against the server's sync endpoint and turns the reply into a SyncStatus.
 * doSync first asks the sync configuration whether a sync is allowed. It then suspends on
 * fetchSyncResponse, which serializes the params with the regulation value as API key, posts them
 * through the HTTP helper and resumes from the response callback with an OperationResult. doSync
 * maps that result, in order, to new user, error, already synced, expired token, or success
 * carrying the returned user.
 */
package io.didomi.sdk

import com.google.gson.Gson
import io.didomi.sdk.config.app.SyncConfiguration
import io.didomi.sdk.user.sync.model.ResponseUser
import io.didomi.sdk.user.sync.model.SyncError
import io.didomi.sdk.user.sync.model.SyncResponse
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

internal class SyncRepository(
    private val configurationRepository: ConfigurationRepository,
    private val contextHelper: ConfigUrls,
    private val httpRequestHelper: HttpRequestHelper
) {
    private val gson = Gson()
    /**
     * Built on first use by appending sync directly to the API base URL; no separator is inserted
     * between them.
     */
    private val syncUrl: String by lazy {
        "${contextHelper.apiUrl}sync"
    }
    /**
     * Read once on first use, so later changes to the regulation are not seen by this instance.
     */
    private val apiKey: String by lazy { configurationRepository.getRegulation().value }
    private val syncConfiguration: SyncConfiguration by lazy {
        configurationRepository.getAppConfig().sync
    }

    /**
     * Perform a sync operation
     */
    internal suspend fun doSync(syncParams: SyncParams): SyncStatus {
        // When the configuration rejects these params, no network call is made at all.
        if (!syncConfiguration.isSyncAllowed(syncParams)) {
            return SyncStatus.NOT_NEEDED
        }

        TimeMeasure.measure("Syncing user status from server")

        val result = fetchSyncResponse(syncParams)
        // A failure carrying SdkException2 stands for a 404 NotFound reply and maps to NEW_USER;
        // parse errors, empty bodies and other server errors map to ERROR.
        if (result.isFailure) {
            return if (result.getError() is SdkException2) {
                SyncStatus.NEW_USER
            } else {
                SyncStatus.ERROR.also {
                    it.message = result.getError().message
                }
            }
        }

        val response = result.getResult()
        // synced is nullable, so only an explicit true ends the sync here; null or false goes on
        // to the token check.
        if (response.synced == true) {
            // Already synced, skip the next part
            return SyncStatus.ALREADY_SYNCED
        }
        if (!response.user?.token.isTokenFresh(configurationRepository.getAppConfig())) {
            return SyncStatus.TOKEN_EXPIRED
        }
        // A fresh token that carries no consents is still treated as a malformed reply.
        return if (response.user?.token?.consents != null) {
            SyncStatus.SUCCESS.also { it.user = response.user }
        } else {
            SyncStatus.ERROR.also { it.message = "invalid response" }
        }
    }

    /**
     * Each callback branch resumes the continuation exactly once, which turns the callback-based
     * POST into a suspending call. Exceptions raised while parsing become ParsingException
     * failures instead of escaping.
     */
    suspend fun fetchSyncResponse(syncParams: SyncParams): OperationResult<SyncResponse> = suspendCoroutine { continuation ->
        val request = gson.toJson(syncParams.toSyncRequest(apiKey))

        // callback
        val callback = object : ResponseCallback {

            override fun onResponseSuccess(response: String) {
                try {
                    // Gson yields null for an empty body, which is reported as an empty-response
                    // failure rather than a parse error.
                    gson.fromJson(response, SyncResponse::class.java)?.let {
                        Log.d("Syncing data from server. Existing user for ${syncParams.userAuth?.id}")
                        continuation.resume(OperationResult.success(it))
                    } ?: run {
                        Log.e("Error syncing data from server. empty response")
                        continuation.resume(OperationResult.failure("Empty response"))
                    }
                } catch (e: Exception) {
                    Log.e("Error parsing the sync response from the server.", e)
                    continuation.resume(OperationResult.failure(ParsingException(e)))
                }
            }

            override fun onResponseFailure(response: String) {
                try {
                    // If the error body parses to null, reading its fields throws and the catch
                    // below reports a ParsingException.
                    val error = gson.fromJson(response, SyncError::class.java)
                    // Both the code and the name must match, so a 404 with any other name is
                    // reported as an ordinary error.
                    if ((error.code == 404) and (error.name == "NotFound")) {
                        Log.d("Syncing data from server. New user for ${syncParams.userAuth?.id}")
                        // Wrapped in SdkException2 so doSync can tell a new user apart from other
                        // failures.
                        continuation.resume(OperationResult.failure(SdkException2()))
                    } else {
                        Log.e("Error syncing data from server: ${error.message}")
                        continuation.resume(OperationResult.failure(error.message))
                    }
                } catch (e: Exception) {
                    Log.e("Error parsing the sync response from the server.", e)
                    continuation.resume(OperationResult.failure(ParsingException(e)))
                }
            }
        }

        // The body is the JSON built above, and the timeout comes from the lazily read sync
        // configuration.
        httpRequestHelper.doPostCall(syncUrl, request, callback, syncConfiguration.timeout)
    }

    /**
     * Sync status
     */
    enum class SyncStatus(var user: ResponseUser? = null, var message: String? = null) {
        /**
         * Sync not needed
         */
        NOT_NEEDED,

        /**
         * The user is a new user.
         */
        NEW_USER,

        /**
         * The user has already been synced.
         */
        ALREADY_SYNCED,
        /**
         * The token has expired
         */
        TOKEN_EXPIRED,

        /**
         * The user has been successfully synced.
         */
        SUCCESS,

        /**
         * An error has occurred.
         */
        ERROR;
    }
}
