/*
 * Runs one consent synchronisation with the server and acts on the status that SyncRepository
 * returns. The blocking and non-blocking entry points both cancel any pending background sync
 * first. Each then waits for pending consent work, builds SyncParams from the current token and
 * repositories, and calls doSync. Depending on the outcome, doSync marks the token as synced,
 * persists or updates consent, and works out a DCS signature status. It then passes a SyncStatus
 * to the optional callback and emits SyncDoneEvent followed by SyncReadyEvent. The only mutable
 * state shared between calls is syncJob, and the sync configuration is read lazily once.
 */
package io.didomi.sdk

import io.didomi.sdk.SyncStatus.SignatureStatus
import io.didomi.sdk.SyncStatus.SyncState
import io.didomi.sdk.apiEvents.ApiEventsRepository
import io.didomi.sdk.config.app.SyncConfiguration
import io.didomi.sdk.consent.model.ConsentChoices
import io.didomi.sdk.events.SyncDoneEvent
import io.didomi.sdk.events.SyncErrorEvent
import io.didomi.sdk.events.SyncReadyEvent
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * A class responsible for triggering and managing the Sync process
 */
internal class SyncManager(
    private val configurationRepository: ConfigurationRepository,
    private val consentRepository: ConsentRepository,
    private val dcsRepository: DcsRepository,
    private val organizationUserRepository: OrganizationUserRepository,
    private val syncRepository: SyncRepository,
    private val tokenRepository: TokenRepository,
    private val userAgentRepository: UserAgentRepository,
    private val userRepository: UserRepository,
    private val contextHelper: ConfigUrls,
    private val eventsRepository: DidomiEventBus,
    private val apiEventsRepository: ApiEventsRepository,
    private val coroutineDispatcher: CoroutineDispatcher
) {

    /**
     * Only nonBlockingSync assigns this job, but both entry points cancel it, so a newer sync
     * replaces a pending background one.
     */
    private var syncJob: Job? = null

    /**
     * Loaded from the app config on first access and then kept, so this instance does not see
     * later config changes.
     */
    private val syncConfiguration: SyncConfiguration by lazy(::readSyncConfiguration)

    /**
     * Blocks the calling thread while running on coroutineDispatcher. For the outcomes handled by
     * applySyncResult, the callback runs in a separately launched scope that runBlocking does not
     * wait for, so it may fire after this call returns.
     */
    @Throws(InterruptedException::class)
    fun blockingSync(onSyncDone: ((SyncStatus) -> Unit)? = null) = runBlocking(coroutineDispatcher) {
        // Cancel any pending non-blocking-sync
        syncJob?.cancel()

        // Wait for any pending jobs (before sync)
        consentRepository.waitForPendingJob()

        // Parameters are built only after the wait, so they reflect consent writes that were still
        // pending.
        doSync(createSyncParameters(), onSyncDone)

        // Wait for any pending jobs (after sync)
        consentRepository.waitForPendingJob()
    }

    /**
     * Maps each repository status to a SyncState; the ERROR branch skips finishSync.
     */
    suspend fun doSync(
        params: SyncParams,
        onSyncDone: ((SyncStatus) -> Unit)?
    ) {
        when (val syncStatus = syncRepository.doSync(params)) {
            SyncRepository.SyncStatus.NOT_NEEDED -> {
                // Uses the parameters as built, unlike applySyncResult, which re-reads the
                // signature fields before computing.
                val dcsStatus = computeDcsStatus(params)

                // The second argument is false here and in the NEW_USER and ALREADY_SYNCED
                // branches, true for TOKEN_EXPIRED, and equal to `updated` for SUCCESS. The
                // trailing lambda here only logs and returns false.
                val event = SyncReadyEvent(params.userAuth?.id, false) {
                    Log.d("Sync not enabled or not required. `sync.acknowledged` API event will not be triggered.")
                    false
                }

                // In this branch the events are emitted before the callback runs; handleNewUser
                // uses the opposite order.
                finishSync(event)
                // If the config has sync enabled, the state is NotRequired; if sync is disabled,
                // for example with enabled = false, the state is Disabled.
                onSyncDone?.invoke(
                    SyncStatus(
                        dcsStatus,
                        if (syncConfiguration.enabled) SyncState.NotRequired else SyncState.Disabled
                    )
                )
            }
            SyncRepository.SyncStatus.NEW_USER -> {
                TimeMeasure.measure("User status is unknown from server (new user). Doing nothing.")

                handleNewUser(
                    params = params,
                    event = SyncReadyEvent(params.userAuth?.id, false) {
                        Log.d("New sync user. `sync.acknowledged` API event will not be triggered.")
                        false
                    },
                    onSyncDone = onSyncDone
                )
            }
            SyncRepository.SyncStatus.ALREADY_SYNCED -> {
                TimeMeasure.measure("User status is already up to date from server. Doing nothing.")

                applySyncResult(
                    params = params,
                    event = SyncReadyEvent(params.userAuth?.id, false) {
                        Log.d("User status already up-to-date. `sync.acknowledged` API event will not be triggered.")
                        false
                    },
                    syncState = SyncState.SuccessAlreadySynced,
                    onSyncDone = onSyncDone
                )
            }
            SyncRepository.SyncStatus.TOKEN_EXPIRED -> {
                TimeMeasure.measure("User status retrieved from server is expired. Consent will be reset.")
                // The token is reset first, so applySyncResult persists the reset state, because
                // SuccessStatusTooOld is not SuccessStatusApplied.
                consentRepository.resetConsentToken()

                applySyncResult(
                    params = params,
                    event = SyncReadyEvent(params.userAuth?.id, true) {
                        Log.d("Remote user status was expired. `sync.acknowledged` API event will not be triggered.")
                        false
                    },
                    syncState = SyncState.SuccessStatusTooOld,
                    onSyncDone = onSyncDone
                )
            }
            SyncRepository.SyncStatus.SUCCESS -> {
                // This branch marks the token as synced itself, which is why applySyncResult skips
                // that step for SuccessStatusApplied.
                tokenRepository.markSynced()

                val modelConsents = syncStatus.user?.token?.consents
                // The TCF string from the server is applied only when useSyncedTcfCs is set;
                // otherwise null is passed.
                val modelTcfCs = if (syncConfiguration.useSyncedTcfCs) {
                    syncStatus.user?.tcfCs
                } else null

                // The returned flag chooses between SuccessStatusApplied and SuccessSameStatus,
                // and it is also passed into the ready event.
                val updated = consentRepository.applyConsentParameters(
                    UserStatusParameters.fromSyncConsents(modelConsents, modelTcfCs)
                )

                TimeMeasure.measure("Local user status was ${(if (updated) "updated" else "NOT updated")}.")

                applySyncResult(
                    params = params,
                    event = SyncReadyEvent(params.userAuth?.id, updated) {
                        // Unlike the other branches, this lambda returns whether API events are
                        // enabled instead of a fixed false.
                        apiEventsRepository.isEnabled()
                    },
                    syncState = if (updated) SyncState.SuccessStatusApplied else SyncState.SuccessSameStatus,
                    onSyncDone = onSyncDone
                )
            }
            // No token or consent state is changed, and no SyncDone or SyncReady event is sent.
            // Only the error event and a Failed status with NotRequested signature are reported.
            SyncRepository.SyncStatus.ERROR -> {
                TimeMeasure.measure("Failing syncing user status (invalid response). Doing nothing.")

                eventsRepository.sendEvent(SyncErrorEvent(syncStatus.message))
                onSyncDone?.invoke(SyncStatus(SignatureStatus.NotRequested, SyncState.Failed))
            }
        }
    }

    /**
     * Returns immediately; the wait and the sync run inside the launched job.
     */
    fun nonBlockingSync(onSyncDone: ((SyncStatus) -> Unit)? = null) {
        syncJob?.cancel()

        syncJob = CoroutineScope(coroutineDispatcher).launch {
            consentRepository.waitForPendingJob()
            doSync(createSyncParameters(), onSyncDone)
        }
    }

    private fun createSyncParameters(): SyncParams {
        // The token is read once, so the dates and all purpose and vendor choices come from the
        // same token object.
        val consentToken = tokenRepository.consentToken

        // billable is always null in parameters built here.
        return SyncParams(
            created = consentToken.created,
            updated = consentToken.updated,
            lastSyncDate = consentToken.lastSyncDate,
            billable = null,
            agent = userAgentRepository.userAgent,
            deviceId = userRepository.getUserId(),
            sdkVersion = contextHelper.sdkVersion,
            sourceType = contextHelper.deviceType,
            userAuth = organizationUserRepository.getUserAuth(),
            synchronizedUserAuths = organizationUserRepository.getAuthParamsList(),
            apiKey = configurationRepository.getApiKey(),
            domain = contextHelper.packageName,
            consentPurposes = ConsentChoices(
                enabled = consentToken.getEnabledPurposeIds(),
                disabled = consentToken.getDisabledPurposeIds()
            ),
            liPurposes = ConsentChoices(
                enabled = consentToken.getEnabledLegitimatePurposeIds(),
                disabled = consentToken.getDisabledLegitimatePurposeIds()
            ),
            consentVendors = ConsentChoices(
                enabled = consentToken.getEnabledVendorIds(),
                disabled = consentToken.getDisabledVendorIds()
            ),
            liVendors = ConsentChoices(
                enabled = consentToken.getEnabledLegitimateVendorIds(),
                disabled = consentToken.getDisabledLegitimateVendorIds()
            ),
            dcsValue = dcsRepository.getSignature(),
            dcsUserAuth = organizationUserRepository.getUserAuthParams(),
            dcsSignatureRequired = dcsRepository.isSignatureRequired,
            tcfcs = consentRepository.getTcfString(),
            tcfv = consentRepository.consentVersion
        )
    }

    private fun readSyncConfiguration() = configurationRepository.getAppConfig().sync

    /**
     * A signature is requested only when there is a DCS user auth and a signature is required. For
     * example, a null dcsUserAuth gives NotRequired, and a null or blank dcsValue gives Failed
     * without any request.
     */
    private fun computeDcsStatus(params: SyncParams): SignatureStatus {
        return if (params.dcsUserAuth != null && params.dcsSignatureRequired) {
            if (params.dcsValue == null || params.dcsValue.isBlank()) {
                Log.w("DCS value is empty, aborting DCS signature request.")
                SignatureStatus.Failed
            } else {
                dcsRepository.requestSignature(params.dcsValue, params.dcsUserAuth.toDcsUser())
            }
        } else {
            SignatureStatus.NotRequired
        }
    }

    private fun handleNewUser(
        params: SyncParams,
        event: SyncReadyEvent,
        onSyncDone: ((SyncStatus) -> Unit)?
    ) {
        // Like applySyncResult, this marks and persists the state before the DCS status is
        // computed.
        tokenRepository.markSynced()
        consentRepository.persistConsent()

        val dcsStatus = computeDcsStatus(params)

        // The callback runs before the events are emitted here, which is the reverse of the
        // NOT_NEEDED branch.
        onSyncDone?.invoke(SyncStatus(dcsStatus, SyncState.NewUser))
        finishSync(event)
    }

    private fun applySyncResult(
        params: SyncParams,
        event: SyncReadyEvent,
        syncState: SyncState,
        onSyncDone: ((SyncStatus) -> Unit)?
    ) {
        // Persist current consent state if necessary
        if (syncState != SyncState.SuccessStatusApplied) {
            tokenRepository.markSynced()
            consentRepository.persistConsent()
        }

        // Launched in a new scope that is not tied to the caller, so doSync returns before the
        // callback and events.
        CoroutineScope(coroutineDispatcher).launch {
            // Waiting here lets the persistence started above finish before the signature fields
            // are read again.
            consentRepository.waitForPendingJob()

            val dcsStatus = computeDcsStatus(
                // Recompute DCS status with any updated parameters as necessary
                params.copy(
                    dcsSignatureRequired = dcsRepository.isSignatureRequired,
                    dcsValue = dcsRepository.getSignature()
                )
            )

            onSyncDone?.invoke(SyncStatus(dcsStatus, syncState))
            finishSync(event)
        }
    }

    /**
     * SyncDoneEvent is always sent before the SyncReadyEvent passed in.
     */
    private fun finishSync(event: SyncReadyEvent) {
        TimeMeasure.measure("Syncing done")

        notifySyncDone(event.organizationUserId)
        emitSyncEvent(event)
    }

    /**
     * Helper methods to produce the different event types
     */
    private fun notifySyncDone(organizationUserId: String?) {
        eventsRepository.sendEvent(SyncDoneEvent(organizationUserId = organizationUserId))
    }

    private fun emitSyncEvent(event: SyncReadyEvent) {
        eventsRepository.sendEvent(event)
    }
}
