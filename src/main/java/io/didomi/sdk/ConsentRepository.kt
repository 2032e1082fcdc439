/*
 * Keeps the user's consent token in step with storage and notifies listeners when choices change.
 * Construction loads the stored token or creates a fresh one. Consent choices enter through
 * applyConsentParameters or setConsentStatuses, pass through the synchronized updateConsentStatus,
 * which records the previous ids, and reach updateConsentStatuses, which filters, applies,
 * persists and launches a coroutine. That coroutine syncs DCS, then GPP, then fires
 * notifyConsentChanged. Persisting writes the token, the IAB values in SharedPreferences and the
 * Google consent update, in that order. The pending-change, validity and expiry checks combine in
 * shouldRequestConsent.
 */
package io.didomi.sdk

import android.content.SharedPreferences
import io.didomi.sdk.apiEvents.ApiEventsRepository
import io.didomi.sdk.consent.model.ConsentStatus
import io.didomi.sdk.consent.model.ConsentToken
import io.didomi.sdk.events.ConsentChangedEvent
import io.didomi.sdk.models.InternalPurpose
import io.didomi.sdk.models.InternalVendor
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class ConsentRepository(
    private val apiEventsRepository: ApiEventsRepository,
    private val configurationRepository: ConfigurationRepository,
    private val dcsRepository: DcsRepository,
    private val eventsRepository: EventsRepository,
    private val googleManager: GoogleManager,
    private val gppRepository: GppRepository,
    private val iabStorageRepository: IabStorageRepository,
    private val purposeStatusRepository: PurposeStatusRepository,
    private val tokenRepository: TokenRepository,
    private val userStatusRepository: UserStatusRepository,
    private val vendorRepository: VendorRepository,
    private val languagesHelper: LanguagesHelper,
    private val sharedPreferences: SharedPreferences,
    private val coroutineDispatcher: CoroutineDispatcher
) {

    /**
     * Holds the most recently launched sync coroutine, and each launch overwrites it. It must stay
     * declared above the init block: Kotlin runs initializers in declaration order, so a null
     * initializer placed after init would discard the job launched during construction.
     */
    private var job: Job? = null

    /**
     * Computed once, on first access, so later changes to the IAB flag in appConfig are not
     * reflected; null whenever IAB is disabled at that moment.
     */
    val consentVersion: Int? by lazy {
        if (configurationRepository.appConfig.isIabEnabled()) {
            iabStorageRepository.version
        } else {
            null
        }
    }

    /**
     * Runs at construction, so the token is loaded or reset before any other member is used.
     */
    init {
        initialize()
    }

    val consentToken: ConsentToken
        get() = tokenRepository.consentToken

    /**
     * tryLoadToken reports whether a stored token existed. Without one, the reset path persists a
     * fresh token and starts syncing. The migration then receives the same flag so it re-stores
     * only a token that was already there.
     */
    fun initialize() {
        // Retrieve pre-existing token, if any
        val hasToken = tokenRepository.tryLoadToken()
        if (!hasToken) {
            onConsentTokenReset()
        }

        migrateTimestampGranularity(hasToken)
    }

    /**
     * afterReset is passed through to googleManager. The launched job syncs DCS and then GPP in
     * sequence, with no success handler, so no change events are sent for a reset.
     */
    private fun onConsentTokenReset() {
        persistConsent(afterReset = true)

        job = CoroutineScope(coroutineDispatcher).launch {
            syncDcs()
            syncGpp()
        }
    }

    /**
     * Joins only the latest job from a reset or an applied change, and returns at once if none was
     * ever launched.
     */
    suspend fun waitForPendingJob() {
        job?.join()
    }

    /**
     * Expired once the whole-day count reaches the lifetime: with a lifetime of 365, a token
     * updated 365 days ago is already expired because the check is >=.
     */
    val isConsentExpired: Boolean
        get() {
            val cookieLifetimeDays = configurationRepository.appConfig.user.getCookieLifetimeDays()
            return DateUtils.daysSince(consentToken.updated) >= cookieLifetimeDays
        }

    /**
     * Follows the same path as a first launch without a stored token, but skips the timestamp
     * migration.
     */
    fun resetConsentToken() {
        tokenRepository.resetToken()
        onConsentTokenReset()
    }

    /**
     * Does nothing when the token already has choices. Otherwise it writes only the IAB storage,
     * using copyChoices, and never calls tokenRepository.saveToken.
     */
    fun saveTokenIfNeeded() {
        if (isTokenValid) return
        storeTcfConsent(copyChoices(consentToken))
    }

    val isTokenValid: Boolean
        get() = consentToken.hasAnyChoices()

    /**
     * Outside GDPR, or with no enabled vendors, nothing is pending. Otherwise changes are pending
     * when any consent purpose status or any purpose vendor status is still UNKNOWN.
     */
    val hasPendingVendorChanges: Boolean
        get() {

            if (!ConfigurationFlags.isGdpr(configurationRepository)) return false
            if (vendorRepository.getEnabledVendors().isEmpty()) return false

            return !hasDecidedOnAllPurposesAndVendors(
                vendorRepository.consentPurposes,
                vendorRepository.purposeVendors
            )
        }

    /**
     * Mirrors the vendor check for legitimate interest, but skips only when the
     * legitimate-interest vendor set is empty.
     */
    val hasPendingLegIntChanges: Boolean
        get() {
            if (!ConfigurationFlags.isGdpr(configurationRepository)) return false
            if (vendorRepository.legIntVendors.isEmpty()) return false

            return !hasDecidedOnAllLegIntPurposesAndVendors(
                vendorRepository.legIntPurposes,
                vendorRepository.legIntVendors
            )
        }

    val hasPendingChanges: Boolean
        get() = hasPendingVendorChanges || hasPendingLegIntChanges

    /**
     * Order matters here: the token is saved before the IAB values are derived from it.
     * storeTcfConsent catches its own exceptions, so googleManager is notified even when the IAB
     * write fails.
     */
    fun persistConsent(tcfCs: String? = null, afterReset: Boolean = false) {
        // Persist changes
        tokenRepository.saveToken()

        // Persist the consent strings for the IAB
        storeTcfConsent(consentToken, tcfCs)

        // Update Google Consent strings if appropriate
        googleManager.onConsentUpdated(afterReset)
    }

    private suspend fun syncDcs() {
        dcsRepository.save()
    }

    /**
     * Runs only when consent settings exist. The settings value itself is unused, and the GPP
     * values are built from the current user status.
     */
    private suspend fun syncGpp() {
        configurationRepository.getConsentSettings()?.let { consentSettings ->
            gppRepository.saveGppValues(userStatusRepository.getCurrentUserStatus().toConsentStatus())
        }
    }

    /**
     * True only when both statuses are UNKNOWN. For example, consent UNKNOWN with legitimate
     * interest ENABLED counts as decided.
     */
    fun isVendorUndecided(vendorId: String) =
        consentToken.getVendorStatus(vendorId) == ConsentStatus.UNKNOWN &&
            consentToken.getLegitimateVendorStatus(vendorId) == ConsentStatus.UNKNOWN

    /**
     * Null sets act as empty sets. Vendors in allConsentVendors are always forced into the enabled
     * set and removed from the disabled set. For example, enabled {A}, disabled {B, C} and
     * all-consent {C} become enabled {A, C} and disabled {B}; legitimate-interest vendors are
     * handled the same way. When applyChoices reports no change, nothing is persisted and
     * successHandler never runs. Otherwise the handler runs on coroutineDispatcher after the DCS
     * and GPP syncs, not on the caller's thread.
     */
    fun updateConsentStatuses(
        enabledPurposes: Set<InternalPurpose>?,
        disabledPurposes: Set<InternalPurpose>?,
        enabledLegitimatePurposes: Set<InternalPurpose>?,
        disabledLegitimatePurposes: Set<InternalPurpose>?,
        enabledVendors: Set<InternalVendor>?,
        disabledVendors: Set<InternalVendor>?,
        enabledLegIntVendors: Set<InternalVendor>?,
        disabledLegIntVendors: Set<InternalVendor>?,
        tcfCs: String?,
        successHandler: (() -> Unit)?
    ): Boolean {
        val filteredEnabledPurposes = withoutEssentialPurposes(enabledPurposes)
        val filteredDisabledPurposes = withoutEssentialPurposes(disabledPurposes)
        val filteredEnabledLIPurposes = withoutEssentialPurposes(enabledLegitimatePurposes)
        val filteredDisabledLIPurposes = withoutEssentialPurposes(disabledLegitimatePurposes)

        val allConsentVendors = vendorRepository.allConsentVendors
        val completeEnabledVendors = enabledVendors.orEmpty().union(allConsentVendors)
        val completeDisabledVendors = disabledVendors.orEmpty().subtract(allConsentVendors)

        val allLegIntVendors = vendorRepository.allLegIntVendors
        val completeEnabledLegIntVendors = enabledLegIntVendors.orEmpty().union(allLegIntVendors)
        val completeDisabledLegIntVendors = disabledLegIntVendors.orEmpty().subtract(allLegIntVendors)

        val onStatusChanged = consentToken.applyChoices(
            filteredEnabledPurposes,
            filteredDisabledPurposes,
            filteredEnabledLIPurposes,
            filteredDisabledLIPurposes,
            completeEnabledVendors,
            completeDisabledVendors,
            completeEnabledLegIntVendors,
            completeDisabledLegIntVendors
        )

        if (onStatusChanged) {
            tokenRepository.markUpdated()
            persistConsent(tcfCs)

            job = CoroutineScope(coroutineDispatcher).launch {
                syncDcs()
                syncGpp()
                successHandler?.invoke()
            }
        }

        return onStatusChanged
    }

    /**
     * Drops purposes whose id isCustomPurposeId flags; null gives an empty set. For example, {p1,
     * e1} with e1 flagged gives {p1}.
     */
    fun withoutEssentialPurposes(purposeSet: Collection<InternalPurpose>?): Set<InternalPurpose> =
        purposeSet?.filter { !purposeStatusRepository.isCustomPurposeId(it.id) }?.toSet() ?: emptySet()

    /**
     * The lock on this instance covers the snapshot and the apply step, but not the launched
     * coroutine, which runs after the lock is released. The previous ids are read before applying
     * so the event can report the before and after states.
     */
    @Synchronized
    fun updateConsentStatus(
        enabledConsentPurposes: Set<InternalPurpose>?,
        disabledConsentPurposes: Set<InternalPurpose>?,
        enabledLIPurposes: Set<InternalPurpose>?,
        disabledLIPurposes: Set<InternalPurpose>?,
        enabledConsentVendors: Set<InternalVendor>?,
        disabledConsentVendors: Set<InternalVendor>?,
        enabledLIVendors: Set<InternalVendor>?,
        disabledLIVendors: Set<InternalVendor>?,
        tcfCs: String?,
        sendAPIEvent: Boolean,
        eventAction: String?
    ): Boolean {

        // Capture previous statuses
        val previouslyEnabledPurposeIds = consentToken.getEnabledPurposeIds()
        val previouslyDisabledPurposeIds = consentToken.getDisabledPurposeIds()
        val previouslyLegitimatePurposeIds = consentToken.getEnabledLegitimatePurposeIds()
        val previouslyDisabledLegitimatePurposeIds = consentToken.getDisabledLegitimatePurposeIds()
        val previouslyEnabledVendorIds = consentToken.getEnabledVendorIds()
        val previouslyDisabledVendorIds = consentToken.getDisabledVendorIds()
        val previouslyLegitimateVendorIds = consentToken.getEnabledLegitimateVendorIds()
        val previouslyDisabledLegIntVendorIds = consentToken.getDisabledLegitimateVendorIds()

        return updateConsentStatuses(
            enabledConsentPurposes,
            disabledConsentPurposes,
            enabledLIPurposes,
            disabledLIPurposes,
            enabledConsentVendors,
            disabledConsentVendors,
            enabledLIVendors,
            disabledLIVendors,
            tcfCs
        ) {
            // Called from the coroutine only when applyChoices changed something, after the DCS
            // and GPP syncs.
            notifyConsentChanged(
                previouslyEnabledPurposeIds,
                previouslyDisabledPurposeIds,
                previouslyLegitimatePurposeIds,
                previouslyDisabledLegitimatePurposeIds,
                previouslyEnabledVendorIds,
                previouslyDisabledVendorIds,
                previouslyLegitimateVendorIds,
                previouslyDisabledLegIntVendorIds,
                sendAPIEvent,
                eventAction
            )
        }
    }

    /**
     * The default empty previous sets let callers send events without history. The change event
     * and vendor status update are always sent. The API event needs both sendAPIEvent and a
     * non-null eventAction. The current purpose sets are filtered through
     * withoutEssentialPurposes, and vendor ids are read straight from the token.
     */
    fun notifyConsentChanged(
        previouslyEnabledPurposeIds: Set<String> = emptySet(),
        previouslyDisabledPurposeIds: Set<String> = emptySet(),
        previouslyEnabledLegitimatePurposeIds: Set<String> = emptySet(),
        previouslyDisabledLegitimatePurposeIds: Set<String> = emptySet(),
        previouslyEnabledVendorIds: Set<String> = emptySet(),
        previouslyDisabledVendorIds: Set<String> = emptySet(),
        previouslyEnabledLegIntVendorIds: Set<String> = emptySet(),
        previouslyDisabledLegIntVendorIds: Set<String> = emptySet(),
        sendAPIEvent: Boolean,
        eventAction: String?
    ) {
        // Notify
        eventsRepository.sendEvent(ConsentChangedEvent())

        // Vendors specific consent and legitimate interest status changed
        eventsRepository.updateVendorStatuses(userStatusRepository.getCurrentUserStatus())

        // Send API events if appropriate
        val enabledPurposes = withoutEssentialPurposes(consentToken.getEnabledPurposes())
        val disabledPurposes = withoutEssentialPurposes(consentToken.getDisabledPurposes())
        val enabledLegitimatePurposes = withoutEssentialPurposes(consentToken.getEnabledLegitimatePurposes())
        val disabledLegitimatePurposes = withoutEssentialPurposes(consentToken.getDisabledLegitimatePurposes())

        if (sendAPIEvent && eventAction != null) {
            apiEventsRepository.sendConsentEvent(
                enabledPurposes.getIds(),
                disabledPurposes.getIds(),
                enabledLegitimatePurposes.getIds(),
                disabledLegitimatePurposes.getIds(),
                consentToken.getEnabledVendorIds(),
                consentToken.getDisabledVendorIds(),
                consentToken.getEnabledLegitimateVendorIds(),
                consentToken.getDisabledLegitimateVendorIds(),
                previouslyEnabledPurposeIds,
                previouslyDisabledPurposeIds,
                previouslyEnabledLegitimatePurposeIds,
                previouslyDisabledLegitimatePurposeIds,
                previouslyEnabledVendorIds,
                previouslyDisabledVendorIds,
                previouslyEnabledLegIntVendorIds,
                previouslyDisabledLegIntVendorIds,
                eventAction
            )
        }
    }

    /**
     * Each flag switches a whole category. For example, purposesConsentStatus true with the rest
     * false enables all consent purposes and disables every legitimate-interest purpose and every
     * vendor. Vendors in allConsentVendors or allLegIntVendors still end up enabled because of the
     * forcing in updateConsentStatuses. The API event is always requested, with no tcfCs.
     */
    fun setConsentStatuses(
        purposesConsentStatus: Boolean,
        purposesLIStatus: Boolean,
        vendorsConsentStatus: Boolean,
        vendorsLIStatus: Boolean,
        eventAction: String?
    ): Boolean {
        val enabledPurposes = if (purposesConsentStatus) vendorRepository.consentPurposes else setOf()
        val disabledPurposes = if (purposesConsentStatus) setOf() else vendorRepository.consentPurposes

        val enabledLIPurposes = if (purposesLIStatus) vendorRepository.legIntPurposes else setOf()
        val disabledLIPurposes = if (purposesLIStatus) setOf() else vendorRepository.legIntPurposes

        val enabledVendors = if (vendorsConsentStatus) vendorRepository.purposeVendors else setOf()
        val disabledVendors = if (vendorsConsentStatus) setOf() else vendorRepository.purposeVendors

        val enabledLIVendors = if (vendorsLIStatus) vendorRepository.legIntVendors else setOf()
        val disabledLIVendors = if (vendorsLIStatus) setOf() else vendorRepository.legIntVendors

        return updateConsentStatus(
            enabledPurposes,
            disabledPurposes,
            enabledLIPurposes,
            disabledLIPurposes,
            enabledVendors,
            disabledVendors,
            enabledLIVendors,
            disabledLIVendors,
            tcfCs = null,
            sendAPIEvent = true,
            eventAction = eventAction
        )
    }

    /**
     * Errors are logged only for the consent purpose ids, not the legitimate-interest ones. The
     * actual removal of those purposes happens later, in withoutEssentialPurposes. Ids are
     * resolved to objects through vendorRepository before being applied.
     */
    fun applyConsentParameters(parameters: UserStatusParameters): Boolean {
        logEssentialPurposeErrors(parameters.enabledConsentPurposeIds, parameters.disabledConsentPurposeIds)

        val enabledConsentPurposes = vendorRepository.getPurposesByIds(parameters.enabledConsentPurposeIds.orEmpty())
        val disabledConsentPurposes = vendorRepository.getPurposesByIds(parameters.disabledConsentPurposeIds.orEmpty())

        val enabledLIPurposes = vendorRepository.getPurposesByIds(parameters.enabledLIPurposeIds.orEmpty())
        val disabledLIPurposes = vendorRepository.getPurposesByIds(parameters.disabledLIPurposeIds.orEmpty())

        val enabledConsentVendors = vendorRepository.getVendorsSorted(parameters.enabledConsentVendorIds.orEmpty())
        val disabledConsentVendors = vendorRepository.getVendorsSorted(parameters.disabledConsentVendorIds.orEmpty())

        val enabledLIVendors = vendorRepository.getVendorsSorted(parameters.enabledLIVendorIds.orEmpty())
        val disabledLIVendors = vendorRepository.getVendorsSorted(parameters.disabledLIVendorIds.orEmpty())

        return updateConsentStatus(
            enabledConsentPurposes,
            disabledConsentPurposes,
            enabledLIPurposes,
            disabledLIPurposes,
            enabledConsentVendors,
            disabledConsentVendors,
            enabledLIVendors,
            disabledLIVendors,
            parameters.tcfCs,
            parameters.sendAPIEvent,
            parameters.eventAction
        )
    }

    /**
     * Only logs. Because the two sets are merged into one set, an id present in both the enabled
     * and disabled lists is logged once.
     */
    private fun logEssentialPurposeErrors(enabledPurposeIds: Set<String>?, disabledPurposeIds: Set<String>?) {
        val invalidatedPurposeIds = hashSetOf<String>()

        val invalidatedEnabledPurposeIds = hashSetOf<String>()
        enabledPurposeIds?.forEach { purposeId ->
            if (purposeStatusRepository.isCustomPurposeId(purposeId)) invalidatedEnabledPurposeIds.add(purposeId)
        }

        val invalidatedDisabledPurposeIds = hashSetOf<String>()
        disabledPurposeIds?.forEach { purposeId ->
            if (purposeStatusRepository.isCustomPurposeId(purposeId)) invalidatedDisabledPurposeIds.add(purposeId)
        }

        invalidatedPurposeIds.addAll(invalidatedEnabledPurposeIds)
        invalidatedPurposeIds.addAll(invalidatedDisabledPurposeIds)

        invalidatedPurposeIds.forEach { Log.e("Cannot set consent status for essential purpose $it") }
    }

    /**
     * Returns an empty string when no consent string is stored.
     */
    fun getTcfString(): String = iabStorageRepository.readConsentString(sharedPreferences).orEmpty()

    /**
     * Builds the IAB parameters from the given token, the current configuration, publisher
     * restrictions, vendor sets and locale. Any Exception is logged and swallowed, so callers
     * continue.
     */
    private fun storeTcfConsent(consentToken: ConsentToken, tcfCs: String? = null) {
        try {
            // Store the consent value for the IAB
            iabStorageRepository.updateParameters(
                sharedPreferences,
                ConsentInformationParameters(
                    consentToken,
                    tcfCs,
                    configurationRepository.appConfig,
                    configurationRepository.iabConfig,
                    vendorRepository.getPublisherRestrictions(),
                    vendorRepository.vendorsOnlyWithSpecialPurposes,
                    vendorRepository.getEnabledVendors(),
                    languagesHelper.getLocaleTag()
                )
            )
        } catch (e: Exception) {
            Log.e("Unable to store TCF consent information to device", e)
        }
    }

    /**
     * Runs only while IAB is enabled and the flag is unset. If IAB is disabled, the flag stays
     * unset and the migration can run on a later start. With no existing token, only the flag is
     * set, because the reset path has already stored a fresh token.
     */
    private fun migrateTimestampGranularity(existingToken: Boolean) {
        // Re-store an existing token once so that its timestamps use day granularity
        if (configurationRepository.appConfig.isIabEnabled() &&
            !sharedPreferences.getBoolean("Didomi_IAB_Timestamp_granularity_days", false)
        ) {
            if (existingToken) {
                storeTcfConsent(consentToken)
            }
            val editor = sharedPreferences.edit()
            editor.putBoolean("Didomi_IAB_Timestamp_granularity_days", true)
            // apply writes asynchronously; the in-memory preference value changes immediately, so
            // a second initialize in the same process skips the migration.
            editor.apply()
        }
    }

    /**
     * Empty sets give true, because all holds on an empty collection. Purposes are checked through
     * getPurposeStatus, and vendors through the token's consent status.
     */
    fun hasDecidedOnAllPurposesAndVendors(
        purposes: Set<InternalPurpose>,
        vendors: Set<InternalVendor>
    ): Boolean {
        return purposes.all { purpose ->
            purposeStatusRepository.getPurposeStatus(purpose.id) != ConsentStatus.UNKNOWN
        } && vendors.all { vendor ->
            consentToken.getVendorStatus(vendor) != ConsentStatus.UNKNOWN
        }
    }

    /**
     * Uses resolvePurposeStatus rather than getPurposeStatus, and the token's legitimate-interest
     * vendor status.
     */
    private fun hasDecidedOnAllLegIntPurposesAndVendors(
        purposes: Set<InternalPurpose>,
        vendors: Set<InternalVendor>
    ): Boolean {
        return purposes.all { purpose ->
            purposeStatusRepository.resolvePurposeStatus(purpose.id) != ConsentStatus.UNKNOWN
        } && vendors.all { vendor ->
            consentToken.getLegitimateVendorStatus(vendor) != ConsentStatus.UNKNOWN
        }
    }

    // Copies the token with legitimate interest enabled for every purpose and vendor not explicitly disabled
    private fun copyChoices(consentToken: ConsentToken): ConsentToken {
        // Every legitimate-interest purpose or vendor is enabled unless the token explicitly
        // disabled it. For example, purposes {a, b, c} with {b} disabled give enabled {a, c}.
        val legIntPurposes = vendorRepository.legIntPurposes
        val legIntVendors = vendorRepository.legIntVendors
        val enabledLIPurposes = legIntPurposes.subtract(consentToken.getDisabledLegitimatePurposes())
        val enabledLIVendors = legIntVendors.subtract(consentToken.getDisabledLegitimateVendors())

        // Consent choices are carried over as they are. The Boolean result of applyChoices is not
        // used here.
        val token = consentToken.copyChoices()
        token.applyChoices(
            consentToken.getEnabledPurposes(),
            consentToken.getDisabledPurposes(),
            enabledLIPurposes,
            consentToken.getDisabledLegitimatePurposes(),
            consentToken.getEnabledVendors(),
            consentToken.getDisabledVendors(),
            enabledLIVendors,
            consentToken.getDisabledLegitimateVendors()
        )
        return token
    }

    /**
     * Consent is requested only when all three conditions hold. For example, a token with choices
     * that is not expired gives false even with pending changes.
     */
    fun shouldRequestConsent() =
        // No prompt for NONE regulation
        (configurationRepository.regulation != Regulation.NONE) &&
            // No prompt when there are no pending changes
            hasPendingChanges &&
            (isConsentExpired || !isTokenValid)

    companion object
}
