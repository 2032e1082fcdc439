/*
 * Loads the saved consent status of several users with one batch request to the sync service, then
 * passes one LoadUserStatusResult per requested user to a callback on the main dispatcher.
 * loadUserStatuses launches a job on the IO dispatcher and stores it in syncScope. For each batch
 * item, the job switches the active organization user and updates consents and tokens.
 * completeResults then builds the results, restores the saved current user and signals syncScope.
 * The organization user, consent and token repositories are shared state that each user in turn
 * mutates. For that reason saveCurrentUser must run before any user's parameters are applied, and
 * revertUser must run after all of them.
 */
package io.didomi.sdk

import android.content.SharedPreferences
import io.didomi.sdk.models.CurrentUserStatus
import io.didomi.sdk.models.LoadUserStatusResult
import io.didomi.sdk.user.sync.model.BatchResponseItem
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Synchronizes the consents of multiple users with the Multi-Storage user service
 */
internal class MultiUserSyncManager(
    private val configurationRepository: ConfigurationRepository,
    private val organizationUserRepository: OrganizationUserRepository,
    private val consentRepository: ConsentRepository,
    private val tokenRepository: TokenRepository,
    private val contextHelper: ContextHelper,
    private val userStatusRepository: UserStatusRepository,
    private val userAgentRepository: UserAgentRepository,
    private val userRepository: UserRepository,
    private val syncRepository: UserSyncService,
    private val dcsRepository: DcsRepository,
    private val userStorageRepository: UserStorageRepository,
    private val sharedPreferences: SharedPreferences,
    private val mainDispatcher: CoroutineDispatcher,
    private val ioDispatcher: CoroutineDispatcher
) {

    /**
     * Read from the app config once, on first use. When it is false, the TCF consent string sent
     * by the server is dropped and only the token consents are applied.
     */
    private val useSyncedTcfCs: Boolean by lazy {
        configurationRepository.appConfig.sync.useSyncedTcfCs
    }

    /**
     * Synchronization job abstraction to keep track of asynchronous operation status
     */
    val syncScope: JobStatus by lazy { JobStatus() }

    /**
     * Result of the synchronization of a single user
     */
    enum class SyncResultStatus {

        /**
         * user not found on the server
         */
        NEW_USER,

        /**
         * user without a token or with an expired token
         */
        TOKEN_EXPIRED,

        /**
         * synced user with a fresh token and no errors
         */
        SUCCESS,

        /**
         * error or unknown status in the server response
         */
        ERROR;

        /**
         * Converts this enum value to a [LoadUserStatusResult.Status].
         */
        @Suppress("CyclomaticComplexMethod")
        fun toLoadUserStatus(hasCurrentUserStatus: Boolean): LoadUserStatusResult.Status =
            when (this) {
                NEW_USER -> LoadUserStatusResult.Status.NewUser
                // TOKEN_EXPIRED and ERROR share one fallback: Cached when the caller has a local
                // status for the current user, otherwise Invalid. For example, ERROR for the
                // current user gives Cached, and ERROR for another user gives Invalid.
                TOKEN_EXPIRED -> resolveStatusForCurrentUser(hasCurrentUserStatus)
                SUCCESS -> LoadUserStatusResult.Status.Synced
                ERROR -> resolveStatusForCurrentUser(hasCurrentUserStatus)
            }

        private fun resolveStatusForCurrentUser(hasCurrentUserStatus: Boolean) =
            if (hasCurrentUserStatus) {
                LoadUserStatusResult.Status.Cached
            } else {
                LoadUserStatusResult.Status.Invalid
            }
    }

    /**
     * Reinitializes the consents when the synced user has changed.
     */
    private fun clearConsentIfTokenInvalid() {
        // This runs after every applyUserParameters or revertUser in this class, so the consent
        // repository is re-initialized only when the token repository reports a different synced
        // user.
        if (tokenRepository.hasSyncedUserChanged) {
            consentRepository.initialize()
        }
    }

    /**
     * Main method of the class. Applies user parameters for each of the requested users,
     * retrieves their preferences and then completes with the loaded user status.
     *
     * @param users List of users and their parameters
     * @param callback Will be invoked on the main thread with the results of the operation once completed
     */
    @Suppress("LongMethod", "NestedBlockDepth", "ComplexMethod")
    fun loadUserStatuses(users: Array<DidomiUserParameters>, callback: (Array<LoadUserStatusResult>) -> Unit) {
        // Both disabled-feature exits still answer asynchronously through completeResults with
        // null statuses. Every user therefore resolves to ERROR, which becomes Cached or Invalid,
        // with the given error. mainUserBackedUp=false makes completeResults save the current user
        // before it reverts.
        if (!configurationRepository.appConfig.isMultiStorageEnabled()) {
            Log.e("Multi-Storage feature disabled, cannot load user statuses")
            syncScope.setJob(CoroutineScope(ioDispatcher).launch {
                completeResults(
                    users,
                    callback,
                    statuses = null,
                    error = LoadUserStatusResult.Error.MultiStorageDisabled,
                    mainUserBackedUp = false
                )
            })
            return
        }
        if (!configurationRepository.appConfig.sync.enabled) {
            Log.e("Sync feature is disabled, cannot load user statuses")
            syncScope.setJob(CoroutineScope(ioDispatcher).launch {
                completeResults(
                    users,
                    callback,
                    statuses = null,
                    error = LoadUserStatusResult.Error.SyncDisabled,
                    mainUserBackedUp = false
                )
            })
            return
        }
        // Any running load is canceled before its job in syncScope is replaced by the new one.
        cancelAllSyncs() // Cancel on-going consent operations if any
        syncScope.setJob(CoroutineScope(ioDispatcher).launch {
            val params = buildSyncParams(users)
            val response = syncRepository.loadBatch(params)
            // When the batch request fails, the current user has not been saved yet, so this path
            // also passes mainUserBackedUp=false.
            if (response.isFailure) { // Error while loading batch
                Log.e("Error loading user statuses: " + response.error)
                completeResults(
                    users,
                    callback,
                    statuses = null,
                    error = LoadUserStatusResult.Error.SyncFailed,
                    mainUserBackedUp = false
                )
                return@launch
            }
            // Backs up the active user before any per-user parameters are applied. completeResults
            // later restores it with revertUser.
            organizationUserRepository.saveCurrentUser()
            val syncResultWithIndex = try {
                // Items are handled one after another, and each one switches the active user. An
                // item whose organizationUserId matches no requested user is dropped. A requested
                // user missing from the response gets no map entry, which
                // buildLoadUserStatusResult reads as ERROR. If an id appears twice, toMap keeps
                // the last status.
                response.result.data?.mapNotNull { responseItem ->
                    val user = users.find { it.userAuth.id == responseItem.organizationUserId }
                        ?: return@mapNotNull null
                    val status = handleBatchResponseItem(params, user, responseItem)
                    responseItem.organizationUserId to status
                }?.toMap()
            } catch (e: SdkException) {
                Log.e("Error loading user statuses: Invalid server response", e)
                // An SdkException raised while an item is handled fails every user with
                // SyncFailed. The current user was already saved, so the default
                // mainUserBackedUp=true applies.
                completeResults(users, callback, statuses = null, error = LoadUserStatusResult.Error.SyncFailed)
                return@launch
            }
            val syncResult = syncResultWithIndex ?: emptyMap()
            // Cancellation is checked only here, after all items are handled. A canceled load
            // returns the statuses gathered so far without DCS signing, and completeResults still
            // reverts the user.
            if (syncScope.isCanceled) { // Sync batch load was canceled, revert changes
                completeResults(users, callback, statuses = syncResult)
                return@launch
            }
            // DCS signature calculation
            consentRepository.awaitPendingJob()
            val signatureLoadStatus = if (!dcsRepository.isDcsEnabled) {
                null
            } else {
                val result = dcsRepository.signBatch(users)
                // A failed signBatch is treated like disabled DCS: the signature statuses are
                // null, so result errors come only from the sync status.
                if (result.isFailure) {
                    Log.e("Unexpected error while loading DCS signatures: ${result.error}")
                    null
                } else result.result
            }
            completeResults(users, callback, syncResult, signatureStatuses = signatureLoadStatus)
        })
    }

    private suspend fun handleBatchResponseItem(
        params: MultiUserSyncParams,
        user: DidomiUserParameters,
        item: BatchResponseItem
    ): SyncResultStatus {
        // Makes this response's user the active one, so the consent changes below apply to it.
        organizationUserRepository.applyUserParameters(user)
        clearConsentIfTokenInvalid()
        return when (item.status()) {
            BatchResponseItem.Status.SUCCESS -> handleSyncResponseSuccess(params, user, item)
            BatchResponseItem.Status.NOT_FOUND -> {
                Log.d("User ${user.userAuth.id} not found")
                SyncResultStatus.NEW_USER
            }

            BatchResponseItem.Status.ERROR,
            BatchResponseItem.Status.UNKNOWN -> {
                Log.e("Error while loading user ${user.userAuth.id}")
                SyncResultStatus.ERROR
            }
        }
    }

    private suspend fun handleSyncResponseSuccess(
        params: MultiUserSyncParams,
        user: DidomiUserParameters,
        item: BatchResponseItem
    ): SyncResultStatus {
        // Marks the token as synced before the user and token are checked, so this also happens on
        // the TOKEN_EXPIRED paths.
        tokenRepository.setSynced()
        val responseUser = item.user
        if (responseUser == null) {
            Log.d("User ${user.userAuth.id} token is expired or not available")
            return SyncResultStatus.TOKEN_EXPIRED
        }
        val token = responseUser.token
        // A missing or stale token gives TOKEN_EXPIRED and leaves the consents untouched.
        if (token == null || !isTokenFresh(token, configurationRepository.appConfig)) {
            Log.d("User ${user.userAuth.id} token is expired or not available")
            return SyncResultStatus.TOKEN_EXPIRED
        }

        // Apply the syncing user consent parameters to the passed on batch index user
        val userParameters = UserStatusParameters.fromConsents(
            consents = token.consents,
            tcfCs = if (useSyncedTcfCs) responseUser.tcfCs else null
        )
        // applyConsentParameters reports whether anything changed. Its pending job is awaited
        // before persistence and signing are decided.
        val hasConsentChanges = consentRepository.applyConsentParameters(userParameters)
        consentRepository.awaitPendingJob()

        // DCS signature calculation
        var needsSignature = dcsRepository.isSignatureRequired
        // When nothing changed, the consents are persisted explicitly. If no signature was
        // required but this DCS user is not the one last signed, the stored signature is cleaned
        // and signing is forced.
        if (!hasConsentChanges) { // Persist consents if they did not change
            consentRepository.persistConsent()
            if (!needsSignature && !tokenRepository.isSignedDcsUser(user.dcsUserAuth)) {
                dcsRepository.cleanStoredSignature() // Clean remaining signature
                needsSignature = true
            }
        }
        if (needsSignature) {
            val signature = dcsRepository.signature
            // The signature is stored in params.parameters under the user id. A null signature
            // leaves no entry.
            if (signature != null) params.parameters[user.userAuth.id] = signature
        }
        return SyncResultStatus.SUCCESS
    }

    /**
     * Stops all on-going synchronizations.
     */
    fun cancelAllSyncs() {
        // loadUserStatuses reads syncScope.isCanceled only once, after all batch items are
        // handled.
        syncScope.cancel()
    }

    /**
     * Creates a [MultiUserSyncParams] based on the SDK configuration and the list of users.
     *
     * @param users List of users to be synced
     */
    private fun buildSyncParams(users: Array<DidomiUserParameters>) = MultiUserSyncParams(
        userAgentRepository.agent,
        userRepository.deviceId,
        contextHelper.sdkVersion,
        contextHelper.deviceType,
        users, configurationRepository.apiKey, contextHelper.packageName
    )

    /**
     * The steps run in order: save the user if needed, build results (which re-applies the current
     * user's parameters), revert the user, re-check the token, await consent writes, signal
     * syncScope, and finally post the callback to the main dispatcher.
     */
    private suspend fun completeResults(
        users: Array<DidomiUserParameters>,
        callback: (Array<LoadUserStatusResult>) -> Unit,
        statuses: Map<String, SyncResultStatus>?,
        error: LoadUserStatusResult.Error? = null,
        signatureStatuses: Map<String, SignatureStatus>? = null,
        mainUserBackedUp: Boolean = true
    ) {
        if (!mainUserBackedUp) { // Current user not backed up yet, do it now
            organizationUserRepository.saveCurrentUser()
        }
        val result = users.map { buildLoadUserStatusResult(it, statuses, signatureStatuses, error) }
            .toTypedArray()
        // Restores the user saved earlier, undoing the per-user switches made by the items and by
        // the result building above.
        organizationUserRepository.revertUser()
        clearConsentIfTokenInvalid()
        consentRepository.awaitPendingJob()
        // The signal is sent before the callback is posted, so syncScope completes before the
        // caller sees the results.
        syncScope.offerSignal()
        CoroutineScope(mainDispatcher).launch {
            callback(result)
        }
    }

    @Suppress("ComplexCondition", "ComplexMethod")
    private fun buildLoadUserStatusResult(
        user: DidomiUserParameters,
        syncResults: Map<String, SyncResultStatus>?,
        signatureStatuses: Map<String, SignatureStatus>?, // null if DCS is disabled
        error: LoadUserStatusResult.Error?
    ): LoadUserStatusResult {
        val userAuth = user.userAuth
        // A null map or a missing id counts as ERROR. For example, with null statuses and
        // MultiStorageDisabled, syncStatus is ERROR and resultError stays MultiStorageDisabled.
        val syncStatus = syncResults?.get(userAuth.id) ?: SyncResultStatus.ERROR
        val result = signatureStatuses?.get(userAuth.id)
        var resultError = error
        // An error passed in always wins. Otherwise ERROR maps to SyncFailed, and a successful
        // sync takes its error from the signature status. For example, SUCCESS with Failed gives
        // Failed.toLoadError().
        if (resultError == null) {
            if (syncStatus == SyncResultStatus.ERROR) {
                resultError = LoadUserStatusResult.Error.SyncFailed
            } else if (result != null) {
                resultError = result.toLoadError()
            }
        }
        var currentUserStatus: CurrentUserStatus? = null
        // Only the user stored as current gets a CurrentUserStatus and a lastSyncDate; every other
        // user has null for both.
        if (userStorageRepository.isCurrentUser(sharedPreferences, userAuth)) {
            organizationUserRepository.applyUserParameters(user)
            clearConsentIfTokenInvalid()
            // A successful signature records dcsUserAuth as lastSignedDcsUser, while InvalidResult
            // or Failed drops the stored signature.
            when (result) { // Manage signature
                SignatureStatus.Success -> {
                    user.dcsUserAuth?.let {
                        tokenRepository.lastSignedDcsUser = it
                    }
                }
                SignatureStatus.InvalidResult,
                SignatureStatus.Failed -> {
                    dcsRepository.cleanStoredSignature()
                }
                null -> {}
            }
            currentUserStatus = createCurrentUserStatus(userStatusRepository, consentRepository)
        }
        // Formats the consent token's last sync date in UTC, and only for the current user.
        val lastSyncDate = if (currentUserStatus != null) {
            DateUtils.instance.formatUtc(tokenRepository.getConsentToken().lastSyncDate)
        } else null
        // The presence of a current status selects the fallback. For example, TOKEN_EXPIRED gives
        // Cached for the current user but Invalid for others.
        val status = syncStatus.toLoadUserStatus(currentUserStatus != null)
        return if (resultError != null) {
            LoadUserStatusResult(currentUserStatus, userAuth, lastSyncDate, status, resultError)
        } else LoadUserStatusResult(currentUserStatus, userAuth, lastSyncDate, status, null)
    }
}
