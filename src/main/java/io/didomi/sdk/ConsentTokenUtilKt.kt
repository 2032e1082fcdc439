/*
 * Extension helpers that read and rewrite the eight choice maps of a ConsentToken: purposes,
 * legitimate-interest purposes, vendors and legitimate-interest vendors, each split into enabled
 * and disabled and keyed by id. Status lookups answer ENABLE, DISABLE or UNKNOWN from those maps.
 * applyChoices replaces all eight maps at once, and only when the incoming id sets differ. The
 * getters return new sets built with toSet, so callers hold a snapshot rather than a live view.
 * Because these are top-level functions, @Synchronized locks one object shared by every annotated
 * function here, not the token itself.
 */
package io.didomi.sdk

import io.didomi.sdk.consent.model.ConsentStatus
import io.didomi.sdk.consent.model.ConsentToken
import io.didomi.sdk.models.InternalPurpose
import io.didomi.sdk.models.InternalVendor

@Synchronized
internal fun ConsentToken.hasAnyChoices(): Boolean {
    return disabledPurposes.isNotEmpty() || enabledPurposes.isNotEmpty() ||
            disabledVendors.isNotEmpty() || enabledVendors.isNotEmpty() ||
            disabledLegitimatePurposes.isNotEmpty() || enabledLegitimatePurposes.isNotEmpty() ||
            disabledLegitimateVendors.isNotEmpty() || enabledLegitimateVendors.isNotEmpty()
}

@Synchronized
internal fun ConsentToken.hasDisabledChoices(): Boolean {
    // True when at least one of the four disabled maps has an entry; enabled entries do not
    // matter.
    return hasAnyChoices() && (disabledPurposes.isNotEmpty()
            || disabledLegitimatePurposes.isNotEmpty()
            || disabledVendors.isNotEmpty()
            || disabledLegitimateVendors.isNotEmpty())
}

internal fun ConsentToken.hasNoEnabledChoices(): Boolean {
    // An empty token gives false here. A token holding only disabled choices, for example one
    // disabled purpose, gives true.
    return hasAnyChoices() && (enabledPurposes.isEmpty()
            && enabledVendors.isEmpty()
            && enabledLegitimatePurposes.isEmpty()
            && enabledLegitimateVendors.isEmpty())
}

/**
 * Looks only at the two legitimate-interest purpose maps; vendor and consent maps are ignored.
 */
@get:Synchronized
internal val ConsentToken.hasNoLegitimatePurposeChoices: Boolean
    get() = enabledLegitimatePurposes.isEmpty() && disabledLegitimatePurposes.isEmpty()

@get:Synchronized
internal val ConsentToken.createdDate: String
    get() = DateUtils.formatUtc(created).orEmpty()

@get:Synchronized
internal val ConsentToken.updatedDate: String
    get() = DateUtils.formatUtc(updated).orEmpty()

@Synchronized
internal fun ConsentToken.hasOnlyDisabledPurposesAndVendors(): Boolean {
    // Ignores the legitimate-interest maps. Disabled purpose "p1" with no enabled purpose or
    // vendor gives true; adding any enabled vendor makes it false.
    return (disabledPurposes.isNotEmpty() || disabledVendors.isNotEmpty()) &&
            enabledPurposes.isEmpty() && enabledVendors.isEmpty()
}

@Synchronized
internal fun ConsentToken.getPurposeStatus(purposeId: String?): ConsentStatus {
    // The enabled map is checked first, so an id present in both maps reports ENABLE.
    if (enabledPurposes.containsKey(purposeId)) {
        return ConsentStatus.ENABLE
    }

    if (disabledPurposes.containsKey(purposeId)) {
        return ConsentStatus.DISABLE
    }

    return ConsentStatus.UNKNOWN
}

