/*
 * Builds the analytics event objects that are sent for consent activity, each carrying a user
 * snapshot, a consent token summary and a source description. The snapshot is assembled from the
 * configuration, consent, user, DCS and organization-user repositories plus the shared preferences
 * holding the IAB consent string. A single event comes from createApiEvent;
 * createConsentGivenEvents calls it once for the stored organization user and once more per extra
 * authentication entry.
 */
package io.didomi.sdk.apiEvents

import android.content.SharedPreferences
import io.didomi.sdk.ApiEvent
import io.didomi.sdk.ApiEventParameters
import io.didomi.sdk.ConfigurationRepository
import io.didomi.sdk.ConsentTokenRepository
import io.didomi.sdk.ContextHelper
import io.didomi.sdk.DcsRepository
import io.didomi.sdk.GoogleAdditionalConsentRepository
import io.didomi.sdk.IabStorageRepository
import io.didomi.sdk.OrganizationUserRepository
import io.didomi.sdk.UserAgentRepository
import io.didomi.sdk.UserRepository
import io.didomi.sdk.consent.model.ConsentChoices
import io.didomi.sdk.consent.model.ConsentToken
import io.didomi.sdk.consent.model.DcsUser
import io.didomi.sdk.getCreatedDate
import io.didomi.sdk.getDisabledLegitimatePurposeIds
import io.didomi.sdk.getDisabledLegitimateVendorIds
import io.didomi.sdk.getDisabledPurposeIds
import io.didomi.sdk.getDisabledVendorIds
import io.didomi.sdk.getEnabledLegitimatePurposeIds
import io.didomi.sdk.getEnabledLegitimateVendorIds
import io.didomi.sdk.getEnabledPurposeIds
import io.didomi.sdk.getEnabledVendorIds
import io.didomi.sdk.getUpdatedDate
import io.didomi.sdk.isTcfApplicable
import io.didomi.sdk.toDcsUser
import io.didomi.sdk.user.model.UserAuth
import io.didomi.sdk.user.model.UserAuthParams
import io.didomi.sdk.user.model.UserAuthWithEncryptionParams
import io.didomi.sdk.user.model.UserAuthWithHashParams

/**
 * Holds no mutable state of its own; apart from the two lazy TCF values, every call reads its data
 * fresh from the repositories.
 */
