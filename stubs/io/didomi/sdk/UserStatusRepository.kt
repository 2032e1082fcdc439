// Stand-in for the consent SDK's UserStatusRepository (not in the tree): the user's status as the
// SDK's public API gives it, from the saved token (ConsentTokenStore) with the global status of each
// purpose and vendor under the SDK's rules (ConsentStatusResolver).
package io.didomi.sdk

import io.didomi.sdk.consent.model.ConsentStatus
import io.didomi.sdk.models.CurrentUserStatus
import io.didomi.sdk.models.UserStatus

internal class UserStatusRepository(
    private val repository: VendorRepository,
    private val tokenRepository: TokenRepository,
    private val purposeStatusRepository: PurposeStatusRepository,
    private val userRepository: UserRepository,
    private val configurationRepository: ConfigManager,
) {
    private val token get() = tokenRepository.consentToken

    fun getConfigManager(): ConfigManager = configurationRepository

    /**
     * The consent update for [status] (as updated with withPurposes/withVendors), or null when its
     * keys don't match its ids: an enabled purpose or vendor is enabled by consent and by legitimate
     * interest, a disabled one is refused and objected to. Ids the configuration doesn't hold are ignored.
     */
    fun buildConsentUpdate(status: CurrentUserStatus): UserStatusParameters? {
        if (!status.isConsistent()) return null
        val p = status.purposes.values.filter { repository.getPurpose(it.id) != null }.map { it.id to it.enabled }
        val v = status.vendors.values.filter { repository.getVendor(it.id) != null }.map { it.id to it.enabled }
        val ids = { items: List<Pair<String, Boolean>>, enabled: Boolean -> items.filter { it.second == enabled }.map { it.first }.toSet() }
        return UserStatusParameters(
            ids(p, true), ids(p, false), ids(p, true), ids(p, false),
            ids(v, true), ids(v, false), ids(v, true), ids(v, false),
        )
    }

    /**
     * The user's status: the saved choices, with the global status of each purpose (enabled by
     * consent or by legitimate interest) and of each vendor (enabled only when its own choices and
     * those of all the purposes it relies on are). Before any choice, nothing is enabled.
     */
    fun getUserStatus(): UserStatus {
        if (!token.hasAnyChoices()) return UserStatus(purposes = UserStatus.Purposes(essential = essentialPurposeIds()))
        return UserStatus(
            purposes = UserStatus.Purposes(
                consent = UserStatus.Ids(disabled = token.getDisabledPurposeIds(), enabled = token.getEnabledPurposeIds()),
                legitimateInterest = UserStatus.Ids(
                    disabled = token.getDisabledLegitimatePurposeIds(), enabled = token.getEnabledLegitimatePurposeIds()
                ),
            ),
            vendors = UserStatus.Vendors(
                consent = UserStatus.Ids(disabled = token.getDisabledVendorIds(), enabled = token.getEnabledVendorIds()),
                legitimateInterest = UserStatus.Ids(
                    disabled = token.getDisabledLegitimateVendorIds(), enabled = token.getEnabledLegitimateVendorIds()
                ),
            ),
            userId = userRepository.getUserId(),
            created = token.createdDate,
            updated = token.updatedDate,
        ).withGlobalStatus()
    }

    /** The status of each purpose and vendor of the configuration, as the SDK's public API gives it. */
    fun getCurrentUserStatus(): CurrentUserStatus {
        val status = getUserStatus()
        return CurrentUserStatus(
            purposes = repository.getPurposes().values.associate {
                it.id to CurrentUserStatus.PurposeStatus(it.id, it.id in status.purposes.global.enabled)
            },
            vendors = repository.getEnabledVendors().associate {
                it.id to CurrentUserStatus.VendorStatus(it.id, it.id in status.vendors.global.enabled)
            },
            userId = status.userId,
            created = status.created,
            updated = status.updated,
            consentString = status.consentString,
            regulation = status.regulation.value,
        )
    }

    /** The purposes the user chooses on, by consent or by legitimate interest (the essential ones are not asked). */
    private fun requiredPurposeIds(): Set<String> = repository.consentPurposeIdSet + repository.legIntPurposeIdSet

    private fun essentialPurposeIds(): Set<String> = repository.getPurposes().values.filter { it.isEssential }.map { it.id }.toSet()

    private fun UserStatus.withGlobalStatus(): UserStatus {
        val essential = essentialPurposeIds()
        val purposeIds = requiredPurposeIds()
        val globalPurposes = purposeIds.filter {
            it in purposes.consent.enabled || it in purposes.legitimateInterest.enabled
        }.toSet()
        // The SDK's own rules: by consent, the vendor and all its purposes; by legitimate interest,
        // neither the vendor nor any of its purposes objected to.
        val consentVendors = repository.getEnabledVendors().filter {
            purposeStatusRepository.getVendorStatus(it.id) == ConsentStatus.ENABLE
        }.map { it.id }.toSet()
        val legIntVendors = repository.getEnabledVendors().filter {
            purposeStatusRepository.resolveVendorStatus(it.id) == ConsentStatus.ENABLE
        }.map { it.id }.toSet()
        val vendorIds = repository.getEnabledVendors().map { it.id }.toSet()
        val globalVendors = repository.getEnabledVendors().filter { vendor ->
            (vendor.purposeIds.isEmpty() || vendor.id in consentVendors) &&
                (vendor.legIntPurposeIds.isEmpty() || vendor.id in legIntVendors)
        }.map { it.id }.toSet()
        return copy(
            purposes = purposes.copy(
                global = UserStatus.Ids(disabled = purposeIds - globalPurposes, enabled = globalPurposes),
                essential = essential,
            ),
            vendors = vendors.copy(
                global = UserStatus.Ids(disabled = vendorIds - globalVendors, enabled = globalVendors),
                globalConsent = UserStatus.Ids(disabled = vendorIds - consentVendors, enabled = consentVendors),
                globalLegitimateInterest = UserStatus.Ids(disabled = vendorIds - legIntVendors, enabled = legIntVendors),
            ),
        )
    }
}