@Synchronized
internal fun ConsentToken.getLegitimatePurposeStatus(purposeId: String?): ConsentStatus {
    // Same order as getPurposeStatus: enabled wins over disabled, and an id in neither map gives
    // UNKNOWN.
    if (enabledLegitimatePurposes.containsKey(purposeId)) {
        return ConsentStatus.ENABLE
    }

    if (disabledLegitimatePurposes.containsKey(purposeId)) {
        return ConsentStatus.DISABLE
    }

    return ConsentStatus.UNKNOWN
}

@Synchronized
internal fun ConsentToken.getVendorStatus(vendorId: String?): ConsentStatus {
    // Vendor maps are searched with containsVendor rather than containsKey; enabled still takes
    // priority over disabled.
    if (enabledVendors.containsVendor(vendorId)) {
        return ConsentStatus.ENABLE
    }

    if (disabledVendors.containsVendor(vendorId)) {
        return ConsentStatus.DISABLE
    }

    return ConsentStatus.UNKNOWN
}

@Synchronized
internal fun ConsentToken.getLegitimateVendorStatus(vendorId: String?): ConsentStatus {
    if (enabledLegitimateVendors.containsVendor(vendorId)) {
        return ConsentStatus.ENABLE
    }

    if (disabledLegitimateVendors.containsVendor(vendorId)) {
        return ConsentStatus.DISABLE
    }

    return ConsentStatus.UNKNOWN
}

@Synchronized
internal fun ConsentToken.getVendorStatus(vendor: InternalVendor): ConsentStatus {
    // Delegates to the id-based lookup, so the result depends only on vendor.id.
    return getVendorStatus(vendor.id)
}

@Synchronized
internal fun ConsentToken.getLegitimateVendorStatus(vendor: InternalVendor?): ConsentStatus {
    // A null vendor passes a null id to the id-based lookup.
    return getLegitimateVendorStatus(vendor?.id)
}

@Synchronized
internal fun ConsentToken.applyChoices(
    enabledPurposes: Set<InternalPurpose>?,
    disabledPurposes: Set<InternalPurpose>?,
    enabledLegitimatePurposes: Set<InternalPurpose>?,
    disabledLegitimatePurposes: Set<InternalPurpose>?,
    enabledVendors: Set<InternalVendor>?,
    disabledVendors: Set<InternalVendor>?,
    enabledLegIntVendors: Set<InternalVendor>?,
    disabledLegIntVendors: Set<InternalVendor>?
): Boolean {
    // Check if they are the same
    if (this.enabledPurposes.keys == enabledPurposes?.toIdSet()
        && this.disabledPurposes.keys == disabledPurposes?.toIdSet()
        && this.enabledLegitimatePurposes.keys == enabledLegitimatePurposes?.toIdSet()
        && this.disabledLegitimatePurposes.keys == disabledLegitimatePurposes?.toIdSet()
        && this.enabledVendors.keys == enabledVendors?.toIdSet()
        && this.disabledVendors.keys == disabledVendors?.toIdSet()
        && this.enabledLegitimateVendors.keys == enabledLegIntVendors?.toIdSet()
        && this.disabledLegitimateVendors.keys == disabledLegIntVendors?.toIdSet()
    ) {
        // Keep the current information
        return false
    }

    // Update the token itself
    this.enabledPurposes.replaceWith(enabledPurposes?.map { it.id to it })
    // Each map is rebuilt from the given objects keyed by their id; if two objects share an id,
    // the later one is kept.
    this.disabledPurposes.replaceWith(disabledPurposes?.map { it.id to it })
    this.enabledLegitimatePurposes.replaceWith(enabledLegitimatePurposes?.map { it.id to it })
    this.disabledLegitimatePurposes.replaceWith(disabledLegitimatePurposes?.map { it.id to it })
    this.enabledVendors.replaceWith(enabledVendors?.map { it.id to it })
    this.disabledVendors.replaceWith(disabledVendors?.map { it.id to it })
    this.enabledLegitimateVendors.replaceWith(enabledLegIntVendors?.map { it.id to it })
    this.disabledLegitimateVendors.replaceWith(disabledLegIntVendors?.map { it.id to it })

    return true
}

