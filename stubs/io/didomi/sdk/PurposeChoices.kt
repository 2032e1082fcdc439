// Stand-ins for the consent SDK's purpose-screen helpers (not in the tree): PendingChanges (a copy of
// the user's unsaved choices, put back when a screen is left without saving), the mixed-regulation
// "save and close" label key, the purpose-set lookups by id, the purposes' sort, and the bulk-action
// switches of the configuration.
package io.didomi.sdk

import io.didomi.sdk.models.InternalPurpose
import io.didomi.sdk.models.InternalVendor

internal class PendingChanges private constructor(
    private val purposes: List<Set<InternalPurpose>>,
    private val vendors: List<Set<InternalVendor>>,
) {
    fun restoreTo(choices: Listener) = with(choices) {
        enabledPurposes = purposes[0].toMutableSet()
        disabledPurposes = purposes[1].toMutableSet()
        enabledLegIntPurposes = purposes[2].toMutableSet()
        disabledLegIntPurposes = purposes[3].toMutableSet()
        enabledVendors = vendors[0].toMutableSet()
        disabledVendors = vendors[1].toMutableSet()
        enabledLegIntVendors = vendors[2].toMutableSet()
        disabledLegIntVendors = vendors[3].toMutableSet()
    }

    companion object {
        fun create(choices: Listener) = with(choices) {
            PendingChanges(
                listOf(enabledPurposes, disabledPurposes, enabledLegIntPurposes, disabledLegIntPurposes).map { it.toSet() },
                listOf(enabledVendors, disabledVendors, enabledLegIntVendors, disabledLegIntVendors).map { it.toSet() },
            )
        }
    }
}

internal object MixedSaveAndCloseAction : ActionKeyed {
    override val key: String get() = "save_and_close"
}

/** Matches by id, so a purpose read again from the configuration counts as the same one. */
internal fun Collection<InternalPurpose>.containsPurpose(purpose: InternalPurpose?): Boolean =
    purpose != null && any { it.id == purpose.id }

internal fun MutableList<InternalPurpose>.sortPurposes() = sortWith(compareBy(String.CASE_INSENSITIVE_ORDER) { it.name })

internal fun ConfigManager.isBulkActionEnabled(): Boolean = appConfig.preferences.bulkActionOnPurposes

internal fun ConfigManager.isCategoryBulkActionEnabled(): Boolean = appConfig.preferences.bulkActionOnPurposes