internal class ApiEventFactory(
    private val configurationRepository: ConfigurationRepository,
    private val dcsRepository: DcsRepository,
    private val additionalConsentRepository: GoogleAdditionalConsentRepository,
    private val iabStorageRepository: IabStorageRepository,
    private val organizationUserRepository: OrganizationUserRepository,
    private val tokenRepository: ConsentTokenRepository,
    private val userAgentRepository: UserAgentRepository,
    private val userRepository: UserRepository,
    private val contextHelper: ContextHelper,
    private val sharedPreferences: SharedPreferences
) {

    /**
     * Computed on first access and then cached for the factory's lifetime, so a later
     * configuration change is not reflected here.
     */
    private val tcfDisabled by lazy {
        !(configurationRepository.getAppConfig().app.tcfEnabled)
    }

    // The TCF version is only sent when TCF applies to the current configuration
    private val tcfVersion by lazy {
        if (configurationRepository.getAppConfig().isTcfApplicable()) iabStorageRepository.getVersion() else null
    }

    /**
     * Null when no user auth parameters are stored; otherwise they are converted to the DCS user
     * shape.
     */
    private fun buildDcsUser(): DcsUser? = organizationUserRepository.getUserAuthParams()?.toDcsUser()

    private fun getDcsString(): String? = dcsRepository.getSignature()

    private fun getAdditionalConsent(): String? = additionalConsentRepository.getStoredAdditionalConsent()

    private fun isTcfDisabled(): Boolean {
        return tcfDisabled
    }

    private fun getTcfVersion(): Int? {
        return tcfVersion
    }

    private fun getIabConsentString(): String? {
        // The stored string is looked up through the shared preferences passed to this factory,
        // not a separate store.
        return iabStorageRepository.readConsentString(sharedPreferences)
    }

    private fun getConsentToken(): ConsentToken {
        return tokenRepository.getConsentToken()
    }

    /**
     * Returns the base consent-given event first, then one "multiple-IDs" event per stored auth
     * entry; for example, two entries yield three events, and a null list yields just the base
     * event.
     */
    fun createConsentGivenEvents(
        parameters: ConsentGivenApiEventParameters
    ): List<ApiEvent> {
        val apiEvents = mutableListOf(createApiEvent(ApiEventType.CONSENT_GIVEN, parameters))
        // Each extra event uses the entry as the organization user override and passes
        // isTcfDisabled() as includeUserId, so the device user id is omitted from these events
        // when TCF is enabled.
        organizationUserRepository.getAuthParamsList()?.forEach { uap ->

            // Update event type to multiple-IDs
            val param = parameters.copy(eventType = "multiple-IDs")
            apiEvents.add(
                createApiEvent(
                    ApiEventType.CONSENT_GIVEN,
                    param,
                    uap,
                    isTcfDisabled()
                )
            )
        }
        return apiEvents
    }

    /**
     * Assembles the token, the user and the source in that order, then wraps them in the event
     * class matching eventType; every event type shares the same user and source construction.
     */
    fun createApiEvent(
        eventType: ApiEventType,
        parameters: ApiEventParameters? = null,
        organizationUserOverride: UserAuth? = null,
        includeUserId: Boolean = true
    ): ApiEvent {
        // An explicit override takes precedence over the currently stored organization user, and
        // userAuth may end up null.
        val userAuth = organizationUserOverride ?: organizationUserRepository.getUserAuth()
        // Summarises the stored consent token as its creation and update dates plus enabled and
        // disabled id sets for purposes, vendors and both legitimate-interest groups.
        val token = Token(
            id = if (includeUserId) userRepository.getUserId() else null,
            type = userRepository.getIdType(),
            createdTimestamp = getConsentToken().getCreatedDate(),
            updatedTimestamp = getConsentToken().getUpdatedDate(),
            purposes = ConsentChoices(
                enabled = getConsentToken().getEnabledPurposeIds(),
                disabled = getConsentToken().getDisabledPurposeIds()
            ),
            purposeLegitimateInterest = ConsentChoices(
                enabled = getConsentToken().getEnabledLegitimatePurposeIds(),
                disabled = getConsentToken().getDisabledLegitimatePurposeIds()
            ),
            vendors = ConsentChoices(
                enabled = getConsentToken().getEnabledVendorIds(),
                disabled = getConsentToken().getDisabledVendorIds()
            ),
            vendorLegitimateInterest = ConsentChoices(
                enabled = getConsentToken().getEnabledLegitimateVendorIds(),
                disabled = getConsentToken().getDisabledLegitimateVendorIds()
            )
        )
        // True only for the base consent-given event with DCS enabled; per-entry "multiple-IDs"
        // events carry an override, so they never include the DCS signature or user.
        val syncedConsentToOrganizationUsers =
            eventType == ApiEventType.CONSENT_GIVEN && organizationUserOverride == null && dcsRepository.isDcsEnabled()
        // The organization fields use safe casts, so each is null unless userAuth is of the
        // subtype holding it; for example, a hash-based auth sets salt and digest while the
        // initialization vector stays null.
        val builtUser = User(
            id = if (includeUserId) userRepository.getUserId() else null,
            idType = userRepository.getIdType(),
            country = configurationRepository.getAppConfig().location.country,
            agent = userAgentRepository.getUserAgent(),
            token = token,
            organizationUserId = userAuth?.id,
            organizationUserIdAlgorithm = (userAuth as? UserAuthParams)?.algorithm,
            organizationUserIdSid = (userAuth as? UserAuthParams)?.secretId,
            organizationUserIdExp = (userAuth as? UserAuthParams)?.expiration,
            organizationUserIdSalt = (userAuth as? UserAuthWithHashParams)?.salt,
            organizationUserIdDigest = (userAuth as? UserAuthWithHashParams)?.digest,
            organizationUserIdIv = (userAuth as? UserAuthWithEncryptionParams)?.initializationVector,
            tcfConsentString = getIabConsentString(),
            tcfVersion = getTcfVersion(),
            additionalConsent = getAdditionalConsent(),
            regs = setOf(configurationRepository.getRegulation().value),
            dcs = if (syncedConsentToOrganizationUsers) getDcsString() else null,
            dcsUser = if (syncedConsentToOrganizationUsers) buildDcsUser() else null,
        )
        // Describes the app and SDK sending the event; it does not depend on eventType or on the
        // organization user.
        val source = Source(
            deviceType = contextHelper.getDeviceType(),
            apiKey = configurationRepository.getApiKey(),
            origin = contextHelper.packageName,
            sdkVersion = contextHelper.getSdkVersion(),
            notice = configurationRepository.getAppName()
        )
        // Only consent-asked and consent-given events carry parameters; a parameters object of the
        // wrong type is safe-cast to null rather than failing.
        return when (eventType) {
            ApiEventType.PAGE_VIEW -> PageViewApiEvent(
                user = builtUser,
                source = source
            )
            ApiEventType.CONSENT_ASKED -> ConsentAskedApiEvent(
                user = builtUser,
                source = source,
                parameters = parameters as? ConsentAskedApiEventParameters
            )
            ApiEventType.CONSENT_GIVEN -> ConsentGivenApiEvent(
                user = builtUser,
                source = source,
                parameters = parameters as? ConsentGivenApiEventParameters
            )
            ApiEventType.SYNC_ACKNOWLEDGED -> SyncAcknowledgedApiEvent(
                user = builtUser,
                source = source
            )
            ApiEventType.UI_ACTION_SHOWN_PURPOSES -> UIActionShownPurposesApiEvent(
                user = builtUser,
                source = source
            )
            ApiEventType.UI_ACTION_SHOWN_VENDORS -> UIActionShownVendorsApiEvent(
                user = builtUser,
                source = source
            )
            ApiEventType.UI_ACTION_PURPOSE_CHANGED -> UIActionPurposeChangedApiEvent(
                user = builtUser,
                source = source
            )
            ApiEventType.UI_ACTION_VENDOR_CHANGED -> UIActionVendorChangedApiEvent(
                user = builtUser,
                source = source
            )
            ApiEventType.UI_ACTION_PURPOSE_CATEGORY_CHANGED -> {
                UIActionPurposeCategoryChangedApiEvent(
                    user = builtUser,
                    source = source
                )
            }
        }
    }
}