/**
 * Returns a copy of this ConsentToken holding its own copies of the choice maps
 */
@Synchronized
internal fun ConsentToken.copyChoices(): ConsentToken {
    // The new maps still point to the same InternalPurpose and InternalVendor objects; only the
    // containers are fresh, so edits to one token's maps leave the other's alone.
    return copy(
        enabledPurposes = enabledPurposes.toMutableMap(),
        disabledPurposes = disabledPurposes.toMutableMap(),
        enabledLegitimatePurposes = enabledLegitimatePurposes.toMutableMap(),
        disabledLegitimatePurposes = disabledLegitimatePurposes.toMutableMap(),
        enabledVendors = enabledVendors.toMutableMap(),
        disabledVendors = disabledVendors.toMutableMap(),
        enabledLegitimateVendors = enabledLegitimateVendors.toMutableMap(),
        disabledLegitimateVendors = disabledLegitimateVendors.toMutableMap()
    )
}

// Clears the map, then fills it with the given pairs if any
private fun <K, V> MutableMap<in K, in V>.replaceWith(pairs: Iterable<Pair<K, V>>?) {
    // Clearing first means a null pairs argument leaves the map empty rather than unchanged.
    clear()
    if (pairs != null) {
        for (pair in pairs) {
            put(pair.first, pair.second)
        }
    }
}

@Synchronized
internal fun ConsentToken.getDisabledLegitimatePurposeIds(): Set<String> {
    // Copies the key set so later changes to the token do not show up in the returned set.
    return disabledLegitimatePurposes.keys.toSet()
}

@Synchronized
internal fun ConsentToken.getDisabledLegitimatePurposes(): Set<InternalPurpose> {
    // Values are copied into a new set; purposes that compare equal collapse into one entry.
    return disabledLegitimatePurposes.values.toSet()
}

@Synchronized
internal fun ConsentToken.getDisabledLegitimateVendorIds(): Set<String> {
    return disabledLegitimateVendors.keys.toSet()
}

@Synchronized
internal fun ConsentToken.getDisabledLegitimateVendors(): Set<InternalVendor> {
    return disabledLegitimateVendors.values.toSet()
}

@Synchronized
internal fun ConsentToken.getDisabledPurposeIds(): Set<String> {
    return disabledPurposes.keys.toSet()
}

@Synchronized
internal fun ConsentToken.getDisabledPurposes(): Set<InternalPurpose> {
    return disabledPurposes.values.toSet()
}

@Synchronized
internal fun ConsentToken.getDisabledVendorIds(): Set<String> {
    return disabledVendors.keys.toSet()
}

@Synchronized
internal fun ConsentToken.getDisabledVendors(): Set<InternalVendor> {
    return disabledVendors.values.toSet()
}

@Synchronized
internal fun ConsentToken.getEnabledLegitimatePurposeIds(): Set<String> {
    return enabledLegitimatePurposes.keys.toSet()
}

@Synchronized
internal fun ConsentToken.getEnabledLegitimatePurposes(): Set<InternalPurpose> {
    return enabledLegitimatePurposes.values.toSet()
}

@Synchronized
internal fun ConsentToken.getEnabledLegitimateVendorIds(): Set<String> {
    return enabledLegitimateVendors.keys.toSet()
}

@Synchronized
internal fun ConsentToken.getEnabledLegitimateVendors(): Set<InternalVendor> {
    return enabledLegitimateVendors.values.toSet()
}

@Synchronized
internal fun ConsentToken.getEnabledPurposeIds(): Set<String> {
    return enabledPurposes.keys.toSet()
}

@Synchronized
internal fun ConsentToken.getEnabledPurposes(): Set<InternalPurpose> {
    return enabledPurposes.values.toSet()
}

@Synchronized
internal fun ConsentToken.getEnabledVendorIds(): Set<String> {
    return enabledVendors.keys.toSet()
}

@Synchronized
internal fun ConsentToken.getEnabledVendors(): Set<InternalVendor> {
    return enabledVendors.values.toSet()
}
